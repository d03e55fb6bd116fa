package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.IContent;

/**
 * Told by a page when its content has loaded or failed.
 */
public interface PageCallback {
    void onPageLoaded(IContent content);

    /**
     * Takes any Throwable, not only the ContentException the other listeners use.
     */
    void onPageLoadFailed(Throwable throwable);
}

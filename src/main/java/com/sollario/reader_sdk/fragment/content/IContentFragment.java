package com.sollario.reader_sdk.fragment.content;

import com.sollario.reader_sdk.component.object.content.IContent;

/**
 * A fragment that shows one piece of content.
 */
public interface IContentFragment<T extends IContent> {
    /**
     * Typed as IContent, not T, so callers cast to the concrete content type.
     */
    IContent getContent();

    String getContentId();

    void loadContent();
}

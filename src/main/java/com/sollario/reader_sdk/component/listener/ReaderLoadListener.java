package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Told when the reader has loaded an edition or failed to.
 */
public interface ReaderLoadListener extends BaseListener {
    void loaded();

    /**
     * Redeclares BaseListener.failed with the same signature, so implementers write it once.
     */
    void failed(ContentException exception);
}

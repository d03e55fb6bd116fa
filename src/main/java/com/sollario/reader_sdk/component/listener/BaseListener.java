package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Parent of the content listeners: every request can fail.
 */
public interface BaseListener {
    /**
     * Sub-interfaces such as ReaderLoadListener inherit this failure callback.
     */
    void failed(ContentException e);
}

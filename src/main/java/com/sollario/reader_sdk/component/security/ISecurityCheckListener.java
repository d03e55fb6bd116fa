/*
 * Callback pair for an asynchronous access check: success, or failure with a ContentException.
 */
package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Answer of an access check.
 */
public interface ISecurityCheckListener {
    enum ACCESS_RESPONSE {
        INVALID_ACCESS
    }

    void success();

    void failed(ContentException exception);
}

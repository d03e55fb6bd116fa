/*
 * Holds shared callback types; SimpleResult delivers a single value that may be null.
 */
package com.sollario.reader_sdk.component.listener;

import androidx.annotation.Nullable;

public class Listeners {

    public interface SimpleResult<T> {
        void result(@Nullable T result);
    }

}

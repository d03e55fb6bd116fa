/*
 * Callback for a font load: the Typeface on success, or a ContentException.
 */
package com.sollario.reader_sdk.component.listener;

import android.graphics.Typeface;

import com.sollario.reader_sdk.component.object.content.ContentException;

public interface FontLoadListener {
    void fontLoaded(Typeface typeface);

    void failed(ContentException e);
}

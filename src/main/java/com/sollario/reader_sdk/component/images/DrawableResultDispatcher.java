/*
 * Adapts a Drawable callback into a ByteContent content listener by holding the listener and an
 * integer kind, then handing both to a PSImageManager static method when the result arrives. The
 * drawable may be null, since SimpleResult marks it Nullable.
 */
package com.sollario.reader_sdk.component.images;

import android.graphics.drawable.Drawable;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ByteContent;

/**
 * Forwards a drawable result to one of the static deliver methods in {@link PSImageManager},
 * chosen by {@code kind}.
 */
public final class DrawableResultDispatcher implements Listeners.SimpleResult<Drawable> {

    /**
     * Only 0 and 1 are matched; any other value, negative ones included, takes the error path.
     */
    public final int kind;
    public final IContentManager.IContentListener<ByteContent> listener;

    public DrawableResultDispatcher(IContentManager.IContentListener<ByteContent> listener, int kind) {
        this.kind     = kind;
        this.listener = listener;
    }

    @Override
    public final void result(Drawable drawable) {
        switch (kind) {
            case 0:
                PSImageManager.deliverFallbackResult(listener, drawable);
                break;
            case 1:
                PSImageManager.deliverPlaceholderResult(listener, drawable);
                break;
            default:
                PSImageManager.deliverErrorResult(listener, drawable);
                break;
        }
    }
}

package com.sollario.reader_sdk.component.embedding;

import android.content.Context;
import android.view.View;

import com.sollario.reader_sdk.component.object.content.MediaObject;

/**
 * Host-app supplied views for embedded video (Brightcove, lightbox and plain video embeds).
 */
public interface IExternalEmbeddingHandler {
    /**
     * Each method returns the view the host wants shown for the given media object.
     */
    View getBrightcoveEmbed(Context context, MediaObject mediaObject);

    View getLightboxVideoEmbed(Context context, MediaObject mediaObject);

    View getVideoEmbed(Context context, MediaObject mediaObject);
}

/*
 * Declares the reader's store of embedded media views, set, fetched and removed per MediaObject
 * and cleared for a whole list. It builds Brightcove, lightbox and plain video embeds, takes a
 * host handler through setExternalHandler and holds the reader container view.
 */
package com.sollario.reader_sdk.component.embedding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import java.util.ArrayList;

public interface IEmbeddingManager {
    void onPause();
    void setReaderContainer(ViewGroup readerContainer);
    ViewGroup getReaderContainer();
    void setExternalHandler(IExternalEmbeddingHandler embeddingHandler);
    View getBrightcoveEmbed(Context context, MediaObject mediaObject);
    String getMediaObjectKey(MediaObject mediaObject);
    View getEmbeddedView(MediaObject mediaObject);
    void removeEmbeddedView(MediaObject mediaObject);
    View getLightboxVideoPlayerEmbed(Context context, MediaObject mediaObject);
    void setEmbeddedView(MediaObject mediaObject, View embeddedView);
    void clearEmbedsForList(ArrayList<MediaObject> itemList);
    View getVideoPlayerEmbed(Context context, MediaObject mediaObject);
}

/*
 * Contract for acting on a page's media objects. loadOverlays fetches a page's list of media
 * objects, and each load method opens a single object from an activity within its page collection.
 * The typed load methods cover articles, galleries, links, videos and the OVideo kind, and
 * loadMediaObject also takes an endpoint id. The generic methods accept any PageCollection
 * subtype.
 */
package com.sollario.reader_sdk.component.reader.overlays.medialoader;

import android.app.Activity;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import java.util.List;

public interface IMediaLoader {
    String getArticleIdFromMediaObject(MediaObject mediaObject);
    void handleUnknown(MediaObject mediaObject);
    <T extends PageCollection> void loadArticleMediaObject(Activity context, MediaObject mediaObject, T collection);
    <T extends PageCollection> void loadGalleryMediaObject(Activity context, MediaObject mediaObject, T collection);
    <T extends PageCollection> void loadLinkMediaObject(Activity context, MediaObject mediaObject, T collection);
    <T extends PageCollection> void loadMediaObject(Activity context, MediaObject mediaObject, T collection, long endpointId);
    <T extends PageCollection> void loadOVideoMediaObject(Activity context, MediaObject mediaObject, T collection);
    /**
     * Returns nothing and delivers the list through the content-list listener instead.
     */
    void loadOverlays(ReaderPage page, IContentManager.IContentListListener<List<MediaObject>> contentListListener);
    <T extends PageCollection> void loadVideoMediaObject(Activity context, MediaObject mediaObject, T collection);
}

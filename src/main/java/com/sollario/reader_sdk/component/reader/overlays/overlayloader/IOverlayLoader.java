/*
 * Contract for a per-page overlay renderer: it takes media object lists keyed by page number,
 * renders pages or single objects, and follows the host's pause, resume and destroy.
 */
package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

import com.sollario.reader_sdk.component.object.content.MediaObject;
import java.util.List;

public interface IOverlayLoader {
    void add(int pageNo, List<MediaObject> moList);
    void cancel();
    void disableOnDestroy(boolean disableOnDestroy);
    void onDestroy();
    void onPause();
    void onResume();
    void renderObject(MediaObject mediaObject);
    void renderPage(int pageNum);
    void load(int pageNumber, List<MediaObject> list);
}

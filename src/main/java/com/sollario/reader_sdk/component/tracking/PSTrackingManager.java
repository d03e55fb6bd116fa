package com.sollario.reader_sdk.component.tracking;

import android.content.Context;
import android.os.Bundle;

import com.sollario.configlib.model.TrackingSystemConfigs;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.HashMap;

/**
 * Keeps the edition and page on screen; sends events nowhere (no tracking system is set up in
 * the reader itself). Apps subclass it to send events to their tracking systems.
 */
public class PSTrackingManager extends BaseManager implements ITrackingManager {
    /**
     * Event name that trackPageChanged passes to trackEvent.
     */
    public static final String EVENT_PAGE_CHANGED = "com.sollario.replica.pageView";

    protected PageCollection mCurrentEdition;
    protected BaseReaderPage mCurrentPage;

    public PSTrackingManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void setCurrentEdition(PageCollection edition) {
        mCurrentEdition = edition;
    }

    @Override
    public void setCurrentPage(BaseReaderPage page) {
        mCurrentPage = page;
    }

    @Override
    public void trackPageChanged(Context context, PageCollection edition, BaseReaderPage page, Bundle extras) {
        // Keys are added only for non-null arguments, so a page with no edition sends no
        // editionGuid.
        HashMap<String, Object> params = new HashMap<>();
        if (edition != null) {
            params.put("editionGuid", edition.getId());
        }
        if (page != null) {
            params.put("pageGuid", page.getId());
            params.put("pageNum", page.getPageNum());
        }
        // Extras are copied last, so an extra named editionGuid, pageGuid or pageNum replaces the
        // value set above.
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, extras.get(key));
            }
        }
        // The result is ignored; the base trackEvent always returns false.
        trackEvent(EVENT_PAGE_CHANGED, params);
    }

    /** @return whether the event was sent; the base sends nothing. */
    @Override
    public boolean trackEvent(String eventName, HashMap<String, Object> params) {
        // Subclasses override this to send events; the base drops them.
        return false;
    }

    /** Sets up the tracking systems named in the app configuration; the base has none. */
    public boolean setup(HashMap<String, Object> readerConfigs, TrackingSystemConfigs trackingSystemConfigs) {
        // Returns false: no tracking system was set up.
        return false;
    }

    @Override
    public boolean enableTracking() {
        return false;
    }
}

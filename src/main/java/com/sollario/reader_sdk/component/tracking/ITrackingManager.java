package com.sollario.reader_sdk.component.tracking;

import android.content.Context;
import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.HashMap;

/**
 * Analytics of the reader: knows the edition and page on screen and reports events.
 */
public interface ITrackingManager {
    /**
     * Kept for later events; trackPageChanged takes the edition and page as arguments instead.
     */
    void setCurrentEdition(PageCollection edition);

    void setCurrentPage(BaseReaderPage page);

    void trackPageChanged(Context context, PageCollection edition, BaseReaderPage page, Bundle extras);

    /**
     * Returns whether the event was sent.
     */
    boolean trackEvent(String eventName, HashMap<String, Object> params);

    boolean enableTracking();
}

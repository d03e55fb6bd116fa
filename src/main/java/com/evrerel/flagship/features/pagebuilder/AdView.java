package com.evrerel.flagship.features.pagebuilder;

import android.view.View;

import com.evrerel.flagship.features.sections.model.BaseFeatureItem;

/**
 * Generic interface for ads.
 */
public interface AdView {

    /**
     * Get the underlying {@link android.view.View} for this item
     */
    View getView();

    /**
     * Assign a {@link AdViewListener} to this ad view
     */
    void setAdViewListener(AdViewListener listener);

    /**
     * Load the given item into this ad view.
     */
    void loadItem(final BaseFeatureItem item, boolean useF1Slot, boolean useF1Template,
            boolean isAMP);

    /**
     * Reset an ad view
     */
    void reset();
}

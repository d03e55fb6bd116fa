package com.evrerel.flagship.features.pagebuilder;

import android.view.ViewGroup;

/**
 * AdViewFactory builds ads based on position ie inline banner, etc
 */
public interface AdViewFactory {

    /**
     * Creates an ad view for placement inside content; parent is the intended container.
     */
    AdView createInlineAd(ViewGroup parent);

    AdView createBannerAd(ViewGroup parent);
}

/*
 * Carries the targeting text and content URL that AdGalleryView.bind reads; getType always reports
 * 0.
 */
package com.dorbeza.fragments;

import com.evrerel.flagship.features.articles.AdViewInfo;

public class AdGalleryViewInfo implements AdViewInfo {
    public final String adTargeting;
    public final String contentUrl;

    public AdGalleryViewInfo(String adTargeting, String contentUrl) {
        this.adTargeting = adTargeting;
        this.contentUrl = contentUrl;
    }

    @Override
    public final int getType() {
        return 0;
    }
}

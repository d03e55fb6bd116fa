/*
 * Receives footer ad visibility changes; true means the ad is gone.
 */
package com.evrerel.flagship.features.articles.recycler;

public interface FooterAd {
    void onVisibilityChanged(boolean isGone);
}

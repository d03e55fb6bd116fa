/*
 * Serializable holder of three ad flags read through getters. No setter exists, so each flag stays
 * false unless deserialization or reflection sets it.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

public class AdConfig implements Serializable {
    private boolean playAds;
    private boolean playVideoAds;
    private boolean autoPlayPreroll;

    public final boolean isAutoPlayPreroll() {
        return this.autoPlayPreroll;
    }

    public final boolean isPlayAds() {
        return this.playAds;
    }

    public final boolean isPlayVideoAds() {
        return this.playVideoAds;
    }
}

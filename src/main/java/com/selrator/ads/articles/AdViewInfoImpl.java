package com.selrator.ads.articles;

import com.evrerel.flagship.features.articles.AdViewInfo;

import java.util.HashMap;

/**
 * One in-article ad slot placed by WlAdInjector: its slot number among the article's ads, its kind
 * (0 inline, 1 after the body), the ad-unit suffix, the article's URL and the targeting keys.
 */
public class AdViewInfoImpl implements AdViewInfo {
    public final int position;
    public final int type;
    public final String adUnitSuffix;
    public final String contentUrl;
    public final HashMap targetParams;

    /**
     * The map is stored by reference, so the caller's later changes show through targetParams.
     */
    public AdViewInfoImpl(int position, int type, String adUnitSuffix, String contentUrl, HashMap targetParams) {
        this.position = position;
        this.type = type;
        this.adUnitSuffix = adUnitSuffix;
        this.contentUrl = contentUrl;
        this.targetParams = targetParams;
    }

    @Override
    public int getType() {
        return type;
    }
}

/*
 * Shows one 300x250 gallery ad. bind looks up the gallery slot UUID for that size, builds a tag
 * from the ad unit id and the page's targeting text, and asks A9AdUtil to fetch a banner into this
 * view; recycle removes the ad views again.
 */
package com.dorbeza.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbeza.R;
import com.config.AdsA9SlotUUIDType;
import com.config.AppConfig;
import com.dorbeza.ads.A9AdUtil;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.AdViewInfo;

import java.util.Collections;

public class AdGalleryView extends FrameLayout implements AdView {

    public AdGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void recycle() {
        BannerAds.removeAdViews(this);
    }

    @Override
    public final void bind(AdViewInfo adViewInfo) {
        AdGalleryViewInfo info = (AdGalleryViewInfo) adViewInfo;
        final IMainApp application = (IMainApp)getContext().getApplicationContext();
        final AppConfig appConfig = ((DefaultConfigManager) application.getConfigManager()).getAppConfig();
        final AdsConfig adsConfig = appConfig.getAds();
        int width = 300;
        int height = 250;
        final String adUUID = appConfig.getAdsA9().getSlotUuid(AdsA9SlotUUIDType.GALLERY, width, height);
        // The ad unit id has the targeting string appended, which the pager adapter fills with the
        // article kicker.
        final String tagId = adsConfig.getAdUnitId() + info.adTargeting;
        final String contentUrl = info.contentUrl;
        // Without a slot UUID for this size, nothing is fetched.
        if (adUUID != null) {
            // Locking on the A9AdUtil class lets only one view at a time start a fetch.
            synchronized (A9AdUtil.class) {
                A9AdUtil.fetchBannerDtbOnly(getContext(), width, height, adUUID, tagId, Collections.emptyMap(),
                        contentUrl, this, false, R.drawable.default_ad_300x250, true,
                        appConfig.getAdsA9().getEnableSampleTestIds());
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }
}

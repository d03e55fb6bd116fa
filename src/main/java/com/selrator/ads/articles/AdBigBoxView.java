/*
 * Shows one banner ad inside an article as the only child of this frame layout. bind first reads
 * the app's ads config and stops when there is no config, ads are disabled, the user is ad-free or
 * the stored targeting preference is set. Otherwise it removes any earlier ad and builds a
 * BannerAds request. The request uses the ad unit ID plus a per-slot suffix, the size list for the
 * slot, targeting values, a placeholder, a label and an optional tracker. recycle and clearAds
 * both remove the banner views, so a reused view starts empty.
 */
package com.selrator.ads.articles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.main.paywall.util.NavigaHelper;
import com.selrator.BaseApplication;
import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.adsinf.tracking.IAdTrackerProvider;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.AdViewInfo;

import java.util.List;

public class AdBigBoxView extends FrameLayout implements AdView {
    public AdBigBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the ad so a recycled view does not keep showing the ad bound for an earlier article.
     */
    @Override
    public final void recycle() {
        clearAds();
    }

    public void setIsPhone(boolean isPhone) {
    }

    @Override
    public void bind(AdViewInfo adViewInfo) {
        // Stays null unless the application object implements IAdTrackerProvider; in that case the
        // builder gets no tracker.
        IAdTrackerProvider trackerProvider = null;

        AppConfig appConfig = ((DefaultConfigManager)((IMainApp)getContext().getApplicationContext()).getConfigManager()).getAppConfig();
        AdsConfig adsConfig = appConfig.getAds();
        boolean isAdFree = NavigaHelper.getInstance().isAdFree();
        // If any of these checks fails nothing is cleared, so an ad added by an earlier bind stays
        // visible.
        if (adsConfig != null && adsConfig.getEnabled() != false && !isAdFree) {
            BaseApplication application = (BaseApplication) getContext().getApplicationContext();
            // When the preference reads true the method returns before clearAds, again leaving any
            // earlier ad in place.
            boolean doNotTrack = application.readTargetingPreference();
            if (doNotTrack) {
                return;
            }
            // Clearing before addView keeps at most one banner child in this frame.
            clearAds();
            // The cast needs an AdViewInfoImpl; any other AdViewInfo implementation throws
            // ClassCastException here.
            AdViewInfoImpl advi = (AdViewInfoImpl)adViewInfo;
            int slotIndex = advi.position;

            String adUnitSuffix = advi.adUnitSuffix;
            String adUnitId = adsConfig.getAdUnitId();
            // The suffix is appended only when both parts exist; a null suffix keeps the base ID,
            // and a null base stays null.
            if (adUnitId != null && adUnitSuffix != null) {
                adUnitId = adUnitId + adUnitSuffix;
            }

            // select adSize passed down from config settings
            List adSizeList = AdsUtil.getListAt(slotIndex, adsConfig.getArticlesAdSizes());
            // When no size list is found for this slot, the first configured list is used,
            // provided the config has at least one.
            if (adSizeList == null && adsConfig.getArticlesAdSizes() != null && adsConfig.getArticlesAdSizes().size() > 0) {
                adSizeList = AdsUtil.getListAt(0, adsConfig.getArticlesAdSizes());
            }

            if (getContext().getApplicationContext() instanceof IAdTrackerProvider) {
                trackerProvider = (IAdTrackerProvider) getContext().getApplicationContext();
            }

            BannerAds.Builder builder = new BannerAds.Builder(getContext());
            builder.adUnitId = (adUnitId);
            builder.adDimensions = (adSizeList);
            AdRequestTargets adRequestTargets = new AdRequestTargets();
            adRequestTargets.targetParams = advi.targetParams;
            adRequestTargets.contentUrl = advi.contentUrl;
            builder.targeting = (adRequestTargets);
            // The placeholder is chosen from the same size lists and slot index as the ad itself.
            builder.placeholderResId = (appConfig.getOfflineViewResId(adsConfig.getArticlesAdSizes(), slotIndex, true));
            builder.showAdLabel = true;
            if (trackerProvider != null) {
                builder.adTracker = trackerProvider.getAdTracker();
            }
            getContext();
            BannerAds bigBoxAds = builder.build();
            View bigBoxAdView = bigBoxAds.getAdView();
            addView(bigBoxAdView);
        }
    }

    public void clearAds() {
        BannerAds.removeAdViews(this);
    }

    @Override
    public View getView() {
        return this;
    }
}

/*
 * Manages a banner ad in a footer view for article pages and section fronts. The constructor
 * reserves the footer's height from the configured ad size and then shows the footer. loadAd
 * empties the container and adds a new banner built from config, targeting parameters and the
 * content id. onVisibilityChanged slides the footer on article pages and toggles it directly on
 * section fronts. loadAd, removeAds and onVisibilityChanged return early when areAdsEnabled is
 * false.
 */
package com.selrator.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.main.paywall.util.NavigaHelper;
import com.selrator.BaseApplication;
import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.flagship.features.articles.recycler.FooterAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DfpFooterAd implements FooterAd, com.evrerel.flagship.features.sections.FooterAd {

    /**
     * Set when a slide starts and cleared by FooterSlideEndListener when it ends; while it is
     * true, article-page show and hide requests are dropped.
     */
    public volatile boolean animating;
    public final Context context;
    /**
     * Held weakly so this object does not keep the footer view alive; onVisibilityChanged and
     * loadAd do nothing once the view is gone.
     */
    public final WeakReference containerRef;
    public final boolean sectionFront;

    public DfpFooterAd(Context appContext, ViewGroup footerContainer, boolean sectionFront) {
        if (appContext == null || footerContainer == null) throw new IllegalArgumentException("Given(appContext/footerContainer) values are null!");
        this.context = appContext;
        this.containerRef = new WeakReference(footerContainer);
        this.sectionFront = sectionFront;
        // The dp height is converted to pixels; for example, a 50 dp size at density 2.0 gives 100
        // px. With ads off the minimum height is 0.
        footerContainer.setMinimumHeight(areAdsEnabled() ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ((AdDimension) ((List) ((AppConfig) ((IMainApp) appContext.getApplicationContext()).getConfigManager()
                        .getAppConfig()).getFooterAd().getArticlesAdSizes().get(0)).get(0)).getH(),
                context.getResources().getDisplayMetrics()) : 0);
        onVisibilityChanged(true);
    }

    @Override
    public final void onVisibilityChanged(boolean show) {
        if (!areAdsEnabled()) return;

        final ViewGroup container = (ViewGroup) this.containerRef.get();
        if (container != null) {
            // Acts only on a real change, hiding a VISIBLE footer or showing a GONE one; an
            // INVISIBLE footer is never touched.
            if (!show && container.getVisibility() == View.VISIBLE || show && container.getVisibility() == View.GONE) {
                if (!this.sectionFront) {
                    // Articles slide the footer in and out, section fronts toggle it directly
                    if (!this.animating) {
                        this.animating = true;
                        // Over 200 ms the footer slides down by its own height to hide, or back to
                        // 0 to show.
                        container.animate().translationY(show ? 0.0f : (float) container.getHeight()).setDuration(200L)
                                .setListener(new FooterSlideEndListener(this, container, show));
                        if (show) {
                            // A footer that slides in must be VISIBLE from the start, so
                            // visibility is set at once rather than when the slide ends.
                            container.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    container.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public final boolean areAdsEnabled() {
        final AdsConfig footerAd = ((AppConfig)((IMainApp)this.context.getApplicationContext()).getConfigManager().getAppConfig()).getFooterAd();
        final boolean adFree = NavigaHelper.getInstance().isAdFree();
        // Ads are off when the footer config is missing or disabled, when the user is ad-free, or
        // when the targeting preference reads true.
        return footerAd != null && footerAd.getEnabled() && !adFree && !((BaseApplication)this.context.getApplicationContext()).readTargetingPreference();
    }

    public final void loadAd(final String adKey, final String contentId) {
        if (!this.areAdsEnabled()) return;

        final Context context = this.context;
        final AdsConfig footerAd = ((AppConfig)((IMainApp)context.getApplicationContext()).getConfigManager().getAppConfig()).getFooterAd();
        final ViewGroup viewGroup = (ViewGroup)this.containerRef.get();
        if (viewGroup != null) {
            // Old ad views are removed and the container emptied before the new banner is added,
            // so the footer holds a single ad.
            this.removeAds();
            viewGroup.removeAllViews();
            String adUnitId = footerAd.getAdUnitId();
            if (adKey != null) {
                // Example: base "/unit/" with key "sports" gives "/unit/sports"; a null key keeps
                // the base.
                adUnitId = adUnitId + adKey;
            }
            final StringBuilder message = new StringBuilder("refresh: AdUnitId - ").append(adUnitId).append("   adKey - ");
            String adKeyText;
            if (adKey == null) {
                adKeyText = "null";
            }
            else {
                adKeyText = adKey;
            }
            Log.d("Ads", message.append(adKeyText).toString());
            List<List<AdDimension>> list;
            if (this.sectionFront) {
                list = footerAd.getSectionFrontsAdSizes();
            }
            else {
                list = footerAd.getArticlesAdSizes();
            }
            final List listOfSizesListAt = AdsUtil.INSTANCE.getListAt(0, list);
            final AdRequestTargets targets = new AdRequestTargets();
            final HashMap<String, String> targetParams = new HashMap<>();
            final AdsConfig footerAd2 = ((AppConfig)((IMainApp)context.getApplicationContext()).getConfigManager().getAppConfig()).getFooterAd();
            Map<String, String> params;
            if (this.sectionFront) {
                params = footerAd2.getDefaultSectionsAdParams();
            }
            else {
                params = footerAd2.getDefaultArticlesAdParams();
            }
            // Page-type defaults go in first, then common defaults, which overwrite them on
            // matching keys.
            if (params != null && !params.isEmpty()) {
                targetParams.putAll(params);
            }
            params = footerAd2.getDefaultCommonAdParams();
            if (params != null && !params.isEmpty()) {
                targetParams.putAll(params);
            }
            // The content id replaces cid only when config already defines a cid key and the id is
            // non-empty; otherwise the configured value stays or no cid is sent.
            if (targetParams.containsKey("cid") && !TextUtils.isEmpty(contentId)) {
                targetParams.put("cid", contentId);
            }
            targets.targetParams = targetParams;
            BannerAds.Builder builder = new BannerAds.Builder(context);
            builder.adUnitId = adUnitId;
            builder.adDimensions = listOfSizesListAt;
            builder.targeting = targets;
            builder.placeholderResId = ((AppConfig) ((IMainApp) context.getApplicationContext()).getConfigManager().getAppConfig())
                    .getOfflineViewResId(list, 0, this.sectionFront);
            viewGroup.addView(builder.build().getAdView());
        }
    }

    public final void removeAds() {
        if (!this.areAdsEnabled()) return;

        BannerAds.removeAdViews((ViewGroup)this.containerRef.get());
    }
}

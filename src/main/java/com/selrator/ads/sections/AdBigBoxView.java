/*
 * Frame layout used as an ad slot on section pages. WlAdViewFactory gives it an AdInfo and an
 * AdViewListener right after inflation. loadItem reads the app ads config and ad-free state for
 * AdItem entries, and gives any other item a background drawable. buildAdParams merges section
 * default, first-slot, common and additional-property params into one map, and reset removes
 * banner views so a reused view starts empty.
 */
package com.selrator.ads.sections;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dorbeza.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.main.paywall.util.NavigaHelper;
import com.selrator.IMainApp;
import com.selrator.ads.AdInfo;
import com.selrator.config.AppConfig;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.flagship.features.pagebuilder.AdView;
import com.evrerel.flagship.features.pagebuilder.AdViewListener;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBigBoxView extends FrameLayout implements AdView {
    /**
     * Null until setAdInfo is called, which WlAdViewFactory.createInlineAd does right after
     * inflating.
     */
    public AdInfo adInfo;
    public AdViewListener adViewListener;

    public AdBigBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void reset() {
        clearAds();
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
    @Override
    public void setAdViewListener(AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    @Override
    public void loadItem(BaseFeatureItem baseFeatureItem, boolean isDropSample, boolean isPhone, boolean preloadingAds) {
        if (baseFeatureItem instanceof AdItem) {
            AppConfig appConfig = ((DefaultConfigManager)((IMainApp)getContext().getApplicationContext()).getConfigManager()).getAppConfig();
            AdsConfig adsConfig = appConfig.getAds();
            boolean isAdFree = NavigaHelper.getInstance().isAdFree();
            if (adsConfig != null && adsConfig.getEnabled() != false && !isAdFree) {
            }
        } else {
            // Items that are not AdItem get the big-box background drawable.
            setBackgroundResource(R.drawable.bigbox_ad_background_bitmap);
        }
    }

    /**
     * Later puts override earlier keys: section defaults, then the first slot's params, which
     * always use index 0 unlike the per-slot lookup in the article injector, then common params,
     * then the additional properties.
     */
    public final HashMap buildAdParams(AdsConfig adsConfig, AdProperties additionalProperties, Context context) {
        HashMap adsParams = new HashMap();
        Map<String, String> commonAdsParams;
        Map<String, String> articlesAdParams = adsConfig.getDefaultSectionsAdParams();

        if (articlesAdParams != null && !articlesAdParams.isEmpty()) {
            adsParams.putAll(articlesAdParams);
        }

        List<Map<String, String>> listAdSlotParams = adsConfig.getDefaultSectionsAdSlotParams();
        if (listAdSlotParams != null && listAdSlotParams.size() > 0) {
            if (listAdSlotParams.size() > 0) {
                Map<String, String> adParams = listAdSlotParams.get(0);
                if (adParams != null && !adParams.isEmpty()) {
                    adsParams.putAll(adParams);
                }
            }
        }

        // Read defaultCommonAdParams
        commonAdsParams = adsConfig.getDefaultCommonAdParams();
        if (commonAdsParams != null && !commonAdsParams.isEmpty()) {
            adsParams.putAll(commonAdsParams);
        }

        // Read additionalProperties
        try {
            Gson gson = new Gson();
            String json = gson.toJson(additionalProperties);
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                commonAdsParams = (Map<String, String>) gson.fromJson(json, type);
                if (commonAdsParams != null && !commonAdsParams.isEmpty()) {
                    adsParams.putAll(commonAdsParams);
                }
            }
        } catch (Exception e) {
        }

        return adsParams;
    }

    public void clearAds() {
        BannerAds.removeAdViews(this);
    }

    @Override
    public View getView() {
        return this;
    }
}

/*
 * Shows a section-front big box ad, either through A9 or through the inherited loading. loadItem
 * gives up for items that are not AdItem, when the ads config is missing or disabled, or when the
 * paywall helper reports ad-free. If A9 is enabled, it builds the ad unit path, size, slot UUID,
 * keywords and position mapping itself and hands them to A9AdUtil; otherwise it defers to the
 * superclass. clearAds reads the container cached under the R.id.ad_container tag to remove
 * earlier ad views.
 */
package com.dorbeza.ads.sections;


import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbeza.R;
import com.config.AdsA9SlotUUIDType;
import com.config.AppConfig;
import com.dorbeza.ads.A9AdUtil;
import com.main.paywall.util.NavigaHelper;
import com.selrator.IMainApp;
import com.selrator.ads.sections.AdBigBoxView;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.adsinf.PositionsMappings;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;

import java.util.HashMap;
import java.util.List;

/**
 * Big box ad view that loads A9 ads when they are enabled in the app config
 * and falls back to the default ad loading otherwise.
 */
public class LatAdBigBoxView extends AdBigBoxView {



    public LatAdBigBoxView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }


    /**
     * fromCache and slowLoad only matter on the superclass path; on the A9 path shouldRefreshAds
     * is passed straight to A9AdUtil.loadA9Ad.
     */
    @Override
    public final void loadItem(BaseFeatureItem item, boolean fromCache, boolean slowLoad, boolean shouldRefreshAds) {
        if (!(item instanceof AdItem)) {
            return;
        }
        Context context = getContext().getApplicationContext();
        // Casting the application context needs the app to implement IMainApp with a
        // DefaultConfigManager; otherwise a ClassCastException is thrown here.
        AppConfig appConfig = ((DefaultConfigManager)((IMainApp)context).getConfigManager()).getAppConfig();
        AdsConfig adsConfig = appConfig.getAds();
        // When isAdFree is true the method returns before clearing or inflating anything, so any
        // ad already shown stays in place.
        boolean isReferredArticle = NavigaHelper.getInstance().isAdFree();
        if (adsConfig == null || !adsConfig.getEnabled() || isReferredArticle) {
            return;
        }

        if(appConfig.getAdsA9() != null && appConfig.getAdsA9().getEnabled()) {
            Context ctx = getContext();

            // Earlier ad views in the cached container are removed before each A9 load, so
            // repeated loadItem calls do not stack ads.
            clearAds();
            String adkUnit = adsConfig.getAdUnitId();
            AdItem adItem = (AdItem) item;
            AdProperties adProperties = adItem.getProperties();
            if (adProperties != null) {
                String pos = adProperties.getPos();
                List<PositionsMappings> posMappings = adsConfig.getPositionsMappings();
                if (pos != null && posMappings != null) {
                    for (PositionsMappings mapping : posMappings) {
                        if (pos.equals(mapping.getPos())) {
                            break;
                        }
                    }
                }
                // The commercial node gets a leading slash and is appended to the ad unit; for
                // example unit "/123/site" with node "news" gives "/123/site/news". A null or
                // empty node, or an empty unit, leaves the unit unchanged.
                String prop = adItem.getCommercialNode();
                if (prop == null) {
                    prop = "";
                } else {
                    if (prop.length() > 0 && !prop.startsWith("/")) {
                        prop = "/" + prop;
                    }
                }
                if (!TextUtils.isEmpty(adkUnit) && !TextUtils.isEmpty(prop)) {
                    adkUnit = adkUnit + prop;
                }
            }
            // Only the first dimension of the first size list is used; with no sizes, width and
            // height stay 0 and are still passed to getSlotUuid.
            List<AdDimension> adDimensions = AdsUtil.getListAt(0, adsConfig.getSectionFrontsAdSizes());
            int width = 0, height = 0;
            if (adDimensions != null && adDimensions.size() > 0) {
                width = adDimensions.get(0).getW();
                height = adDimensions.get(0).getH();
            }
            // A null slot UUID sends the view to the offline layout below instead of loading an
            // ad.
            String dfpAtfId = appConfig.getAdsA9().getSlotUuid(AdsA9SlotUUIDType.SECTION, width, height);
            HashMap<String, String> adKeywords = buildAdParams(adsConfig, adProperties, ctx);
            // An AdItem without properties has no pos.
            String pos = adProperties != null ? adProperties.getPos() : null;
            List<PositionsMappings> posMappings = adsConfig.getPositionsMappings();
            PositionsMappings _mapping = null;
            // The first mapping whose pos equals the item's pos wins; later duplicates are
            // ignored.
            if (pos != null && posMappings != null) {
                for (PositionsMappings mapping : posMappings) {
                    if (pos.equals(mapping.getPos())) {
                        _mapping = mapping;
                        break;
                    }
                }
            }
            final List<PositionsMappings> _positionMapping = adsConfig.getPositionsMappings();
            // The mapping matching pos is taken; without a match the first mapping is used, if any.
            if (_mapping == null && _positionMapping != null && !_positionMapping.isEmpty()) {
                _mapping = _positionMapping.get(0);
            }
            final PositionsMappings mapping =_mapping;
            final HashMap<String, String> extraData = adKeywords;

            final String pageId = adItem.getPageUrl();
            // The same 0 that picked the first size list above is passed to getOfflineViewResId
            // and fitsScreen.
            final int adSize = 0;
            int offlineView = appConfig.getOfflineViewResId(adsConfig.getSectionFrontsAdSizes(), adSize, false);
            // The wrapper layout is attached to this view once, and its container is stored as a tag so
            // clearAds and later loads can find it.
            Object containerTag = getTag(R.id.ad_container);
            ViewGroup adContainer = containerTag instanceof ViewGroup ? (ViewGroup) containerTag : null;
            if (adContainer == null) {
                View v = LayoutInflater.from(ctx).inflate(R.layout.ad_label_wrapper, this, true);
                adContainer = (ViewGroup) v.findViewById(R.id.ad_container);
                setTag(R.id.ad_container, adContainer);
            }
            // An A9 load happens only when the configured size fits the screen and a slot UUID
            // exists; otherwise the offline layout fills the container. Test mode comes from the
            // A9 config.
            if(AdsUtil.fitsScreen(ctx, adSize, adsConfig.getSectionFrontsAdSizes()) && dfpAtfId != null) {
                A9AdUtil.loadA9Ad(ctx, width,height,dfpAtfId,adkUnit,extraData,pageId,adContainer,shouldRefreshAds,offlineView, true, appConfig.getAdsA9().getTestMode());
            } else {
                A9AdUtil.showOfflineView(adContainer, offlineView);
            }
            // Returning here keeps the superclass loader from also running when A9 is enabled.
            return;
        }

        super.loadItem(item, fromCache, slowLoad, shouldRefreshAds);
    }

    @Override
    public final void clearAds() {
        // Before any A9 load has inflated the wrapper, the tag is null and nothing is removed.
        Object tag = getTag(R.id.ad_container);
        if(tag instanceof ViewGroup) {
            BannerAds.removeAdViews((ViewGroup) tag);
        }
    }

}

/*
 * Decides where ads go inside an article and builds the key-value params for each ad slot.
 * getInlineAds only fills its result when ads are enabled, the user is not ad-free and the
 * per-article maximum is positive. It then places an optional header slot at item 0, inline slots
 * after counted text paragraphs, and an optional inline footer slot after the last item. It
 * returns them as a SparseArray keyed by item position. createAdView inflates the article big-box
 * view that later binds each AdViewInfo, and getFooterAds returns nothing.
 */
package com.selrator.ads.articles;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorbeza.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.main.paywall.util.NavigaHelper;
import com.selrator.IMainApp;
import com.selrator.ads.AdInfo;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.AdViewInfo;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.models.TextItem;
import com.evrerel.flagship.features.sections.SectionApplication;
import com.evrerel.flagship.json.AdsAdditionalProperties;
import com.evrerel.flagship.json.NativeContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WlAdInjector implements AdInjector {

    /**
     * All fields are set once in the constructor; the inflater comes from the same context.
     */
    public final Context context;
    public final AdInfo adInfo;
    public final boolean isPhone;
    public final String sectionName;
    public final LayoutInflater layoutInflater;

    public WlAdInjector(Context context, boolean isPhone, AdInfo adInfo, String sectionName) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.isPhone = isPhone;
        this.adInfo = adInfo;
        this.sectionName = sectionName;
    }

    @Override
    public final boolean isEnabled() {
        // Ads count as enabled only when the application is a SectionApplication that reports
        // itself available; any other application gives false.
        if (context.getApplicationContext() instanceof SectionApplication) {
            return ((SectionApplication) context.getApplicationContext()).isAvailable();
        }
        return false;
    }

    @Override
    public final AdView createAdView(ViewGroup parent) {
        // The layout root must be the articles AdBigBoxView, or the cast throws
        // ClassCastException.
        AdBigBoxView bigBox = (AdBigBoxView) layoutInflater.inflate(R.layout.article_ad_big_box, parent, false);
        bigBox.setIsPhone(isPhone);
        return bigBox;
    }

    @Override
    public final SparseArray<AdViewInfo> getFooterAds(ArticleModel articleModel) {
        // Always empty; a footer ad, when enabled, is placed by getInlineAds instead.
        return new SparseArray<>();
    }

    @Override
    public final SparseArray<AdViewInfo> getInlineAds(ArticleModel articleModel) {
        SparseArray<AdViewInfo> adViewInfoArray = new SparseArray<>(1);
        LayoutInflater lay = layoutInflater;
        AdsConfig adsConfig = ((DefaultConfigManager)((IMainApp)lay.getContext().getApplicationContext()).getConfigManager()).getAppConfig().getAds();
        boolean isAdFree = NavigaHelper.getInstance().isAdFree();
        if (adsConfig != null && adsConfig.getEnabled() != false && !isAdFree) {
            // The ad key is set in steps: it starts empty, becomes the native content key, and is
            // then replaced by the adInfo content ID when adInfo exists.
            String nativeAdKey = new String();
            AdsAdditionalProperties extendedAdsAdditionalProperties = null;
            String contentUrl = null;
            String contextSlugId = null;
            NativeContent nativeContent = articleModel.nativeContent;
            ArrayList items = articleModel.items;
            if (nativeContent != null) {
                extendedAdsAdditionalProperties = nativeContent.getAdsAdditionalProperties();
                contentUrl = nativeContent.getContentUrl();
                nativeAdKey = nativeContent.getAdKey();
                contextSlugId = nativeContent.getSlugId();
            }
            if (adInfo != null) {
                nativeAdKey = adInfo.getContentId(articleModel);
            }
            // A non-null section name takes precedence over the ad key as the ad section name.
            String adSectionName = sectionName != null ? sectionName : nativeAdKey;
            int minTextParasForFirstAd = adsConfig.getMinTextParagraphsForFirstAd();
            int minTextParasBetweenAds = adsConfig.getMinTextParagraphsBetweenAds();
            int totalNumberOfAdsPerArticle = adsConfig.getMaxNumberOfAdsPerArticle();
            int adCounter = 0;
            int contentIndex = 0;
            // A maximum of zero or less yields an empty array.
            if (totalNumberOfAdsPerArticle > 0) {
                String positionMapping;
                // The header slot takes slot number 0 even when it does not fit the screen,
                // because adCounter is incremented either way.
                if (adInfo != null && adInfo.isHeaderAdEnabled()) {
                    if (AdsUtil.fitsScreen(lay.getContext(), 0, adsConfig.getArticlesAdSizes()) || adInfo.isAdInfoImpl()){
                        positionMapping = AdsUtil.resolveMapping(0, adsConfig.getPositionsMappings());
                        adViewInfoArray.put(contentIndex, new AdViewInfoImpl(adCounter, contentIndex, adSectionName, contentUrl, buildAdParams(adCounter, adsConfig, positionMapping, contextSlugId, extendedAdsAdditionalProperties)));
                    }
                    adCounter += 1;
                }
                if (adCounter < totalNumberOfAdsPerArticle) {
                    // Example: with first = 2 and between = 3, the first inline ad goes after the
                    // 3rd text paragraph, then after the 6th and the 9th. With first = 0 the gap
                    // alone sets the first target.
                    int curMinCount = minTextParasForFirstAd > 0 ? minTextParasForFirstAd + 1 : minTextParasBetweenAds;
                    int curTextCount = 0;
                    // This size check compares the target against all items, not only text
                    // paragraphs, so it is only a coarse early exit.
                    if (curMinCount > 0 && items != null && curMinCount <= items.size()) {
                        for (int i = 0; i < items.size(); ++i) {
                            // Only text items that are not kickers advance the paragraph count.
                            if (items.get(i) instanceof TextItem && !(items.get(i) instanceof KickerModel)) {
                                ++curTextCount;
                                if (curMinCount == curTextCount) {
                                    // A slot is filled when its size fits the screen or adInfo is
                                    // an AdInfoImpl; otherwise the slot number is still used up
                                    // below.
                                    if (AdsUtil.fitsScreen(lay.getContext(), adCounter, adsConfig.getArticlesAdSizes()) || (adInfo != null && adInfo.isAdInfoImpl())) {
                                        positionMapping = AdsUtil.resolveMapping(adCounter, adsConfig.getPositionsMappings());
                                        // With the inline footer enabled, the last slot is kept
                                        // for the footer. For example, with a maximum of 3 and the
                                        // header on slot 0, slot 1 is placed and the loop stops on
                                        // reaching slot 2.
                                        if (adCounter == totalNumberOfAdsPerArticle - 1 && adsConfig.getEnableInlineFooterAdInArticles() != null && adsConfig.getEnableInlineFooterAdInArticles()) {
                                            break;
                                        }
                                        // Keyed at i + 1, the position just after the counted
                                        // paragraph.
                                        adViewInfoArray.put(i + 1, new AdViewInfoImpl(adCounter, 0, adSectionName, contentUrl, buildAdParams(adCounter, adsConfig, positionMapping, contextSlugId, extendedAdsAdditionalProperties)));
                                    }
                                    // the slot counter advances even when no ad was placed
                                    adCounter++;
                                    curMinCount += minTextParasBetweenAds;
                                }
                            }
                            // A gap of zero or less stops the loop after the first inline ad slot,
                            // so at most one inline ad is placed.
                            if (adCounter == totalNumberOfAdsPerArticle || (minTextParasBetweenAds <= 0 && curTextCount >= curMinCount)) {
                                break;
                            }
                        }
                    }
                }
                // Runs even when the inline loop used every slot. The footer's slot number is the
                // last positions-mapping index, or 0 when there are no mappings, and it is keyed
                // at items.size(), after the last item.
                if (adsConfig.getEnableInlineFooterAdInArticles() != null && adsConfig.getEnableInlineFooterAdInArticles()) {
                	if (adsConfig.getPositionsMappings() != null) {
                		adCounter = adsConfig.getPositionsMappings().size() - 1;
                	} else {
                		adCounter = 0;
                	}
                    positionMapping = AdsUtil.resolveMapping(adCounter, adsConfig.getPositionsMappings());
                    if (items != null && items.size() > 0) {
                    	contentIndex = items.size();
                        adViewInfoArray.put(contentIndex, new AdViewInfoImpl(adCounter, 1, adSectionName, contentUrl, buildAdParams(adCounter, adsConfig, positionMapping, contextSlugId, extendedAdsAdditionalProperties)));
                    }
                }
            }
        }
        return adViewInfoArray;
    }

    /**
     * Merges maps in order, so later puts override earlier keys: default article params, then the
     * per-slot params at indexOrder (skipped when indexOrder is past the list), then common
     * params, then the additional properties. A key in both default and common params takes the
     * common value.
     */
    public final HashMap buildAdParams(int indexOrder, AdsConfig adsConfig, String positionMapping, String slug, AdsAdditionalProperties extendedAdsAdditionalProperties) {
        HashMap adsParams = new HashMap();
        Map<String, String> articlesAdParams = adsConfig.getDefaultArticlesAdParams();

        if (articlesAdParams != null && !articlesAdParams.isEmpty()) {
            adsParams.putAll(articlesAdParams);
        }

        List<Map<String, String>> articlesAdSlotParams = adsConfig.getDefaultArticlesAdSlotParams();
        if (articlesAdSlotParams != null && articlesAdSlotParams.size() > 0) {
            if (indexOrder < articlesAdSlotParams.size()) {
                Map<String, String> adParams = articlesAdSlotParams.get(indexOrder);
                if (adParams != null && !adParams.isEmpty()) {
                    adsParams.putAll(adParams);
                }
            }
        }

        Map<String, String> commonAdsParams = adsConfig.getDefaultCommonAdParams();
        if (commonAdsParams != null && !commonAdsParams.isEmpty()) {
            adsParams.putAll(commonAdsParams);
        }

        // Gson turns the properties object into JSON and reads it back as a string map. If either
        // step throws, the additional properties are dropped and the params merged so far are
        // returned.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(extendedAdsAdditionalProperties);
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> keyValueProperties = (Map<String, String>) gson.fromJson(json, type);
                if (keyValueProperties != null && !keyValueProperties.isEmpty()) {
                    adsParams.putAll(keyValueProperties);
                }
            }
        } catch (Exception e) {
        }

        if (adInfo != null) {
            layoutInflater.getContext();
        }
        return adsParams;
    }
}

/*
 * Default AdInfo that takes header-ad state from app config and the paywall's ad-free flag, and
 * takes content ids from an article's native content.
 */
package com.selrator.ads;

import com.dorbeza.LatApp;
import com.dorbeza.ads.AdInfoImpl;
import com.main.paywall.util.NavigaHelper;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.flagship.features.articles.models.ArticleModel;

public class AdInfoStub implements AdInfo {

    /**
     * Must be set before isHeaderAdEnabled runs, because config is read through it.
     */
    public LatApp app;

    @Override
    public boolean isAdInfoImpl() {
        // True only when the instance is an AdInfoImpl, which lets callers tell it apart from this
        // base.
        return this instanceof AdInfoImpl;
    }

    @Override
    public boolean isHeaderAdEnabled() {
        AdsConfig adsConfig = ((DefaultConfigManager) ((IMainApp)app.getApplicationContext()).getConfigManager()).getAppConfig().getAds();
        NavigaHelper naviga = NavigaHelper.getInstance();
        boolean isAdFree = naviga.isAdFree();
        // A missing config or a null flag counts as off, and ad-free users never get header ads.
        return adsConfig != null && adsConfig.getEnableHeaderAdInArticles() != null
                && adsConfig.getEnableHeaderAdInArticles() && !isAdFree;
    }

    @Override
    public String getContentId(ArticleModel articleModel) {
        if (articleModel.nativeContent != null) {
            return articleModel.nativeContent.getAdKey();
        }
        // An article without native content gives an empty id.
        return "";
    }
}

/*
 * Contract for the app-wide controller that hands out shared services such as the request queue,
 * content managers, ads, tracking, paywall and navigation. Callers reach it through
 * IMainApp.getMainAppController. getBrandConfig returns the same object as getPaywallManager.
 */
package com.selrator;

import com.dorbeza.mainapp.LatMainNavigation;
import com.dorbeza.mainapp.MainCrashWrapperImpl;
import com.dorbeza.mainapp.MainLATTrackerImpl;
import com.dorbeza.mainapp.PaywallManagerImpl;
import com.dorbeza.mainapp.UrlHelperImpl;
import com.dorbeza.search.LatSearchManager;
import com.selrator.ads.AdInfo;
import com.selrator.ads.sections.WlAdViewFactory;
import com.selrator.articles.FontSizeManager;
import com.selrator.content.ContentManager;
import com.selrator.notifications.AlertsManager;
import com.android.volley.RequestQueue;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;

public interface MainAppController {

    public RequestQueue getRequestQueue();

    public UrlHelperImpl getUrlHelper();

    public MainCrashWrapperImpl getCrashWrapper();

    public LatSearchManager getSearchManager();

    public ContentManager getArticleContentManager();

    public ContentManager getSectionContentManager();

    public ContentManager getHomeContentManager();

    ContentManager getContentManager();

    AlertsManager getAlertsManager();

    public DefaultSizeManager getSizeManager();

    public WlAdViewFactory getAdViewFactory();

    public AnimatedImageLoader getImageLoader();

    public FontSizeManager getFontSizeManager();

    public MainLATTrackerImpl getTracker();

    public AdInfo getAdInfo();

    public LatMainNavigation getNavigation();

    public PaywallManagerImpl getPaywallManager();

    /** The paywall manager also answers the brand's texts (thank-you screens). */
    default PaywallManagerImpl getBrandConfig() {
        return getPaywallManager();
    }

    default com.config.AppConfig getConfiguration() {
        // Reads the static LatApp.instance, so that instance must already be set when this is
        // called.
        return com.dorbeza.LatApp.instance.configManager.getAppConfig();
    }
}

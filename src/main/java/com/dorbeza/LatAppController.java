/*
 * Builds and holds the app-wide service objects that the MainAppController getters hand out. The
 * constructor receives the image loader, request queue and content manager, and creates the other
 * collaborators itself. It also sets the Crashlytics user id from the device logging id. Every
 * getter returns a field fixed at construction, except getAlertsManager, which asks
 * AlertsManager.getInstance() on each call. The single content manager is stored in three fields,
 * so the home, general, article and section getters all return the same instance.
 */
package com.dorbeza;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorbeza.ads.AdInfoImpl;
import com.dorbeza.ads.AdTrackImple;
import com.dorbeza.mainapp.LatMainNavigation;
import com.dorbeza.mainapp.MainCrashWrapperImpl;
import com.dorbeza.mainapp.MainLATTrackerImpl;
import com.dorbeza.mainapp.PaywallManagerImpl;
import com.dorbeza.mainapp.TopicApiManager;
import com.dorbeza.mainapp.UrlHelperImpl;
import com.dorbeza.search.LatSearchManager;
import com.selrator.DefaultSizeManager;
import com.selrator.MainAppController;
import com.selrator.ads.AdInfo;
import com.selrator.ads.sections.WlAdViewFactory;
import com.selrator.articles.FontSizeManager;
import com.selrator.content.ContentManager;
import com.selrator.notifications.AlertsManager;
import com.evrerel.android.commons.util.DeviceUtils;
import com.evrerel.flagship.features.pagebuilder.AdViewListener;
import com.android.volley.RequestQueue;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;

/**
 * Interface between our app and all of the front end components.
 *
 */
public class LatAppController implements MainAppController {


    /**
     * All fields are final and assigned once in the constructor, so the getters never return a
     * replaced object.
     */
    public final FontSizeManager fontSizeManager;
    public final DefaultSizeManager sizeManager;
    public final ContentManager contentManager;
    /**
     * primaryContentManager and secondaryContentManager are both assigned the constructor's
     * contentManager argument, not separate instances.
     */
    public final ContentManager primaryContentManager;
    public final ContentManager secondaryContentManager;
    public final RequestQueue requestQueue;
    public final AdInfoImpl adInfo;
    public final WlAdViewFactory adViewFactory;
    public final LatMainNavigation mainNavigation;
    public final PaywallManagerImpl paywallManager;
    public final AnimatedImageLoader imageLoader;
    public final MainLATTrackerImpl tracker;
    public final UrlHelperImpl urlHelper;
    public final MainCrashWrapperImpl crashWrapper;
    public final LatSearchManager searchManager;
    public final AdViewListener adViewListener;

    /**
     * The context is passed to the logging id lookup, UrlHelperImpl, FontSizeManager, the adInfo
     * context field and WlAdViewFactory.
     */
    public LatAppController(LatApp context, RequestQueue requestQueue, AnimatedImageLoader animatedImageLoader, ContentManager contentManager) {

        imageLoader = animatedImageLoader;
        paywallManager = new PaywallManagerImpl();
        mainNavigation = new LatMainNavigation();
        new TopicApiManager(); //TODO what is this?
        crashWrapper = new MainCrashWrapperImpl();
        // Hand the device id to the Crashlytics core
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // The logging id comes from DeviceUtils, so reports from this device carry a stable user
        // id.
        String deviceId = DeviceUtils.getOrCreateLoggingId(context);
        crashlytics.setUserId(deviceId);
        sizeManager = new DefaultSizeManager();
        urlHelper = new UrlHelperImpl(context);
        searchManager = new LatSearchManager();
        this.contentManager = contentManager;
        primaryContentManager = contentManager;
        secondaryContentManager = contentManager;
        tracker = new MainLATTrackerImpl();
        fontSizeManager = new FontSizeManager(context);
        this.requestQueue = requestQueue;
        adInfo = new AdInfoImpl();
        // adInfo gets its context before it is handed to WlAdViewFactory a few lines below.
        adInfo.context = context;
        new AdTrackImple();
        // The anonymous listener overrides nothing, and this same instance is both stored and
        // passed to the ad view factory.
        adViewListener = new AdViewListener() {};
        // adViewFactory must be built last among the ad objects because it takes both adInfo and
        // adViewListener.
        adViewFactory = new WlAdViewFactory(context, adInfo, adViewListener);

    }

    @Override
    public final PaywallManagerImpl getPaywallManager() {
        return paywallManager;
    }

    @Override
    public final LatMainNavigation getNavigation() {
        return mainNavigation;
    }

    @Override
    public final DefaultSizeManager getSizeManager() {
        return sizeManager;
    }

    @Override
    public final AnimatedImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public final RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public final ContentManager getHomeContentManager() {
        return contentManager;
    }

    /**
     * Returns the same object as getHomeContentManager.
     */
    @Override
    public final ContentManager getContentManager() {
        return contentManager;
    }


    /**
     * Same instance as getContentManager, through the primaryContentManager alias.
     */
    @Override
    public final ContentManager getArticleContentManager() {
        return primaryContentManager;
    }

    /**
     * Same instance again, through the secondaryContentManager alias.
     */
    @Override
    public final ContentManager getSectionContentManager() {
        return secondaryContentManager;
    }

    @Override
    public final MainLATTrackerImpl getTracker() {
        return tracker;
    }

    @Override
    public final FontSizeManager getFontSizeManager() {
        return fontSizeManager;
    }

    @Override
    public final UrlHelperImpl getUrlHelper() {
        return urlHelper;
    }

    @Override
    public final MainCrashWrapperImpl getCrashWrapper() {
        return crashWrapper;
    }

    @Override
    public final AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public final WlAdViewFactory getAdViewFactory() {
        return adViewFactory;
    }

    @Override
    public final AlertsManager getAlertsManager() {
        // Not cached in a field; each call goes through AlertsManager.getInstance().
        return AlertsManager.getInstance();
    }

    @Override
    public final LatSearchManager getSearchManager() {
        return searchManager;
    }
}

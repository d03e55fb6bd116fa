/*
 * Sends analytics for section screens. trackSectionView picks a home or section-front screen name,
 * reports it to the Galrerel tracker and logs a matching Firebase screen_view with the section
 * title and tracking id. A lazily made singleton serves callers, and getSectionsTracker hands out
 * a tracker that only reads the hierarchy it is given.
 */
package com.dorbeza.mainapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.util.ArrayUtils;
import com.dorbeza.settings.ConsentHelper;
import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.User;
import com.selrator.BaseMainActivity;
import com.selrator.IMainApp;
import com.selrator.MainTracker;
import com.selrator.config.DefaultConfigManager;
import com.ixtania.android_google_analytics.AnalyticsUtils;
import com.ixtania.android_google_analytics.GAAnalytics;
import com.ixtania.android_google_analytics.GalrerelAnalytics;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.flagship.features.sections.model.Tracking;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;

/**
 * Tracking functionality
 */

public class MainLATTrackerImpl implements MainTracker {

    public static MainLATTrackerImpl instance;

    /**
     * Synchronized on the class so two threads calling at once cannot each create an instance; the
     * first call builds it and later calls return the same one.
     */
    public static synchronized MainLATTrackerImpl getInstance() {
        if (instance == null) {
            instance = new MainLATTrackerImpl();
        }
        return instance;
    }

    public void trackSectionView(BaseMainActivity activity, String sectionName, String title, String section) {
        final AnalyticsUtils analyticUtils = new AnalyticsUtils(activity);
        // The application context must implement IMainApp and its config manager must be a
        // DefaultConfigManager, or these casts throw ClassCastException.
        IMainApp mainApp = (IMainApp) (activity.getApplicationContext());
        DefaultConfigManager configManager = (DefaultConfigManager) mainApp.getConfigManager();
        AdsConfig config = configManager.getAppConfig().getAds();
        // A missing ads block or ad unit id gives an empty string rather than null.
        String adUnitId = (config != null && config.getAdUnitId() != null) ? config.getAdUnitId() : "";
        String envTag = TextUtils.isEmpty(section) ? "" : section;
        String vpTag = TextUtils.isEmpty(title) ? "" : title;
        boolean notTopNewsHome = !vpTag.contains("Top News");

        User loggedUser = DataHelper.getLoggedInUser();

        String manufacturer = android.provider.Settings.Secure.getString(activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        boolean userHasConsent = ConsentHelper.Companion.getInstance(activity).hasConsent();
        if (loggedUser != null && loggedUser.getUuid() != null && userHasConsent) {
            String userId = loggedUser.getUuid();
        }

        Bundle data = new Bundle();
        String contentTitle = sectionName;
        // sectionName must be non-null. It is lowercased before the lookup, so if screenNames held
        // "news", a section named "News" would count as a home page and get HomeView.
        Boolean isHomePage = ArrayUtils.contains(AnalyticsUtils.screenNames, contentTitle.toLowerCase());
        GalrerelAnalytics galrerelAnalytics = analyticUtils.galrerelAnalytics;
        // The same screen name goes both to the Galrerel screen call and to the Firebase
        // screen_view bundle, so the two stay in step.
        if (isHomePage) {
            data.putString("screen_name", "HomeView");
            galrerelAnalytics.trackScreen("HomeView");
        } else {
            data.putString("screen_name", "SectionFrontView");
            galrerelAnalytics.trackScreen("SectionFrontView");
        }
        data.putString("Content_Title", sectionName);
        // Hostname is filled with the static GA tracking id.
        data.putString("Hostname", GAAnalytics.trackingId);
        analyticUtils.firebaseAnalytics.logEvent("screen_view", data);
        Log.d("TrackSectionView", "CONSENT -> trackSectionView consent = "+userHasConsent);
    }

    public SectionsTracker getSectionsTracker() {
        // Each call returns a new anonymous tracker, and a null Tracking is skipped.
        return new SectionsTracker() {
            // section tracking is not implemented
            @Override
            public void track(Tracking tracking) {
                if (tracking != null) {
                    tracking.getHierarchy();
                }
            }
        };
    }

}

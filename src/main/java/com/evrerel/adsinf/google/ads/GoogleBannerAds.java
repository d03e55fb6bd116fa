/*
 * Holds the Google Ad Manager settings for one banner and builds the AdManagerAdView from them.
 * createAdView sets the unit id, attaches a DfpAdsUtilAdListener carrying the fallback image and
 * UI listener, and picks sizes. The listener hides the spinner after a load or a failure. It shows
 * the fallback image on failure, or when a measured ad is narrower than every size requested.
 * destroyIfAdView is the teardown hook used while clearing view trees.
 */
package com.evrerel.adsinf.google.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdUiEventsListener;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.adsinf.tracking.IAdTracker;

public class GoogleBannerAds {

    public Context context;

    public AdRequestTargets targeting;

    public String adUnitId;

    public AdUiEventsListener uiEventsListener;

    /**
     * Used by the builder when no dimensions are given, and by createAdView when neither size
     * field is set.
     */
    public static final AdSize DEFAULT_AD_SIZE = AdSize.MEDIUM_RECTANGLE;

    public AdSize adSize;

    public AdSize[] adSizes;

    public ImageView fallbackImage;

    public IAdTracker adTracker;

    /**
     * Each call returns a new view with its own listener; the caller wraps it and loads the
     * request.
     */
    public final AdManagerAdView createAdView() {
        String adKey = adUnitId;

        Context context = this.context;
        AdManagerAdView adView = new AdManagerAdView(context);

        adView.setAdUnitId(adKey);
        Integer.toString(adView.hashCode());

        DfpAdsUtilAdListener adListener = new DfpAdsUtilAdListener();
        adListener.context = context;
        adListener.adView = adView;
        adListener.fallbackImage = fallbackImage;
        adListener.adTracker = adTracker;
        adListener.uiEventsListener = uiEventsListener;
        adView.setAdListener(adListener);
        // A single adSize wins over the adSizes array, and the default is used only when both are
        // null.
        if (adSize != null) {
            adView.setAdSizes(adSize);
        } else if (adSizes != null) {
            adView.setAdSizes(adSizes);
        } else {
            adView.setAdSizes(DEFAULT_AD_SIZE);
        }
        return adView;
    }

    /**
     * Returns true only for an AdManagerAdView, after destroying it; removing it from its parent
     * is left to the caller.
     */
    public static boolean destroyIfAdView(View child) {
        if (child instanceof AdManagerAdView) {
            BaseAdView adView = (AdManagerAdView) child;
            AdListener listener = adView.getAdListener();
            DfpAdsUtilAdListener dfpAdListener = null;
            if (null != listener && listener instanceof DfpAdsUtilAdListener) {
                dfpAdListener = (DfpAdsUtilAdListener) listener;
            }
            adView.destroy();
            return true;
        }
        return false;
    }

    /**
     * One instance per ad view, holding the references its callbacks need to update the UI.
     */
    public static class DfpAdsUtilAdListener extends AdListener {

        public Context context;
        public AdManagerAdView adView;
        public ImageView fallbackImage;
        public IAdTracker adTracker;
        public AdUiEventsListener uiEventsListener;

        @Override
        public final void onAdClicked() {
        }

        @Override
        public final void onAdClosed() {
        }

        @Override
        public final void onAdFailedToLoad(LoadAdError error) {

            AdManagerAdView adView = this.adView;
            AdUiEventsListener eventsListener = uiEventsListener;
            String errorInfo = error.toString();
            if (eventsListener != null) {
                // The spinner is hidden first; showFallbackImage would also clear it through
                // removeAllViews.
                eventsListener.hideLoadingSpinner(adView);
            }
            if (eventsListener != null) {
                eventsListener.showFallbackImage(adView, fallbackImage);
            }
        }

        @Override
        public final void onAdImpression() {

        }

        @Override
        public final void onAdLoaded() {
            AdUiEventsListener eventsListener = uiEventsListener;
            AdManagerAdView adView = this.adView;
            if (eventsListener != null) {
                eventsListener.hideLoadingSpinner(adView);
            }
            int adWidth = adView.getMeasuredWidth();
            int adHeight = adView.getMeasuredHeight();
            // A 0x0 measurement, as before layout, skips the width check and keeps the ad.
            if ((adWidth == 0 && adHeight == 0)) return;
            final float density = context.getResources().getDisplayMetrics().density;
            // Converts pixels to dp, rounding up, e.g. 601px at density 2.0 gives ceil(300.5) =
            // 301.
            float dfpAdWidth = (float) Math.ceil(adWidth / density);
            // Keep the ad if it is at least as wide as one of its requested sizes
            if (adView.getAdSize() != null) {
                // With a single size, the ad is kept when it is at least that wide.
                if (dfpAdWidth >= adView.getAdSize().getWidth()) {
                    return;
                }
            } else if (adView.getAdSizes() != null) {
                // With several sizes, matching the width of any one of them is enough to keep the
                // ad.
                for (AdSize size : adView.getAdSizes()) {
                    if (dfpAdWidth >= size.getWidth()) {
                        return;
                    }
                }
            }

            // Reached when the ad is narrower than every requested size, e.g. 250dp against 300
            // and 320, so the fallback replaces it.
            if (eventsListener != null) {
                eventsListener.showFallbackImage(adView, fallbackImage);
            }
        }

        @Override
        public final void onAdOpened() {
        }
    }

    public interface DfpAdClientDataManager extends BannerAds.AdClientDataManager {
    }

}

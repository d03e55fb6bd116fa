/*
 * Builds banner ad views wrapped in an inflated label layout, backed by Google Ad Manager. Builder
 * copies its settings, resolves the ad unit path from resources when none is given, and configures
 * a GoogleBannerAds with sizes, targeting, a fallback image and an AdUiEventsImpl that both
 * objects share. getAdView then returns a wrapped fallback image when offline, or otherwise
 * creates the ad view, wraps it, adds a spinner, builds the request from the targeting and loads
 * it. Views are linked through tags: the ad view's R.id.ad_container tag points to its container,
 * and that container's R.id.progress_spinner_bar tag holds the spinner, which AdUiEventsImpl reads
 * later. removeAdViews tears these views down again.
 */
package com.evrerel.adsinf;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorbeza.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.evrerel.adsinf.google.ads.GoogleBannerAds;
import com.evrerel.adsinf.tracking.IAdTracker;
import com.evrerel.android.commons.util.ReachabilityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerAds {

    /**
     * Used for the network check, layout inflation, resources and creating views.
     */
    public Context context;

    /**
     * Raw list of AdDimension; wrapInAdLabel reduces it to the largest width and height, while
     * Builder maps each entry to an AdSize.
     */
    public List adDimensions;

    /**
     * Ad unit path used for the ad requests
     */
    public String adUnitPath;

    /**
     * Zero or negative means the default placeholder drawable is used instead.
     */
    public int placeholderResId;

    /**
     * Must be set before getAdView is called; Builder.build always sets it because its switch has
     * only the Google case.
     */
    public GoogleBannerAds googleAds;

    public IAdTracker adTracker;

    /**
     * The same instance is handed to googleAds by Builder.build.
     */
    public AdUiEventsListener uiEventsListener;

    /**
     * When false, the label view in the wrapper layout is hidden.
     */
    public boolean showAdLabel;

    /**
     * @return ViewGroup to be added in any container.
     */
    public final ViewGroup getAdView() {
        GoogleBannerAds googleAds = this.googleAds;
        // Offline, no request is made and no spinner is added; only the labelled placeholder image
        // is returned.
        if (!ReachabilityUtil.isNetworkAvailable(context)) {
            return wrapInAdLabel(createFallbackImage());
        }
        AdManagerAdView adView = googleAds.createAdView();
        // Wrapping must happen before the spinner lookup, since wrapInAdLabel sets the
        // ad_container tag read below.
        ViewGroup rootView = wrapInAdLabel(adView);
        // Show a loading spinner until the ad reports back
        if (googleAds.uiEventsListener != null) {
            Object tagView = adView.getTag(R.id.ad_container);
            if (tagView instanceof ViewGroup) {
                ViewGroup adContainer = (ViewGroup) tagView;
                ProgressBar progressBar = new ProgressBar(adContainer.getContext(), null, android.R.attr.progressBarStyleSmall);
                progressBar.setIndeterminate(true);
                FrameLayout.LayoutParams spinnerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                spinnerLayoutParams.gravity = Gravity.CENTER;
                progressBar.setLayoutParams(spinnerLayoutParams);
                // Storing the spinner as a tag on the container lets hideLoadingSpinner find and
                // remove it when the ad reports back.
                adContainer.setTag(R.id.progress_spinner_bar, progressBar);
                adContainer.addView(progressBar);
            }
        }
        // Comes from Builder.targeting and may be null, in which case a plain request is sent.
        AdRequestTargets targeting = googleAds.targeting;
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        if (targeting != null) {
            Map targetParams = targeting.targetParams;
            if (targetParams != null) {
                // The map is raw, so each key and value is cast to String and a non-String entry
                // throws ClassCastException.
                for (Map.Entry entry : (Set<Map.Entry>) targetParams.entrySet()) {
                    builder.addCustomTargeting((String) entry.getKey(), (String) entry.getValue());
                }
            }
            // keywords is final and initialized, so it needs no null check.
            for (String keyword : (ArrayList<String>) targeting.keywords) {
                builder.addKeyword(keyword);
            }
            // Empty URLs and ones longer than 512 characters are not sent, e.g. a 600-character
            // URL is dropped.
            if (!TextUtils.isEmpty(targeting.contentUrl) && targeting.contentUrl.length() <= 512) {
                builder.setContentUrl(targeting.contentUrl);
            }
        }
        // Loading last means the listener callbacks can already reach both the container tag and
        // the spinner.
        adView.loadAd(builder.build());
        return rootView;
    }

    /**
     * Returns a new view on each call; Builder makes one for the ad listener, and getAdView makes
     * another when offline.
     */
    public final ImageView createFallbackImage() {
        ImageView imageView = new ImageView(context);
        int resId = placeholderResId <= 0 ? R.drawable.bigbox_ad_background_bitmap : placeholderResId;
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageLayoutParams);
        return imageView;
    }

    /**
     * Inflates the wrapper with no parent, so the layout must contain R.id.ad_container or addView
     * below fails with a NullPointerException.
     */
    public final ViewGroup wrapInAdLabel(View adView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.ad_label_wrapper, null, false);
        ViewGroup adContainer = rootView.findViewById(R.id.ad_container);
        adContainer.addView(adView);
        // This back-reference lets callbacks that receive only the ad view reach its container.
        adView.setTag(R.id.ad_container, adContainer);

        if (!showAdLabel) {
            View labelView = rootView.findViewById(R.id.ad_label_view);
            if (labelView != null) {
                labelView.setVisibility(View.GONE);
            }
        }

        // Width and height maxima are taken separately, e.g. 320x50 and 300x250 give a minimum of
        // 320x250.
        AdDimension dimension = null;
        if (adDimensions != null) {
            // An empty but non-null list leaves both maxima at Integer.MIN_VALUE and still
            // produces a dimension.
            int maxW = Integer.MIN_VALUE;
            int maxH = Integer.MIN_VALUE;
            Iterator<AdDimension> iterator = adDimensions.iterator();

            while (iterator.hasNext()) {
                AdDimension d = iterator.next();
                if (d.getW() > maxW) {
                    maxW = d.getW();
                }
                if (d.getH() > maxH) {
                    maxH = d.getH();
                }
            }
            dimension = new AdDimension(maxW, maxH);
        }

        if (dimension != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Converts dp to pixels and truncates, e.g. 300dp at density 2.0 becomes 600px.
            int mw = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension.getW(), displayMetrics);
            int mh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension.getH(), displayMetrics);
            adContainer.setMinimumWidth(mw);
            adContainer.setMinimumHeight(mh);
        }

        return rootView;
    }

    /**
     * Default UI callbacks that find the container through the ad view's tag.
     */
    public static class AdUiEventsImpl implements AdUiEventsListener {

        @Override
        public final void showFallbackImage(View passedView, ImageView fallbackImageView) {
            // Adding a view that already has a parent would throw IllegalStateException, so
            // repeated calls do nothing once the image is shown.
            if (fallbackImageView == null || fallbackImageView.getParent() != null)
                return;
            Object tagView = passedView.getTag(R.id.ad_container);
            if (tagView instanceof ViewGroup) {
                ViewGroup parentVg = (ViewGroup) tagView;
                // Clears the ad view and any spinner before the image is added.
                parentVg.removeAllViews();
                parentVg.addView(fallbackImageView);
            }
        }

        @Override
        public final void hideLoadingSpinner(View passedView) {
            Object tagView = passedView.getTag(R.id.ad_container);
            if (tagView instanceof ViewGroup) {
                ViewGroup parentVg = (ViewGroup) tagView;
                // The tag is only set when getAdView added a spinner; otherwise it is null and
                // nothing is removed.
                ProgressBar adProgressBarSpinner = (ProgressBar) parentVg.getTag(R.id.progress_spinner_bar);
                if (adProgressBarSpinner != null) {
                    parentVg.removeView(adProgressBarSpinner);
                }
            }
        }
    }

    /**
     * Fields are set directly before build, which reads each of them once.
     */
    public static class Builder {

        public final Context context;
        public List adDimensions;
        public String adUnitId;
        public AdRequestTargets targeting;

        public int placeholderResId;

        public IAdTracker adTracker;

        public boolean showAdLabel;

        public Builder(final Context context) {
            this.context = context;
        }

        public final BannerAds build() {
            BannerAds bannerAds = new BannerAds();
            // A new listener per build, shared by the BannerAds and its GoogleBannerAds.
            bannerAds.uiEventsListener = new AdUiEventsImpl();
            bannerAds.context = context;
            bannerAds.adDimensions = adDimensions;
            bannerAds.adUnitPath = adUnitId;
            bannerAds.placeholderResId = placeholderResId;
            bannerAds.adTracker = adTracker;
            bannerAds.showAdLabel = showAdLabel;
            // Precedence: an explicit adUnitId, then R.string.ad_unit_id, then a path composed
            // from the key, the device root path and the publisher id.
            if (bannerAds.adUnitPath == null) { //Load DfpAdKey from resource only if NOT present
                bannerAds.adUnitPath = context.getString(R.string.ad_unit_id);

                if (TextUtils.isEmpty(bannerAds.adUnitPath)) {

                    // keyStr starts null, so the R.string.ad_key value is always used.
                    String keyStr = null;
                    if (TextUtils.isEmpty(keyStr)) {
                        keyStr = context.getString(R.string.ad_key);
                    }

                    String rootPath = null;
                    if (TextUtils.isEmpty(rootPath)) {
                        // R.bool.is_phone chooses the mobile or the tablet root path.
                        boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
                        if (isPhone) {
                            rootPath = context.getString(R.string.ad_key_mob_root_path);
                        } else {
                            rootPath = context.getString(R.string.ad_key_tab_root_path);
                        }
                    }

                    // String.replace swaps every occurrence, not only the prefix.
                    if (keyStr.startsWith("ipad2")) {
                        keyStr = keyStr.replace("ipad2", "androidtab");
                    }
                    //Prefix the ad key with the device root path
                    if (!TextUtils.isEmpty(rootPath)) {
                        // The prefix is only added when absent, so a key that already carries it
                        // is not doubled.
                        if (!keyStr.startsWith(rootPath)) {
                            keyStr = rootPath + keyStr;
                        }
                    }

                    boolean phoneDetected = context.getResources().getBoolean(R.bool.is_phone);
                    // Example on a phone with root "r/": "ipad2/home" becomes "androidtab/home",
                    // then "r/androidtab/home", then "r/android/home".
                    if (phoneDetected) {
                        keyStr = keyStr.replace("androidtab", "android");
                    }
                    // Final form is "/" + publisher id + "/" + key.
                    bannerAds.adUnitPath = "/" + context.getString(R.string.ad_publisher_id) + "/" + keyStr;
                }
            }

            // The switch is on a constant, so the Google case always runs.
            switch (AdProvider.Google) {
                case Google:
                    // Created once here and handed to the ad listener as the image shown on
                    // failure.
                    ImageView fallbackImage = bannerAds.createFallbackImage();
                    GoogleBannerAds ads = new GoogleBannerAds();
                    ads.context = context;
                    ads.adUnitId = bannerAds.adUnitPath;
                    // Cleared so that the sizes array, or else the default below, decides the
                    // size.
                    ads.adSize = null;
                    AdSize[] sizes = null;
                    if (adDimensions != null) {
                        int size = adDimensions.size();
                        if (size > 0) {
                            sizes = new AdSize[size];
                            for (int i = 0; i < size; i++) {
                                AdDimension dimension = (AdDimension) adDimensions.get(i);
                                // Null dimension entries become null AdSize entries at the same
                                // index.
                                sizes[i] = dimension != null ? new AdSize(dimension.getW(), dimension.getH()) : null;
                            }
                        }
                    }
                    ads.adSizes = sizes;
                    ads.targeting = targeting;
                    ads.adTracker = adTracker;
                    ads.fallbackImage = fallbackImage;
                    ads.uiEventsListener = bannerAds.uiEventsListener;
                    // A null or empty dimension list falls back to the default medium rectangle.
                    if (ads.adSize == null && sizes == null) {
                        ads.adSize = GoogleBannerAds.DEFAULT_AD_SIZE;
                    }
                    bannerAds.googleAds = ads;
                    break;
            }
            return bannerAds;
        }

    }

    public interface AdClientDataManager {

    }

    public enum AdProvider {
        Google
    }

    /**
     * Recursively removes ad views and fallback images from the passed group.
     */
    public static void removeAdViews(ViewGroup parentViewGroup) {
        // A null or empty group needs no work.
        if (parentViewGroup == null || parentViewGroup.getChildCount() <= 0)
            return;

        for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
            final View child = parentViewGroup.getChildAt(i);
            if (child == null) continue;

            // Any ImageView is removed, fallback images included, and ad views are destroyed
            // before they are removed.
            if (GoogleBannerAds.destroyIfAdView(child) || child instanceof ImageView) {
                parentViewGroup.removeView(child);
                // Removing shifts later children down one index, so stepping back avoids skipping
                // the next child.
                i--;
            } else if (child instanceof ViewGroup) {
                // Groups that are not removed are searched recursively for nested ad views.
                removeAdViews((ViewGroup) child);
            }
        }
    }

}

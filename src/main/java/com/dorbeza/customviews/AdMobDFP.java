/*
 * Creates Ad Manager banner views and, after each load, checks whether the ad drew anything
 * visible. Ad.INSTANCE.createAdView adds a leading slash to the unit id, returns null for an empty
 * id, and keeps the view hidden until onAdLoaded. That callback removes any progress bar stored
 * under the R.id.progress tag, shows the view if it is attached, and two seconds later samples its
 * drawing cache, hiding the view again if the sample is too uniform. The static info field holds
 * advertising id info, which AdvertisingInfoTask replaces when it gets one.
 */
package com.dorbeza.customviews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.dorbeza.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dorbeza.specialsection.AdResponseCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdMobDFP {
    private final static String TAG = AdMobDFP.class.getSimpleName();

    /**
     * Starts with an empty id and limit-ad-tracking off until AdvertisingInfoTask stores a real
     * result.
     */
    public static AdvertisingIdClient.Info info = new AdvertisingIdClient.Info("", false);

    public enum AdType {
        INTERSTITIAL, STANDARD
    }


    /**
     * Enum singleton to create {@link AdManagerAdView}
     */
    public enum Ad {

        INSTANCE;

        /**
         * Returns a view that is neither loaded nor attached; the caller must add it to a parent
         * and request the ad, since it only becomes visible if it has a parent when the load
         * finishes.
         */
        public final AdManagerAdView createAdView(final FragmentActivity activity,
                                        AdSize size, String adUnitId, final boolean isDebugMode, final AdResponseCallbacks adResponseCallbacks) {
            // Example: "123/home" becomes "/123/home"; a null or empty id becomes null, and the
            // method then returns null.
            if (TextUtils.isEmpty(adUnitId)) {
                adUnitId = null;
            } else if (adUnitId.charAt(0) != '/') {
                adUnitId = "/" + adUnitId;
            }

            if (TextUtils.isEmpty(adUnitId)) {
                return null;
            } else {
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = "4011";
                }

                if (adUnitId.charAt(0) != '/') {
                    adUnitId = "/" + adUnitId;
                }

                Log.d(TAG, "adUnitId: " + adUnitId);
                final AdManagerAdView adView = new AdManagerAdView(activity);
                adView.setAdSizes(size);
                adView.setAdUnitId(adUnitId);
                // Kept hidden until onAdLoaded confirms a parent, so an empty slot takes no space.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {

                    @Override
                    public final void onAdLoaded() {
                        Log.i(TAG, "doGetAdView(), onAdLoaded()");
                        ViewGroup parentAd = (ViewGroup) adView.getParent();
                        // The progress bar is read from the R.id.progress tag set by the caller;
                        // if nothing is stored, nothing is removed.
                        ProgressBar prog = (ProgressBar) adView.getTag(R.id.progress);
                        if (parentAd != null && prog != null) {
                            parentAd.removeView(prog);
                        }
                        Log.i(TAG, "(adView.getParent() != null) " + (adView.getParent() != null));
                        if (adView.getParent() != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                        Log.i(TAG, "postDelayed " + isDebugMode);
                        // The colour check runs 2000 ms after load to give the creative time to
                        // render; in debug mode it is skipped and the ad stays visible.
                        adView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDebugMode) {
                                    boolean isOK = false;

                                    Bitmap bitMap;
                                    try {
                                        // The drawing cache is enabled only while copying it. Any
                                        // exception, for example when the cache is null, leaves
                                        // bitMap null, and the ad is then hidden.
                                        adView.setDrawingCacheEnabled(true);
                                        bitMap = Bitmap.createBitmap(adView.getDrawingCache());
                                        adView.setDrawingCacheEnabled(false);
                                    } catch (Exception e) {
                                        bitMap = null;
                                    }

                                    // The ad counts as shown when more than three colors are sampled on a 10x10 grid
                                    outer:
                                    if (bitMap != null) {
                                        List<Integer> colorList = new ArrayList<>();
                                        for (int i = 0; i < 10; i++)
                                            for (int j = 0; j < 10; j++) {
                                                // Grid points sit at multiples of width/10 and
                                                // height/10. For a 320x50 view that is x 0 to 288 in
                                                // steps of 32 and y 0 to 45 in steps of 5, all
                                                // inside the bitmap. Finding a fourth distinct
                                                // colour ends the scan early.
                                                int pixelColor =
                                                        bitMap.getPixel(bitMap.getWidth() / 10 * j, bitMap.getHeight() / 10 * i);
                                                if (!colorList.contains(pixelColor))
                                                    colorList.add(pixelColor);
                                                if (colorList.size() > 3) {
                                                    isOK = true;

                                                    break outer;
                                                }
                                            }
                                    }

                                    Log.i(TAG, "isOK " + isOK);
                                    // Fewer than four sampled colours mark the ad as blank: any
                                    // progress bar is removed from the parent and the view is
                                    // hidden.
                                    if (isOK) {
                                        getBitmapFromView();
                                    } else {
                                        ViewGroup parentAd = (ViewGroup) adView.getParent();
                                        ProgressBar prog = (ProgressBar) adView.getTag(R.id.progress);
                                        if (parentAd != null && prog != null) {
                                            parentAd.removeView(prog);
                                        }
                                        adView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }, 2000);
                    }

                    @Override
                    public final void onAdClosed() {
                        Log.d(TAG, "onAdClosed");
                    }

                    @Override
                    public final void onAdOpened() {
                        Log.d(TAG, "onAdOpened");
                    }

                    // Draws the view's background, or plain white, and then the view itself onto
                    // an ARGB_8888 bitmap of the view's size; returns null when either dimension
                    // is 0.
                    private Bitmap getBitmapFromView() {
                        Bitmap returnedBitmap = null;

                        Log.d(TAG, "getBitmapFromView() doGetAdView()");
                        if (adView.getWidth() != 0 && adView.getHeight() != 0) {
                            returnedBitmap = Bitmap.createBitmap(
                                            adView.getWidth(),
                                            adView.getHeight(),
                                            Bitmap.Config.ARGB_8888);
                            WeakReference<Bitmap> bitmapHolder =
                                    new WeakReference(returnedBitmap);
                            Canvas canvas = new Canvas(returnedBitmap);
                            Drawable backgroundDrawable = adView.getBackground();
                            if (backgroundDrawable != null) {
                                backgroundDrawable.draw(canvas);
                            } else {
                                canvas.drawColor(Color.WHITE);
                            }

                            adView.draw(canvas);
                        }

                        return returnedBitmap;
                    }
                });
                return adView;
            }
        }

    }

}

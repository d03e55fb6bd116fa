/*
 * Ad listener that only logs load, failure, open and close events under the AdMobDFP tag, with no
 * other side effects.
 */
package com.dorbeza.customviews;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class AdStatusListener extends AdListener {

    private static final String TAG = "AdMobDFP";

    @Override
    public final void onAdLoaded() {
        Log.i(TAG, "getInterstitialAdView(): onAdLoaded()");
        // Load succeeded; the callback only logs it.
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError errorCode) {
        // Load failures are logged.
        Log.w(TAG, "onAdFailedToLoad: " + errorCode);
    }

    @Override
    public final void onAdClosed() {
        Log.d(TAG, "onAdClosed");
    }

    @Override
    public final void onAdOpened() {
        Log.d(TAG, "onAdOpened");
    }
}

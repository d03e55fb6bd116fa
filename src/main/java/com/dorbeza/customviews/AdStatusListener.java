package com.dorbeza.customviews;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class AdStatusListener extends AdListener {

    private static final String TAG = "AdMobDFP";

    @Override
    public final void onAdLoaded() {
        Log.i(TAG, "getInterstitialAdView(): onAdLoaded()");
        // Throws on every load callback, so any ad using this listener crashes the callback.
        throw new NullPointerException();
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError errorCode) {
        // Load failures also throw instead of being handled.
        throw new NullPointerException();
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

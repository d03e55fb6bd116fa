// Stand-in for Google Mobile Ads' MobileAds entry point (the ads SDK is an outside ad service): does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.webkit.WebView;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void registerWebView(WebView webView) {
    }
}

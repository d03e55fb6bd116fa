// Stand-in for Google Mobile Ads' AdManagerAdView (the ads SDK is an outside ad service): an empty banner that never fills.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class AdManagerAdView extends BaseAdView {
    private AdSize[] adSizes;

    public AdManagerAdView(Context context) {
        super(context);
    }

    /**
     * The SDK throws on null or empty sizes; this does not.
     */
    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
        setAdSize(adSizes != null && adSizes.length > 0 ? adSizes[0] : null);
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }
}

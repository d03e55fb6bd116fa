/*
 * Creates ad views for section pages. A banner request returns null. An inline request inflates
 * the section big-box layout and, when its root is a sections AdBigBoxView, gives it the
 * AdInfoImpl and listener held since construction.
 */
package com.selrator.ads.sections;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorbeza.R;
import com.dorbeza.LatApp;
import com.dorbeza.ads.AdInfoImpl;
import com.evrerel.flagship.features.pagebuilder.AdView;
import com.evrerel.flagship.features.pagebuilder.AdViewFactory;
import com.evrerel.flagship.features.pagebuilder.AdViewListener;

public class WlAdViewFactory implements AdViewFactory {

    public final AdInfoImpl adInfo;
    public final AdViewListener adViewListener;
    public final LayoutInflater layoutInflater;

    @Override
    public final AdView createBannerAd(ViewGroup viewGroup) {
        // No banner view is created here; callers get null.
        return null;
    }

    @Override
    public final AdView createInlineAd(ViewGroup parent) {
        // The cast to AdView comes before the instanceof check, so the layout root must implement
        // AdView.
        AdView adView = (AdView) layoutInflater.inflate(R.layout.sf_ad_big_box, parent, false);
        if(adView instanceof AdBigBoxView) {
            ((AdBigBoxView)adView).setAdInfo(adInfo);
            adView.setAdViewListener(adViewListener);
        }
        return adView;
    }

    public WlAdViewFactory(LatApp activity, AdInfoImpl adInfo, AdViewListener adViewListener) {
        this.layoutInflater = LayoutInflater.from(activity);
        this.adInfo = adInfo;
        this.adViewListener = adViewListener;
    }
}

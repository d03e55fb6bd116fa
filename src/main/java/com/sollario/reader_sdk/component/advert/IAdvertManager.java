/*
 * Declares the ad operations a reader relies on. These cover building banner and page-zero ad
 * views for an activity, and loading ads into a container for a page group, page collection or
 * page zero, with a progress view. They also cover supplying request extras and handling active
 * and pending requests.
 */
package com.sollario.reader_sdk.component.advert;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageZero;

public interface IAdvertManager
{
    void getActiveRequests();

    Bundle getRequestExtras();

    void loadBannerAd(final ViewGroup adContainer,
                      final View progressBar,
                      final PageGroup pageGroup,
                      final PageCollection pageCollection);

    void loadPageZeroAd(ViewGroup adContainer, final View progressBar, final PageZero pageZero);

    View makeBannerAdView(final Activity activity);

    View makePageZeroAdView(final Activity activity, final PageZero pageZero);

    void removePendingRequest();
}

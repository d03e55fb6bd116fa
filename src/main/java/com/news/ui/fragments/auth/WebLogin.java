/*
 * Shows a login web page in a toolbar web fragment and checks each URL load with a social URL
 * interceptor. An intercepted URL is not loaded: the fragment sends a message with popBack set and
 * the interception's success flag. Any other URL falls through to the parent's handling.
 */
package com.news.ui.fragments.auth;

import android.content.Context;

import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.news.common.ui.fragments.WebFragmentToolbar;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.services.AuthFlow;
import com.news.services.locator.ServiceLocator;
import com.news.services.social.SocialUrlInterceptor;

public final class WebLogin extends WebFragmentToolbar {

    private AuthFlow authentication;

    public WebLogin() {
        // The service is looked up once, at construction; overrideUrlLoading checks it for null on
        // every load.
        authentication = ServiceLocator.bind(AuthFlow.class);
    }

    public static WebLogin newInstance(final String title, final String url) {
        return (WebLogin) new WebLogin().attach(new Arguments().attach("title", title).attach("url", url));
    }

    @Override
    protected boolean overrideUrlLoading(final String url) {
        Logger.d(url);
        if (authentication == null) {
            Logger.e("Invalid authentication service.");
            // Without the service, no URL is intercepted and the parent's handling is skipped as
            // well.
            return false;
        }
        final Context context = getContext();
        if (context != null) {
            final SocialUrlInterceptor.Interception interception = new SocialUrlInterceptor(context).interceptSocialUrl(context, url);
            if (interception.wasIntercepted()) {
                send(new Arguments(2).attach("popBack", true).attach("success", interception.wasSuccessful()));
                return true;
            }
        }
        return super.overrideUrlLoading(url);
    }
}

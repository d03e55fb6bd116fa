package com.news.ui.fragments.auth;

import android.content.Context;

import com.lorsavan.ui.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.ui.fragments.WebFragmentToolbar;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.services.AuthFlow;
import com.news.services.Services;

/**
 * Web page for social login that watches navigation and hands recognised callback URLs to the
 * authentication service instead of loading them.
 */
public final class WebLogin extends WebFragmentToolbar {

    private AuthFlow authentication;

    /**
     * The service is looked up once at construction; if the application or services are absent it
     * stays null and every URL falls through to normal loading.
     */
    public WebLogin() {
        final NewsApplication app = NewsApplication.instance();
        if (app != null) {
            final Services services = app.getServices();
            if (services != null) {
                authentication = services.getAuthentication();
            }
        }
    }

    public static BaseFragment newInstance(final String title, final String url) {
        return new WebLogin().attach(new Arguments().attach("title", title).attach("url", url));
    }

    @Override
    protected boolean overrideUrlLoading(final String url) {
        Logger.d(url);
        if (authentication == null) {
            Logger.e("Invalid authentication service.");
            return false;
        }
        final Context context = getContext();
        if (context != null) {
            final AuthFlow.Interception interception = authentication.interceptSocialUrl(context, url);
            if (interception.wasIntercepted()) {
                // An intercepted URL closes this page and reports the outcome to the receiver;
                // returning true stops the web view from loading it.
                send(new Arguments(2).attach("popBack", true).attach("success", interception.wasSuccessful()));
                return true;
            }
        }
        return super.overrideUrlLoading(url);
    }
}

/*
 * Builds social login URLs and recognizes the redirects that finish a login. The app-scheme
 * callback is fixed at construction. interceptSocialUrl matches a URL against it, takes the token
 * from the fragment, stores the token and ssor id through Settings, and asks AuthFlow to link. A
 * dss callback URL carrying an error is reported as intercepted but not successful; any other URL
 * yields NONE.
 */
package com.news.services.social;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorrebex.api.SsorClient;
import com.lorrebex.api.XSsorClient;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.crypto.KeyStoreHelper;
import com.news.R;
import com.news.repositories.SsorRepository;
import com.news.services.AuthFlow;
import com.news.services.Settings;
import com.news.services.locator.ServiceLocator;
import com.news.services.xssor.JwtToken;
import com.news.services.xssor.TokenUtils;

public class SocialUrlInterceptor {
    private final XSsorClient xssor;
    private final String socialCallback;

    private final Settings settings;

    public SocialUrlInterceptor(Context context) {
        KeyStoreHelper keyStoreHelper =
                KeyStoreHelper.newInstance(context, context.getPackageName());
        this.settings = new Settings(keyStoreHelper);

        this.socialCallback = context.getString(R.string.app_scheme) + "://callback";
        SsorRepository ssorRepository = ServiceLocator.bind(SsorRepository.class);
        xssor = ssorRepository.getXssor();
    }

    /**
     * The listener is called synchronously on the caller's thread with whatever
     * generateSocialLoginUrl returns.
     */
    public void generateSocialUrl(
            String type,
            SsorClient.OnSocialUrlListener onTokenListener) {
        String callback = socialCallback;
        String generatedUrl = xssor.generateSocialLoginUrl(type, callback);
        onTokenListener.onSocialUrlGenerated(generatedUrl);
    }

    public void generateSocialUrl(
            String type,
            String callback,
            SsorClient.OnSocialUrlListener onTokenListener) {
        String generatedUrl = xssor.generateSocialLoginUrl(type, callback);
        onTokenListener.onSocialUrlGenerated(generatedUrl);
    }

    public Interception interceptSocialUrl(Context context, String url) {
        Logger.d("Intercepting: %s", url);
        String socialCallback = this.socialCallback;
        if (socialCallback == null) {
            return Interception.NONE;
        }

        return interceptSocialUrl(context, url, socialCallback);
    }

    public Interception interceptSocialUrl(
            Context context,
            String url,
            String socialCallback) {
        Logger.d("Intercepting: %s, callback is %s", url, socialCallback);

        if (url.startsWith(socialCallback)) {
            Uri uri = Uri.parse(url);
            String token = null;

            // The token is the text after the first '=' and before any second one;
            // #access_token=abc yields abc, #a=b=c yields b, and a fragment without '=' leaves the
            // token null, so the URL falls through to the dss check.
            String fragment = uri.getEncodedFragment();
            if (fragment != null) {
                String[] splits = fragment.split("=");
                if (splits.length >= 2) {
                    token = splits[1];
                }
            }

            if (token != null) {
                // The token is stored even if it cannot be decoded; only the ssor id depends on a
                // successful decode.
                settings.storeToken(context, token);

                JwtToken jwtToken = TokenUtils.decodeToken(token);
                if (jwtToken != null) {
                    settings.storeSsorId(context, jwtToken.getSsorId());
                }

                // bind returns null when AuthFlow cannot be created; linking is then skipped, but
                // the interception still counts as successful.
                AuthFlow authFlow = ServiceLocator.bind(AuthFlow.class);
                if (authFlow != null) {
                    authFlow.link(context);
                }

                Logger.i("Link is intercepted.");
                return Interception.intercepted(true);
            }
        }

        // Reached when the URL is not the app callback or carries no token; a dss callback with a
        // non-empty error is consumed as a failure, and one without an error yields NONE.
        if (url.startsWith(context.getString(R.string.dss_callback))) {
            String error = Uri.parse(url).getQueryParameter("error");
            if (!TextUtils.isEmpty(error)) {
                return Interception.intercepted(false);
            }
        }

        return Interception.NONE;
    }

    /**
     * An immutable pair of flags; NONE is a shared instance, and intercepted(false) means the URL
     * was consumed but the login failed.
     */
    public static class Interception {
        public static final Interception NONE = new Interception(false, false);
        private final boolean isIntercepted;
        private final boolean isSuccessful;

        private Interception(boolean isIntercepted, boolean isSuccessful) {
            this.isIntercepted = isIntercepted;
            this.isSuccessful = isSuccessful;
        }

        public static Interception intercepted(boolean isSuccessful) {
            return new Interception(true, isSuccessful);
        }

        public boolean wasIntercepted() {
            return isIntercepted;
        }

        public boolean wasSuccessful() {
            return isSuccessful;
        }
    }
}

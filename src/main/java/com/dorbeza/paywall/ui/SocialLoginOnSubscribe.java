/*
 * Starts a social sign-on when the activity's Single is subscribed. It builds a signed redirect
 * URL from the app config and the paywall constants. Depending on the provider, it opens that URL
 * in a Custom Tab or in the activity's WebView. It then stores the subscriber on the activity, so
 * the later redirect handling can deliver the login outcome to it.
 */
package com.dorbeza.paywall.ui;

import android.util.Log;

import androidx.browser.customtabs.CustomTabsClient;

import com.dorbeza.LatApp;
import com.dorbeza.paywall.Constants;
import com.dorbeza.paywall.network.LATAPIManager;
import com.dorbeza.paywall.network.Utils;

import java.net.URLEncoder;

import rx.Single;
import rx.SingleSubscriber;

class SocialLoginOnSubscribe implements Single.OnSubscribe<LATAPIManager.AuthResponse> {
    public SocialLoginOnSubscribe(SocialWebLoginActivity activity) {
        this.activity = activity;
    }
    public final SocialWebLoginActivity activity;

    @Override
    public void call(final SingleSubscriber<? super LATAPIManager.AuthResponse> singleSubscriber) {

        // The raw timestamp is what gets hashed; only an encoded copy goes into the URL.
        final String timeStamp = Utils.getGmtTimestamp();
        String customLoginUrl = LatApp.instance.configManager.getAppConfig().getPaywall().getApiBaseUrl() + "registration/trbsecurity/social_signon_redirect?returnMasterId=true&";
        String tempUrl = LatApp.instance.configManager.getAppConfig().getPaywall().getCallbackUrl();

        final String finalProviderId = activity.providerId;
        String merchant_token = "";
        String tempTimeStamp;
        try {
            merchant_token = Utils.md5Hash(timeStamp, Constants.productPhrase);
            // Encoding turns the slashes, the space and the colon of the MM/dd/yyyy HH:mm value
            // into %2F, + and %3A.
            tempTimeStamp = URLEncoder.encode(timeStamp, "UTF-8");
        } catch (Exception ignored) {
            // If either call throws, the raw timestamp goes into the URL, and the token keeps
            // whatever value it had when the exception hit.
            tempTimeStamp = timeStamp;
        }

        String url = customLoginUrl + "product_code=" + Constants.productCode + "&date_time=" + tempTimeStamp + "&partner_token=" + merchant_token + "&providerId=" + finalProviderId + "&callbackUrl=" + tempUrl;

        // Only this provider value uses a Custom Tab. The bind result is only logged, so a failed
        // bind opens nothing.
        if("FACEBOOK_WEBVIEW".equalsIgnoreCase(activity.provider)){
            boolean isCustomTabsInited = CustomTabsClient.bindCustomTabsService(activity, "com.android.chrome", new LoginCustomTabsConnection(activity, url));
            Log.d("isCustomTabInited", "" + isCustomTabsInited);
        }else{
            SocialWebLoginActivity.webView.loadUrl(url);
        }

        activity.subscriber = singleSubscriber;
    }
}

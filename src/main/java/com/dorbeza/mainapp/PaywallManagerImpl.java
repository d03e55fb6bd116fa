/*
 * Supplies paywall details for this app: SKU lists read from the app config through the LatApp
 * singleton, a password rule, thank-you text chosen from the signed-in user and purchase, styled
 * have-account text and the social login intent.
 */
package com.dorbeza.mainapp;

import android.app.Activity;
import android.content.Intent;

import com.dorbeza.R;
import com.dorbeza.LatApp;
import com.dorbeza.paywall.ui.SocialWebLoginActivity;
import com.main.paywall.PaywallHelper;
import com.main.paywall.TextFormatter;
import com.main.paywall.database.model.User;
import com.main.paywall.ui.LoginActivity;
import com.selrator.AbstractBasePaywallManager;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Paywall manager implementation
 */

public class PaywallManagerImpl extends AbstractBasePaywallManager {
    public List<String> getAccessSkus() {
        // LatApp.instance and its config manager must already be set up, since this chain has no
        // null checks.
        return LatApp.instance.configManager.getAppConfig().getPaywall().getValidSkusForAccess();
    }

    public List<String> getPurchaseSkus() {
        return LatApp.instance.configManager.getAppConfig().getPaywall().getValidSkusForPurchase();
    }

    /**
     * Needs at least one letter, at least one digit and six or more characters of any kind, spaces
     * included: "abc123" passes and "abcdef" fails.
     */
    public static final Pattern PASSWORD_PATTERN =
            Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)([\\s\\S]){6,}$");

    public String getThankYouText(Activity act, int thankYouType) {
        User u = PaywallHelper.getInstance().getLoggedInUser();
        boolean isBecomingFreeUser = u != null && u.getSubscriptionProvider().equals("APPSTORE-APPONLY");
        // App-only text wins when the purchase matches that SKU or the user's provider is
        // APPSTORE-APPONLY. Otherwise type 3 gives the generic text and any other type the
        // subscribed text, so a user on another provider with type 1 gets
        // thankyou_text_logged_in_subscribed.
        int body = (PaywallHelper.getInstance().isSkuEqualsTo("471197198") || isBecomingFreeUser) ?
                R.string.thankyou_text_generic_app_only : (thankYouType == 3) ?
                R.string.thankyou_text_generic :
                R.string.thankyou_text_logged_in_subscribed;

        return act.getString(body);
    }

    public CharSequence getHaveAccountText(Activity act) {
        TextFormatter.TextStyle linkMainStyle = new TextFormatter.TextStyle(act.getColor(R.color.link), false, 0, true);
        return new TextFormatter().parts(act.getString(R.string.have_account))
                .format(new TextFormatter.TextStyle[]{linkMainStyle});
    }

    public Intent getSocialLoginIntent(LoginActivity loginActivity, String providerId) {
        Intent intent = new Intent(loginActivity, SocialWebLoginActivity.class);
        intent.putExtra("extras_provider", providerId);
        return intent;
    }
}

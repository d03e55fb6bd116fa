/*
 * Settings screen that hosts SettingsFragment and answers its callbacks. The fragment asks this
 * activity to show error or alert dialogs, progress, the buy-subscription page or offline
 * preferences, and purchase outcomes lead to ThankYouActivity. showTitleImage switches the toolbar
 * between an image and the settings title text, and runs on create, back, resume and when the
 * subscription page opens. onResume also sends a page view for screenName, with user ids when
 * someone is signed in.
 */
package com.dorbeza.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbeza.R;
import com.dorbeza.fragments.SettingsFragment;
import com.dorbeza.util.EdgeToEdgeUtil;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.User;
import com.main.paywall.ui.BillingBaseActivity;
import com.main.paywall.ui.BuySubscriptionFragment;
import com.main.paywall.ui.ThankYouActivity;
import com.selrator.settings.SettingsOfflineFragmentV1;
import com.ixtania.android_google_analytics.AnalyticsUtils;
import com.ixtania.android_google_analytics.ElriFenUtils;
import com.evrerel.android.commons.util.Utils;

import java.util.HashMap;

public class SettingsActivity extends BillingBaseActivity implements SettingsFragment.FragmentInteraction {
    /**
     * Set only by openBuySubscription; updateUIPromptingLoginPostPurchase finishes the activity
     * only when it is non-null.
     */
    public BuySubscriptionFragment subscriptionFragment = null;
    /**
     * Created in onCreate and used in onResume, which runs after it.
     */
    public AnalyticsUtils analyticsUtils = null;
    public ElriFenUtils elriFenUtils = null;
    public final String screenName = "SettingsActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated layout uses PreferenceStyle.
        setTheme(R.style.PreferenceStyle);
        setContentView(R.layout.activity_settings);

        initToolbar(getString(R.string.settings_toolbar_title));
        showTitleImage(false);

        openFragment(new SettingsFragment(), false);
        Utils.forcePortraitOnSmallScreen(this);

        analyticsUtils = new AnalyticsUtils(this);
        elriFenUtils = new ElriFenUtils();
        EdgeToEdgeUtil edgeToEdgeUtil = new EdgeToEdgeUtil();
        edgeToEdgeUtil.applyEdgeToEdge(this);
    }

    @Override
    public final int getFragmentContainerViewId() {
        return R.id.fragment_container;
    }

    @Override
    public final void complain(String message) {
        // Both messages use the same confirmation dialog with an "OK" button, differing only in
        // the "Error" or "Alert" title.
        openConfirmationDialogFragment("Error", message, "OK", null);
    }

    @Override
    public final void alert(String message) {
        openConfirmationDialogFragment("Alert", message, "OK", null);
    }

    @Override
    public final void setWaitScreen(boolean set) {
        // Wait-screen and progress requests both drive the same progress dialog.
        openProgressDialogFragment(set);
    }

    @Override
    public final void showProgress(boolean pro) {
        openProgressDialogFragment(pro);
    }

    @Override
    public final void openBuySubscription() {
        subscriptionFragment = buySubscriptionFragment();
        openFragment(subscriptionFragment, false);
        // The subscription page is the only case here that shows the title image instead of the
        // settings text.
        showTitleImage(true);
    }

    @Override
    public final void openOfflinePreferences() {
        openFragment(new SettingsOfflineFragmentV1(), true);
    }

    @Override
    public final void updateUIWithThankYou() {
        Log.d("thankyouScreenCheck", "SettingsActivity- updateUIWithThankYou");
        startActivity(ThankYouActivity.getLauncherIntent(this,
                1, true, null));
        // Always finishes after launching the thank-you screen with 1, unlike the login prompt
        // below.
        finish();
    }

    @Override
    public final void updateUIPromptingLoginPostPurchase() {
        Log.d("thankyouScreenCheck", "SettingsActivity- updateUIPromptingLoginPostPurchase");
        startActivity(ThankYouActivity.getLauncherIntent(this,
                2, true, null));
        // With 2, this activity finishes only if the subscription page was opened here.
        if (subscriptionFragment != null) {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Going back, for example from the subscription page, restores the text title.
        showTitleImage(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        showTitleImage(false);

        User user = DataHelper.getLoggedInUser();
        HashMap elriFenUserDetails = new HashMap<>();
        PaywallHelper paywallHelper = PaywallHelper.getInstance();

        // Ids are added only for a logged-in or Auth0 user, keyed by the ElriFen property ids;
        // otherwise an empty map is sent.
        if (paywallHelper.isUserLoggedIn() || paywallHelper.isAuth0Login()) {
            elriFenUserDetails.put(elriFenUtils.getEmailPropertyId(), user.getUserId());
            elriFenUserDetails.put(elriFenUtils.getAuth0IdValue(), user.getUuid());
        }

        analyticsUtils.sendElriFenPageView(screenName, this, elriFenUserDetails);
    }

    public final void showTitleImage(boolean show) {
        ImageView titleImage = (ImageView) findViewById(R.id.title_image);
        TextView titleText = (TextView) findViewById(R.id.title_text);

        // The action bar's own title is turned off so only the custom image or text shows.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (show) {
            titleImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            titleImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            // The text branch also sets the colour and the settings title text each time, not only
            // its visibility.
            titleText.setTextColor(getColor(R.color.Toolbar_Text_Primary));
            titleText.setText(getResources().getString(R.string.settings_toolbar_title));
        }
    }

}

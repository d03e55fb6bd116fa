/*
 * Opens Settings and asserts the reader is not premium, then clicks the buy preference and waits
 * for the buy fragment in the support manager. It taps the monthly button twice. The first tap,
 * unapproved, shows an AppCompat alert and starts nothing. After approveNextPurchase the second
 * tap starts the thank-you screen at once, makes the reader premium and finishes Settings. That
 * screen, built for a signed-out reader, offers only a log-in link, which starts the log-in
 * screen.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.SettingsActivity;
import com.dorbeza.fragments.SettingsFragment;
import com.dorbeza.server.ContentServer;
import com.main.paywall.PaywallHelper;
import com.main.paywall.BillingHelper;
import com.main.paywall.ui.BuySubscriptionFragment;
import com.main.paywall.ui.LoginActivity;
import com.main.paywall.ui.ThankYouActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Subscribing from Settings: the buy screen lists the configured subscriptions, the store refuses
 * an unapproved purchase (the reader sees the error and stays unpaid), and an approved one leads
 * a signed-out reader to the thank-you screen that asks to log in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class SubscribeJob {
    /**
     * A fresh server per test, created in setUp and stopped in tearDown.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
        // Users are cleared so the reader starts signed out and unpaid.
        PaywallHelper.getInstance().cleanUsers();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buyFromSettingsIsRefusedUntilTheStoreApproves() throws Exception {
        SettingsActivity activity = OlderJobs.openSettings().get();
        // The settings fragment sits in the platform fragment manager, under the same container id
        // the buy fragment later uses in the support manager.
        OlderJobs.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) != null);
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertFalse(PaywallHelper.getInstance().isPremiumUser());

        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("prefBuySubscription"));
        OlderJobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        BuySubscriptionFragment buy = (BuySubscriptionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The monthly option is found by its view tag and must be a Button.
        View monthly = buy.getView().findViewWithTag("monthlysub");
        assertTrue(monthly instanceof Button);

        monthly.performClick();
        // The refusal shows as an AppCompat alert dialog, which is polled for. The reader stays
        // unpaid and no screen starts.
        OlderJobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertFalse(PaywallHelper.getInstance().isPremiumUser());
        assertNull(shadowOf(activity).getNextStartedActivity());

        BillingHelper.approveNextPurchase();
        // With the purchase approved, the thank-you intent is already there right after the click,
        // with no wait.
        monthly.performClick();
        Intent thanks = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        // 0 is the fallback, so a missing screen-type extra fails this check.
        assertEquals(2, thanks.getIntExtra(ThankYouActivity.EXTRA_SCREEN_TYPE, 0));
        assertTrue(PaywallHelper.getInstance().isPremiumUser());
        assertTrue(activity.isFinishing());

        ThankYouActivity thankYou = Robolectric.buildActivity(ThankYouActivity.class, thanks).setup().get();
        Button login = thankYou.findViewById(R.id.login_link);
        assertEquals("Log in", login.getText().toString());
        // Only the log-in link is offered, and the done link is hidden.
        assertEquals(View.GONE, thankYou.findViewById(R.id.done_link).getVisibility());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(thankYou).getNextStartedActivity().getComponent().getClassName());
    }
}

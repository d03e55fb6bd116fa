/*
 * Each test signs a reader in by writing a user straight into the access helper, then opens
 * Settings from the main screen's toolbar through OlderJobs. It drives the settings fragment by
 * calling onPreferenceTreeClick directly and answers the dialogs it shows. Dialogs and started
 * screens are read through Robolectric's shadows rather than the UI.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Button;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.SettingsActivity;
import com.dorbeza.fragments.SettingsFragment;
import com.dorbeza.server.ContentServer;
import com.main.paywall.PaywallHelper;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.ui.LoginActivity;
import com.selrator.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings of the older program: a signed-in reader logs out after confirming, a signed-out
 * reader is sent to the log-in screen, and deleting the account takes five confirmations, logs
 * out and opens the deletion page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class SettingsJob {
    /**
     * A fresh server per test, created in setUp and stopped in tearDown.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
        // Stored users are cleared before each test, so one signed in elsewhere can't change the
        // preference titles, and again in tearDown.
        PaywallHelper.getInstance().cleanUsers();
    }

    @After
    public void tearDown() {
        PaywallHelper.getInstance().cleanUsers();
        server.stop();
    }

    /**
     * The display name set here becomes the log-in preference's summary and is quoted in the
     * log-out question.
     */
    private static void signIn() {
        CommonUser reader = new CommonUser();
        reader.email = "reader@example.org";
        reader.displayName = "Pat Reader";
        reader.guid = "g-settings";
        PaywallHelper.getInstance().getAccessHelper().updateUser(reader);
    }

    /**
     * Settings uses the platform fragment manager, not the support one. This returns null until
     * the fragment is attached, so callers wait for it first.
     */
    private static SettingsFragment settings(SettingsActivity activity) {
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void logOutThenLogInOpensTheLogInScreen() throws Exception {
        signIn();
        SettingsActivity activity = OlderJobs.openSettings().get();
        OlderJobs.waitFor(() -> settings(activity) != null);
        SettingsFragment fragment = settings(activity);
        Preference login = fragment.findPreference("prefLogin");
        assertEquals("Click to log out", login.getTitle().toString());
        assertEquals("Pat Reader", login.getSummary().toString());

        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), login);
        // The latest alert dialog is the one the click just showed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to log out as Pat Reader ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out may finish later, so it is polled before asserting.
        OlderJobs.waitFor(() -> !PaywallHelper.getInstance().isUserLoggedIn());
        assertFalse(PaywallHelper.getInstance().isUserLoggedIn());
        // The same Preference object is updated in place, so its title now shows the sign-in text.
        assertEquals(activity.getString(R.string.pref_signin_or_create_account), login.getTitle().toString());

        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), login);
        // Signed out, the same click starts the log-in screen instead of asking.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deleteAccountTakesFiveConfirmations() throws Exception {
        signIn();
        SettingsActivity activity = OlderJobs.openSettings().get();
        OlderJobs.waitFor(() -> settings(activity) != null);
        SettingsFragment fragment = settings(activity);
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference("prefDeleteAccount"));
        Button delete = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_account_button);
        // Each of the first four taps leaves the reader signed in. getNextStartedActivity also
        // consumes the intent, so null means no screen was started since the last check.
        for (int i = 0; i < 4; i++) {
            delete.performClick();
            assertTrue(PaywallHelper.getInstance().isUserLoggedIn());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Only the fifth tap logs out and opens the page.
        delete.performClick();
        assertFalse(PaywallHelper.getInstance().isUserLoggedIn());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18741/older/pages/delete-account.html", page.getStringExtra("web_url_param"));
    }
}

/*
 * Logs in through the real Settings path: `logIn` waits for SettingsFragment, clicks its prefLogin
 * preference, builds LoginActivity from the intent that click started, fills email and password
 * and submits. Each test then waits for the outcome: the screen finishing and PaywallHelper
 * reporting a signed-in user, or the button's failure text with nobody signed in. PaywallHelper's
 * users are cleared before and after each test so one test's login cannot carry into the next.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Button;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.SettingsActivity;
import com.dorbeza.fragments.SettingsFragment;
import com.dorbeza.server.ContentServer;
import com.google.android.material.textfield.TextInputLayout;
import com.main.paywall.PaywallHelper;
import com.main.paywall.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Logging in from Settings with email and password: the sign-in stand-in's account is signed in
 * (unsubscribed) and Settings offers to log it out; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class LoginJob {
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
        // PaywallHelper is reached through getInstance, so its users persist across tests unless
        // cleared here.
        PaywallHelper.getInstance().cleanUsers();
    }

    @After
    public void tearDown() {
        PaywallHelper.getInstance().cleanUsers();
        server.stop();
    }

    private static SettingsFragment settings(SettingsActivity activity) {
        // The framework fragment manager, matching the android.preference classes this screen
        // uses.
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static LoginActivity logIn(SettingsActivity activity, String email, String password) throws Exception {
        OlderJobs.waitFor(() -> settings(activity) != null);
        SettingsFragment fragment = settings(activity);
        // Calls the click handler directly instead of tapping a view; it starts the login screen.
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference("prefLogin"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((TextInputLayout) login.findViewById(R.id.email_input_layout)).getEditText().setText(email);
        ((TextInputLayout) login.findViewById(R.id.pass_input_layout)).getEditText().setText(password);
        Button submit = login.findViewById(R.id.action_login);
        // The button must be enabled once both fields hold text; checked so a disabled button
        // fails here rather than as a silent click.
        assertTrue(submit.isEnabled());
        submit.performClick();
        return login;
    }

    @Test
    public void logInFromSettingsSignsTheReaderIn() throws Exception {
        ActivityController<SettingsActivity> controller = OlderJobs.openSettings();
        LoginActivity login = logIn(controller.get(), "reader@example.org", "harbor-light-7");
        // On success the login screen finishes itself; that is the signal waited for.
        OlderJobs.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(PaywallHelper.getInstance().isUserLoggedIn());
        // The account signs in without a subscription.
        assertFalse(PaywallHelper.getInstance().isPremiumUser());

        // A pause and resume makes Settings show the signed-in state: the log-out title and the
        // account's name.
        controller.pause().resume();
        Preference prefLogin = settings(controller.get()).findPreference("prefLogin");
        assertEquals("Click to log out", prefLogin.getTitle().toString());
        assertEquals("Pat Reader", prefLogin.getSummary().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        SettingsActivity activity = OlderJobs.openSettings().get();
        LoginActivity login = logIn(activity, "reader@example.org", "not-my-password");
        Button submit = login.findViewById(R.id.action_login);
        // On refusal the button's text changes and the login screen stays open.
        OlderJobs.waitFor(() -> "Authentication failed".equals(submit.getText().toString()));
        assertEquals("Authentication failed", submit.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(PaywallHelper.getInstance().isUserLoggedIn());
    }
}

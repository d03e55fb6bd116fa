/*
 * Drives NewsActivity through sign-in, registration, password reset and social sign-in, starting
 * from the Settings menu or the paywall, against a ContentServer started for each test. Before
 * every test it installs the in-memory AndroidKeyStore provider, empties ServiceLocator's services
 * and clears any test purchase, so no sign-in state carries over. It then waits until AuthFlow is
 * bound and a non-splash fragment is showing. The helpers find the visible top fragment and its
 * visible child and read dialog messages and all visible window text. waitFor runs the main looper
 * until a condition holds and fails the test if it never does.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.news.legacy.paywall.Paywall;
import com.news.mvvm.authentication.Authorization;
import com.news.server.ContentServer;
import com.news.services.AuthFlow;
import com.news.services.locator.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Sign in, register and reset a password through the news program's own screens, reached from
 * Settings (menu) and the paywall, against the sign-in stand-in of the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsNews {
    private ContentServer server;
    private ActivityController<NewsActivity> controller;
    private NewsActivity activity;

    @Before
    public void start() throws Exception {
        // The provider is installed before the activity is built, so any key store use during
        // start-up finds it, and install registers it only once per process.
        DeviceKeyStore.install();
        FreshServices.clear();
        // The purchase is reset to null so a purchase from an earlier test cannot grant article
        // access here.
        new com.news.services.BillingBroker().setTestPurchase(null);
        server = ContentServer.start();
        controller = Robolectric.buildActivity(NewsActivity.class).setup();
        activity = controller.get();
        // setup() alone is not enough, because every test navigates from the first real screen:
        // the wait holds until AuthFlow is bound and the splash fragment has given way.
        waitFor(() -> ServiceLocator.bind(AuthFlow.class) != null && top() != null
                && !top().getClass().getSimpleName().equals("Splash"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Settings → "Login or register": empty email, wrong password, then the right one. */
    @Test
    public void signInFromSettings() throws Exception {
        Fragment login = openLoginFromSettings();

        // The email is left empty while the password is a valid one, so the only error expected is
        // on the email layout.
        type(login, R.id.email, "");
        type(login, R.id.password, "reader123");
        login.requireView().findViewById(R.id.sign_in).performClick();
        idle();
        TextInputLayout emailLayout = login.requireView().findViewById(R.id.email_layout);
        assertNotNull("empty email is flagged", emailLayout.getError());

        type(login, R.id.email, "reader@primary-news.example");
        type(login, R.id.password, "wrong-password");
        login.requireView().findViewById(R.id.sign_in).performClick();
        // The wrong password must show its message in a dialog. Dismissing that dialog keeps later
        // dialogMessage checks from matching it, and the user must still be signed out.
        waitFor(() -> "Wrong email or password.".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(ServiceLocator.bind(AuthFlow.class).isLoggedIn(activity));

        type(login, R.id.password, "reader123");
        login.requireView().findViewById(R.id.sign_in).performClick();
        // Success is taken as the logged_in string appearing anywhere in the visible window. This
        // account has no subscription, so hasArticleAccess stays false.
        waitFor(() -> texts().contains(activity.getString(R.string.logged_in)));
        assertTrue(ServiceLocator.bind(AuthFlow.class).isLoggedIn(activity));
        assertFalse("no subscription", ServiceLocator.bind(AuthFlow.class).hasArticleAccess());
    }

    /** Settings → Subscribe → paywall → "Log in" → "Register now": a new account is made. */
    @Test
    public void registerFromPaywall() throws Exception {
        Fragment paywall = openPaywallFromSettings();
        TextView agreement = paywall.requireView().findViewById(R.id.agreement);
        assertEquals("terms, privacy and FAQ links", 3, ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class).length);
        // The paywall's secondary action opens the Authorization screen. Its Login child's action
        // button is then clicked to switch to Register.
        paywall.requireView().findViewById(R.id.secondary_action).performClick();
        waitFor(() -> child(Authorization.class) != null);
        top().requireView().findViewById(R.id.action).performClick();
        waitFor(() -> child(Authorization.class) instanceof com.news.mvvm.authentication.Register);
        Fragment register = child(Authorization.class);
        TextView agree = register.requireView().findViewById(R.id.agree);
        assertEquals("terms and privacy links", 2, ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class).length);

        type(register, R.id.email, "new.reader@primary-news.example");
        type(register, R.id.password, "letmein42");
        type(register, R.id.zipcode, "90012");
        // Email, password and ZIP code are all filled before sign_up, and success is judged the
        // same way as a sign-in: the logged_in text appears.
        register.requireView().findViewById(R.id.sign_up).performClick();
        waitFor(() -> texts().contains(activity.getString(R.string.logged_in)));
        assertTrue(ServiceLocator.bind(AuthFlow.class).isLoggedIn(activity));
    }

    /** Login → "Forgot password": unknown email is refused, a known one gets the instructions. */
    @Test
    public void resetPassword() throws Exception {
        Fragment login = openLoginFromSettings();
        // The lost-password switch replaces Login with ForgotPassword inside the same
        // Authorization parent, so child() finds the new screen.
        login.requireView().findViewById(R.id.switch_to_lost_password).performClick();
        waitFor(() -> child(Authorization.class) instanceof com.news.mvvm.authentication.ForgotPassword);
        Fragment forgot = child(Authorization.class);

        type(forgot, R.id.email, "nobody@primary-news.example");
        forgot.requireView().findViewById(R.id.submit).performClick();
        // An unknown email must be refused in a dialog, which is dismissed so the known email's
        // result is judged only by the email_sent text.
        waitFor(() -> "No account with this email.".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();

        type(forgot, R.id.email, "reader@primary-news.example");
        forgot.requireView().findViewById(R.id.submit).performClick();
        waitFor(() -> texts().contains(activity.getString(R.string.email_sent)));
    }

    /** Login → Google: the browser follows the sign-in service to the callback deep link, which signs in. */
    @Test
    public void socialCallbackSignsIn() throws Exception {
        openLoginFromSettings();
        View google = top().requireView().findViewById(R.id.google);
        // isShown and a non-zero height check that the button is laid out and visible, not merely
        // present in the view tree, before it is clicked.
        assertTrue("Google button can be tapped", google.isShown() && google.getHeight() > 0);
        google.performClick();
        // The click starts a browser intent. Instead of a browser, the test opens that URL itself
        // with redirects turned off and reads the Location header the sign-in service answers
        // with.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        HttpURLConnection browser = (HttpURLConnection) new URL(tab.getDataString()).openConnection();
        browser.setInstanceFollowRedirects(false);
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The callback URI must resolve to NewsActivity through the manifest's intent filters, or
        // a real browser could not hand it back to the app.
        assertEquals(NewsActivity.class.getName(), activity.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        // newIntent delivers the callback to the running activity, as the browser's redirect
        // would.
        controller.newIntent(callback);
        waitFor(() -> texts().contains(activity.getString(R.string.logged_in)));
        assertTrue(ServiceLocator.bind(AuthFlow.class).isLoggedIn(activity));
    }

    // Helpers

    private Fragment openSettingsPreferences() throws Exception {
        // Settings counts as ready only once its child fragment manager holds a fragment, and the
        // first child is taken as the preference screen.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        waitFor(() -> top() instanceof com.news.legacy.preferences.Settings
                && !top().getChildFragmentManager().getFragments().isEmpty());
        return top().getChildFragmentManager().getFragments().get(0);
    }

    private Fragment openLoginFromSettings() throws Exception {
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) openSettingsPreferences();
        // Clicking the login preference by its key is expected to open Authorization with Login as
        // its visible child.
        preferences.findPreference(activity.getString(R.string.login_preference_key)).performClick();
        waitFor(() -> child(Authorization.class) instanceof com.news.mvvm.authentication.Login);
        return child(Authorization.class);
    }

    private Fragment openPaywallFromSettings() throws Exception {
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) openSettingsPreferences();
        preferences.findPreference(activity.getString(R.string.subscribe_preference_key)).performClick();
        // The check for a non-null view waits until the paywall has created its views, because the
        // caller reads them straight away.
        waitFor(() -> top() instanceof Paywall && top().getView() != null);
        return top();
    }

    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks from the newest fragment back to the oldest and returns the last-added visible
        // one, or null when none is visible.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) return fragments.get(i);
        }
        return null;
    }

    /** The shown child of the top fragment of the given type. */
    private Fragment child(Class<? extends Fragment> type) {
        Fragment top = top();
        if (!type.isInstance(top)) return null;
        FragmentManager manager = top.getChildFragmentManager();
        Fragment found = null;
        // Keeps the last visible child rather than the first, so the screen that replaced another
        // wins. A child with no view yet counts as not found, so waitFor keeps waiting.
        for (Fragment fragment : manager.getFragments()) if (fragment.isVisible()) found = fragment;
        return found != null && found.getView() != null ? found : null;
    }

    /** The message of the dialog shown last, null when none is showing. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays reachable after it is dismissed, so the isShowing check stops a
        // closed dialog's message from matching.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.requireView().findViewById(id)).setText(text);
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped along with its whole subtree, so text on hidden
        // screens never counts, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private static void idle() {
        // Only runs tasks already queued on the main looper and does not wait for work on other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (network answers come on other threads) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked again after settle returns, so a wait that ended without
        // reaching it fails with "condition not reached".
        NewsScreen.settle(condition);
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}

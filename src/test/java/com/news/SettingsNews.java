/*
 * Exercises the settings screen opened from the activity's options menu, against a ContentServer
 * that is started before each test and stopped after it. Setup installs DeviceKeyStore, clears
 * FreshServices, builds NewsActivity and waits until AuthFlow is bound and the visible top
 * fragment is no longer the one named Splash. Each test then calls openPreferences, finds
 * preferences by their string-resource keys, clicks them or drives their dialogs, and checks the
 * state that results in the preference, in AdBroker, in Storage or in UaBroker. The helpers top
 * and waitFor are shared by all tests: top finds the visible fragment, and waitFor settles the
 * screen and then asserts the condition.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.lorsavan.data.RemoteData;
import com.lorsavan.utils.Storage;
import com.news.server.ContentServer;
import com.news.services.AdBroker;
import com.news.services.AuthFlow;
import com.news.services.UaBroker;
import com.news.services.locator.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Settings from the program's menu: log out, the do-not-sell switch, the font size and the push tags. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNews {
    /**
     * A new server is started for each test and stopped in stop, so no test sees another test's
     * server.
     */
    private ContentServer server;
    private NewsActivity activity;

    @Before
    public void start() throws Exception {
        DeviceKeyStore.install();
        FreshServices.clear();
        server = ContentServer.start();
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // The condition needs three things: AuthFlow bound, a visible top fragment, and that
        // fragment not named Splash. Without this wait the tests would click menu items while the
        // splash screen is still up.
        waitFor(() -> ServiceLocator.bind(AuthFlow.class) != null && top() != null
                && !top().getClass().getSimpleName().equals("Splash"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void logOut() throws Exception {
        AuthFlow auth = ServiceLocator.bind(AuthFlow.class);
        // login answers through LiveData, whose value stays null until the reply arrives, so the
        // test polls it. The outcome is not inspected here; the logout title asserted below shows
        // that the login took effect.
        LiveData<RemoteData<String>> login = auth.login(activity, "reader@primary-news.example", "reader123");
        waitFor(() -> login.getValue() != null);

        PreferenceFragmentCompat preferences = openPreferences();
        Preference account = preferences.findPreference(activity.getString(R.string.login_preference_key));
        assertEquals(activity.getString(R.string.logout), account.getTitle().toString());
        account.performClick();
        // When the user is logged in, clicking the account entry opens a confirmation AlertDialog.
        // The test waits until it is ShadowDialog's latest dialog and then presses its positive
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout may finish after the click returns, so the title is checked only once isLoggedIn
        // reports false.
        waitFor(() -> !auth.isLoggedIn(activity));
        assertEquals(activity.getString(R.string.login_or_register), account.getTitle().toString());
    }

    @Test
    public void doNotSellAndFontSize() throws Exception {
        PreferenceFragmentCompat preferences = openPreferences();

        Preference rdp = preferences.findPreference(activity.getString(R.string.rdp_enabled_preference_key));
        assertTrue(rdp.isVisible());
        // The do-not-sell entry opens a dialog that holds a SwitchCompat with the id toggle. The
        // switch is checked before the positive button is pressed, so the confirmed value is on.
        rdp.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SwitchCompat) dialog.findViewById(R.id.toggle)).setChecked(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button click posted, before AdBroker is
        // queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdBroker.instance().isRdpEnabled(activity));

        ListPreference font = preferences.findPreference(activity.getString(R.string.font_size_preference_key));
        assertEquals("Medium", font.getSummary().toString());
        // callChangeListener runs the preference's change listener without any UI and returns true
        // when the listener accepts "Large". The summary, which started as "Medium", and the
        // stored value must both follow.
        assertTrue(font.callChangeListener("Large"));
        assertEquals("Large", Storage.get(activity, activity.getString(R.string.font_size_preference_key)));
        assertEquals("Large", font.getSummary().toString());
    }

    @Test
    public void pushTagFollowsItsCheckbox() throws Exception {
        PreferenceFragmentCompat preferences = openPreferences();
        UaBroker broker = ServiceLocator.bind(UaBroker.class);
        // The master switch is taken as child 0 of the push-notification category. The cast fails
        // if another preference is placed first.
        SwitchPreference notifications = (SwitchPreference) ((PreferenceCategory) preferences.findPreference(
                activity.getString(R.string.push_notification_preference_key))).getPreference(0);
        // The switch is turned on before the tag checks below, so the breaking-news checkbox is
        // examined with notifications enabled.
        notifications.performClick();
        assertTrue(broker.isEnabled(activity));
        CheckBoxPreference breaking = preferences.findPreference("breaking-news");
        assertEquals("Breaking news", breaking.getTitle().toString());
        assertTrue(breaking.isEnabled());
        assertFalse(broker.hasTag("breaking-news"));

        // Each click toggles the checkbox, and the broker tag is checked straight after with no
        // wait, so the tag must follow synchronously: unchecked gives no tag, checked adds it, and
        // a second click removes it.
        breaking.performClick();
        assertTrue(breaking.isChecked());
        assertTrue(broker.hasTag("breaking-news"));
        breaking.performClick();
        assertFalse(broker.hasTag("breaking-news"));
    }

    /**
     * Clicks action_settings through the activity's shadow and waits until the top fragment is the
     * legacy Settings with at least one child fragment. It returns that first child as the
     * preference fragment.
     */
    private PreferenceFragmentCompat openPreferences() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        waitFor(() -> top() instanceof com.news.legacy.preferences.Settings
                && !top().getChildFragmentManager().getFragments().isEmpty());
        return (PreferenceFragmentCompat) top().getChildFragmentManager().getFragments().get(0);
    }

    /**
     * Scans from the last fragment to the first, so the most recently added visible fragment wins.
     * It returns null when none is visible, which the setup condition tolerates.
     */
    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) return fragments.get(i);
        }
        return null;
    }

    /**
     * settle is given the condition. The assertion after it fails the test with "condition not
     * reached" if the condition still does not hold when settle returns.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        NewsScreen.settle(condition);
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}

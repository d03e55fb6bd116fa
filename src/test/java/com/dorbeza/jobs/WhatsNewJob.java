/*
 * Builds the main screen directly and waits for the what's-new dialog fragment by its tag. It then
 * checks the headline and button texts. Tapping continue must add the alert settings fragment
 * under its own tag. It must also leave a times-shown count above zero in the default shared
 * preferences. A second main screen, after the looper idles, must not add the dialog.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.dorbeza.whatsnew.AdditionalWhatsNewFragment;
import com.selrator.notifications.AlertSettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What's new: with the bundled config's whatsNew block on, the main screen shows its dialog; its
 * "dialog:alerts" action opens the alert settings (alerts are off), and once shown up to its
 * limit the next main screen doesn't show it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class WhatsNewJob {
    /**
     * A fresh server per test, created in setUp and stopped in tearDown.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bundledWhatsNewShowsOnceAndItsActionOpensAlertSettings() throws Exception {
        LatApp app = (LatApp) RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        // The dialog is added asynchronously, so its tag is polled before the cast below.
        OlderJobs.waitFor(() -> fm.findFragmentByTag("additional_whatsnew_dialog") != null);
        AdditionalWhatsNewFragment dialog = (AdditionalWhatsNewFragment) fm.findFragmentByTag("additional_whatsnew_dialog");
        assertNotNull(dialog);
        assertEquals("Alerts are here", ((TextView) dialog.getView().findViewById(R.id.headline)).getText().toString());
        assertEquals("Turn on", dialog.continueButton.getText().toString());

        dialog.continueButton.performClick();
        // Idling the main looper lets the fragment transaction started by the click run, so the
        // alerts dialog can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("alerts_dialog") instanceof AlertSettingsFragment);
        // Zero is the fallback for a missing key, so only a count written by the app passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getInt("key_additional_whats_new_times_shown1", 0) > 0);

        // The second screen reads the same preferences, and after idling no dialog tag is found.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("additional_whatsnew_dialog"));
    }
}

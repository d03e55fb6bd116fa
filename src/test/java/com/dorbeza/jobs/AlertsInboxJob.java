package com.dorbeza.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.notification.NotificationsFragment;
import com.selrator.SegmentControlFragment;
import com.selrator.notifications.AlertsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

/**
 * The alerts inbox: a reader with topics and alerts on opens Your News, whose For You / Saved /
 * Alerts control shows the inbox under Alerts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class AlertsInboxJob {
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
    public void yourNewsAlertsSegmentShowsTheInbox() throws Exception {
        LatApp app = (LatApp) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit().putBoolean("topics_selected", true)
                .putStringSet("selected_topics", Set.of("local")).commit();
        AlertsManager.getInstance().setAllEnabled(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragment instanceof SegmentControlFragment);

        main.findViewById(R.id.segment_alerts).performClick();
        FragmentManager fm = main.getSupportFragmentManager();
        OlderJobs.waitFor(() -> fm.findFragmentById(R.id.fragmentContainer) instanceof NotificationsFragment);
        assertTrue(fm.findFragmentById(R.id.fragmentContainer) instanceof NotificationsFragment);
    }
}

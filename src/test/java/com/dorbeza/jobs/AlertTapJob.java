package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.dorbeza.LatApp;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.selrator.notifications.DefaultNotificationBuilderProvider;
import com.selrator.notifications.ReadArticleReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Tapping "read" on an alert: the receiver opens the main screen with the alert's article URL,
 * marks the start as coming from a notification and cancels the notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class AlertTapJob {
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
    public void readActionOpensTheArticleOnTheMainScreen() {
        LatApp app = (LatApp) RuntimeEnvironment.getApplication();
        // What the push hook installs at start (the push SDK it lives in is not built).
        app.notificationBuilderProvider = new DefaultNotificationBuilderProvider(app);
        String url = "http://127.0.0.1:18741/older/articles/harbor-bridge-reopens";
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(7, new android.app.Notification());
        assertEquals(1, shadowOf(notifications).size());

        Intent tap = new Intent(app, ReadArticleReceiver.class)
                .putExtra("url", url).putExtra("type", "breaking").putExtra("notification_id", 7);
        new ReadArticleReceiver().onReceive(app, tap);

        Intent opened = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("INTENT_EXTRA_NOTIFICATION_URL"));
        assertEquals("breaking", opened.getStringExtra("INTENT_EXTRA_NOTIFICATION_TYPE"));
        assertTrue(opened.getBooleanExtra("INTENT_EXTRA_FROM_NOTIFICATION", false));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, shadowOf(notifications).size());
    }
}

/*
 * Runs one push alert from delivery to the opened article, with the content and push servers
 * shared by the class. The splash lets the push SDK register a token with PushServer; the test
 * then feeds a message for that token straight into PNMessagingService and fires the posted
 * notification's first action. Each later screen is found through `started`, which reads
 * Robolectric's queue of started activities, and is built by hand, so every hop (receiver, main
 * screen, article screen) happens in call order. `started` drops the intents it passes over, so it
 * must be asked for screens in the order they start.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dorbeza.LatApp;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.activities.SplashActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.OlderPager;
import com.google.firebase.messaging.RemoteMessage;
import com.velsarix.PlayServicesPresent;
import com.velsarix.android.PNMessagingService;
import com.velsarix.android.PNNotificationOpenedReceiver;
import com.velsarix.server.PushServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Tapping "Read" on a shown alert: the push SDK hands the action to the app, whose proxy and read
 * receivers open the main screen with the alert's article and cancel the notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class, shadows = PlayServicesPresent.class,
        instrumentedPackages = "com.google.android.gms.common")
public class AlertTapJob {
    private static ContentServer content;
    private static PushServer push;

    /** Up before LatApp is created, since it asks for its config and starts the push SDK. */
    @BeforeClass
    public static void startServers() {
        content = ContentServer.start();
        // The push server reads its alert data from the stubs/data/push directory and listens on
        // PushServer.PORT.
        push = new PushServer(new File("stubs/data/push"), PushServer.PORT).start();
    }

    @AfterClass
    public static void stopServers() {
        // Stopped in the reverse of their start order.
        push.stop();
        content.stop();
    }

    @Test
    public void readActionOpensTheArticleOnTheMainScreen() throws Exception {
        LatApp app = LatApp.instance;
        // Granted before the splash runs, so the app may post the alert it receives.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Token registration runs in the background; the wait ends once the push server has
        // recorded at least one token, and the first one is used.
        OlderJobs.waitFor(() -> !push.registeredTokens.isEmpty());
        String token = push.registeredTokens.get(0);
        // The service is driven directly: the message is addressed to the token and carries the
        // data the push server builds for its "bridge" alert.
        Robolectric.setupService(PNMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder(token).setData(push.pushFor(token, "bridge")).build());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The alert is taken as the first posted notification.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Read", shown.actions[0].title.toString());

        // Sending the action's PendingIntent only records a started activity here, so the receiver
        // screen is built from that intent on the next line.
        shown.actions[0].actionIntent.send();
        Robolectric.buildActivity(PNNotificationOpenedReceiver.class, started(PNNotificationOpenedReceiver.class)).setup();
        Intent opened = started(MainActivity.class);
        assertTrue(opened.getBooleanExtra("INTENT_EXTRA_FROM_NOTIFICATION", false));
        // Zero notifications left means handling the tap cancelled the alert.
        assertEquals(0, shadowOf(notifications).size());

        // Built with the receiver's intent, the main screen in turn starts the article screen for
        // the alert.
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        Intent article = started(LatArticlesActivity.class);
        LatArticlesActivity screen = Robolectric.buildActivity(LatArticlesActivity.class, article).setup().get();
        // The headline appears only after the article loads, hence the wait before the assertion.
        OlderPager.waitFor(() -> OlderPager.find(screen.getWindow().getDecorView(), android.widget.TextView.class, "Harbor bridge reopens") != null);
        assertNotNull(OlderPager.find(screen.getWindow().getDecorView(), android.widget.TextView.class, "Harbor bridge reopens"));
    }

    /** The next screen of the type started; screens the splash opens meanwhile are passed over. */
    private static Intent started(Class<?> type) throws InterruptedException {
        // A one-element array, since the lambda below can only capture an effectively final local.
        Intent[] found = new Intent[1];
        OlderJobs.waitFor(() -> {
            // Drains the queue until a match: every non-matching intent read here is consumed for
            // good.
            for (Intent next; found[0] == null && (next = shadowOf(LatApp.instance).getNextStartedActivity()) != null; ) {
                // Matched by the component's class name, so only explicit intents can match.
                if (type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        // Reports the missing screen by its simple name when the wait ends without a match.
        assertNotNull(type.getSimpleName() + " not started", found[0]);
        return found[0];
    }
}

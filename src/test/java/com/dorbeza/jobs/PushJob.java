package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorbeza.LatApp;
import com.dorbeza.activities.SplashActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.content.notifications.NotificationData;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtania.pushnotifications.PushNotificationService;
import com.velsarix.PlayServicesPresent;
import com.velsarix.android.AppMessageLayout;
import com.velsarix.android.PNMessagingService;
import com.velsarix.android.PushSDK;
import com.velsarix.server.PushServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Push in the older program: LatApp starts the push SDK with its app key, the app registers with
 * the push stand-in, a pushed alert shows as a notification and is kept in the alerts store, and
 * the app's in-app message shows over the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class, shadows = PlayServicesPresent.class,
        instrumentedPackages = "com.google.android.gms.common")
public class PushJob {
    private static ContentServer content;
    private static PushServer push;

    /** Up before LatApp is created, since it asks for its config and starts the push SDK. */
    @BeforeClass
    public static void startServers() {
        content = ContentServer.start();
        push = new PushServer(new File("stubs/data/push"), PushServer.PORT).start();
    }

    @AfterClass
    public static void stopServers() {
        push.stop();
        content.stop();
    }

    @Test
    public void registersAndShowsAndKeepsAPushedAlert() throws Exception {
        LatApp app = LatApp.instance;
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = screen.get();

        OlderJobs.waitFor(() -> !push.registeredTokens.isEmpty());
        String token = push.registeredTokens.get(0);
        RemoteMessage message = new RemoteMessage.Builder(token).setData(push.pushFor(token, "breaking")).build();
        Robolectric.setupService(PNMessagingService.class).onMessageReceived(message);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Breaking news", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        List<NotificationData> alerts = PushNotificationService.instance.alertsStorage.getAll();
        assertEquals(1, alerts.size());
        assertEquals("City council approves the new transit plan", alerts.get(0).getKicker());
        assertEquals("http://127.0.0.1:18741/article/transit-plan", alerts.get(0).getStoryUrl());

        // The in-app message the message service holds for the app shows over the screen in front,
        // in a card of the SDK's pop-up layer.
        OlderJobs.waitFor(() -> webView(splash.findViewById(android.R.id.content)) != null);
        WebView web = webView(splash.findViewById(android.R.id.content));
        assertTrue(web.getParent().getParent() instanceof AppMessageLayout);
        String page = shadowOf(web).getLastLoadData().data;
        assertTrue(new String(Base64.decode(page, Base64.DEFAULT), StandardCharsets.UTF_8).contains("Get the morning briefing"));

        // Leaving the screen closes the message, so the next one can show over the next screen.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(webView(splash.findViewById(android.R.id.content)));
        assertNull(PushSDK.Companion.getInstance().getAppMessagesManager().getDisplayedMessage());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}

package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorbeza.LatApp;
import com.dorbeza.OlderStartTest;
import com.dorbeza.R;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.activities.SplashActivity;
import com.dorbeza.activities.YourNewsOnBoardingActivity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * the app's in-app message shows over the screen in front and, closed as a screen goes, over the
 * next one, up to the main screen.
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
        assertTrue(pageLoaded(web).contains("Get the morning briefing"));

        // The splash routes a new reader to the onboarding. Leaving the screen closes the message;
        // not closed by the reader, it shows again over the onboarding, then over the main screen.
        Intent next = OlderStartTest.route(splash, 7000);
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(webView(splash.findViewById(android.R.id.content)));
        assertNull(PushSDK.Companion.getInstance().getAppMessagesManager().getDisplayedMessage());
        ActivityController<YourNewsOnBoardingActivity> onboarding = Robolectric.buildActivity(YourNewsOnBoardingActivity.class, next).setup();
        pageLoaded(webView(onboarding.get().findViewById(android.R.id.content)));
        onboarding.get().findViewById(R.id.btnText).performClick();
        onboarding.pause();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(onboarding.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(webView(onboarding.get().findViewById(android.R.id.content)));
        web = webView(main.findViewById(android.R.id.content));
        assertTrue(web.getParent().getParent() instanceof AppMessageLayout);
        assertTrue(pageLoaded(web).contains("Get the morning briefing"));

        // The reader taps the message's primary button, whose page posts the action without a type; the message goes.
        Object bridge = shadowOf(web).getJavascriptInterface("appMessageBridge");
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, "{\"iam_action\":{\"\":\"primary\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(webView(main.findViewById(android.R.id.content)));
    }

    /** The message's page, whose script reports its load through the SDK's bridge (run here, where no script engine runs). */
    private static String pageLoaded(WebView web) throws Exception {
        String page = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        Matcher script = Pattern.compile("appMessageBridge.postMessage\\('(.*?)'\\)").matcher(page);
        assertTrue(script.find());
        Object bridge = shadowOf(web).getJavascriptInterface("appMessageBridge");
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, script.group(1));
        return page;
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

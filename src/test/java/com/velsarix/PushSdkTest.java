package com.velsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.cardview.widget.CardView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.velsarix.android.AppMessageLayout;
import com.velsarix.android.PNMessagingService;
import com.velsarix.android.PushSDK;
import com.velsarix.android.PushSDKBuilder;
import com.velsarix.server.PushServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The push SDK, started through its builder with the app's key and pointed at the push stand-in,
 * registers the device, shows a pushed message as a notification and shows an in-app message over
 * the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PlayServicesPresent.class,
        instrumentedPackages = "com.google.android.gms.common")
public class PushSdkTest {
    private PushServer server;

    @Before
    public void startServer() {
        server = new PushServer(new File("stubs/data/push"), PushServer.PORT).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registersReceivesAndShowsMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // What the app's startup provider does on a device (unless an earlier test's LatApp did).
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, new Configuration.Builder().build());

        PushSDKBuilder builder = new PushSDKBuilder(app, "older-app");
        builder.setBaseUrl(server.base());
        PushSDK sdk = builder.build();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();

        // Registration: config loaded, token obtained and sent to the registration call.
        waitFor(() -> !server.registeredTokens.isEmpty());
        String token = server.registeredTokens.get(0);
        assertEquals(token, sdk.getSettings().getToken());
        assertTrue(server.requests.contains("GET /domain-settings/older-app/native/android/config"));

        // The push service delivers a message for the registered token; the SDK shows it.
        Map<String, String> data = server.pushFor(token, "breaking");
        assertNotNull(data);
        PNMessagingService service = Robolectric.setupService(PNMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder(token).setData(data).build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Breaking news", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("City council approves the new transit plan", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("breaking", shown.get(0).getChannelId());

        // The in-app message loaded from the message service is shown over the activity, as a card
        // in the pop-up layer.
        waitFor(() -> findWebView(activity.findViewById(android.R.id.content)) != null);
        WebView view = findWebView(activity.findViewById(android.R.id.content));
        assertTrue(view.getParent() instanceof CardView);
        assertTrue(view.getParent().getParent() instanceof AppMessageLayout);
        ShadowWebView web = shadowOf(view);
        String page = new String(Base64.decode(web.getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(page.contains("Get the morning briefing"));
        // Laid out, it gives the page the screen's size, then sizes its web view by the size the
        // page's meta data reports (in dp); the page's answers come back to the calls' callbacks.
        assertTrue(web.getLastEvaluatedJavascript().startsWith("AdjustMessageDims("));
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("GetMessageMetaData()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"rect\":{\"width\":300,\"height\":120}}");
        float density = Resources.getSystem().getDisplayMetrics().density;
        assertEquals((int) (300 * density), view.getLayoutParams().width);
        assertEquals((int) (120 * density), view.getLayoutParams().height);

        // The page reports its load; its primary action closing the message, posted through its
        // bridge, takes it away, and a message the reader closed doesn't follow to the next activity.
        Object bridge = web.getJavascriptInterface("appMessageBridge");
        bridge.getClass().getMethod("postMessage", String.class)
                .invoke(bridge, "{\"iam_action\":{\"\":\"pageLoadCompleted\",\"type\":null}}");
        // The page asks for a new size (its rect in dp) through the bridge, which a device calls on
        // a thread of its own; the web view takes it.
        Thread bridgeThread = new Thread(() -> {
            try {
                bridge.getClass().getMethod("postMessage", String.class).invoke(bridge,
                        "{\"iam_internal\":{\"source\":\"_pnWindowResize\",\"payload\":{\"rect\":{\"width\":280,\"height\":90}}}}");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) (280 * density), view.getLayoutParams().width);
        assertEquals((int) (90 * density), view.getLayoutParams().height);
        bridge.getClass().getMethod("postMessage", String.class)
                .invoke(bridge, "{\"iam_action\":{\"\":\"primary\",\"type\":\"CLOSE\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findWebView(activity.findViewById(android.R.id.content)));
        assertNull(sdk.getAppMessagesManager().getDisplayedMessage());
        screen.pause();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findWebView(next.findViewById(android.R.id.content)));
        assertNull(server.pushFor("unregistered-token", "breaking"));
    }

    /** A push with no landing link, naming a channel the app config lacks, shows on the config's default channel. */
    @Test
    public void aPushWithoutLinkOnAnUnknownChannelIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, new Configuration.Builder().build());
        PushSDKBuilder builder = new PushSDKBuilder(app, "older-app");
        builder.setBaseUrl(server.base());
        builder.build();
        Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> !server.registeredTokens.isEmpty());
        String token = server.registeredTokens.get(0);

        Map<String, String> data = new java.util.HashMap<>(server.pushFor(token, "breaking"));
        data.put("pn_data", "{\"notification_id\":8,\"channel_id\":\"sports\"}");
        Robolectric.setupService(PNMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder(token).setData(data).build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Breaking news", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("breaking", shown.get(0).getChannelId());
    }

    /** A message viewed as often as the frequency cap allows within its interval is not shown again. */
    @Test
    public void aMessageAtItsFrequencyCapIsNotShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, new Configuration.Builder().build());
        // Message 31 was viewed a minute ago (the default cap: once in 300 seconds).
        app.getSharedPreferences("PNSessionLIFETIME_IN_APP", 0).edit()
                .putString("am_view_count_map", "{\"31\":[" + (System.currentTimeMillis() - 60000) + "]}").commit();

        PushSDKBuilder builder = new PushSDKBuilder(app, "older-app");
        builder.setBaseUrl(server.base());
        PushSDK sdk = builder.build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        waitFor(() -> sdk.getAppMessagesManager() != null && !sdk.getAppMessagesManager().getMessages().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sdk.getAppMessagesManager().getDisplayedMessage());
        assertNull(findWebView(activity.findViewById(android.R.id.content)));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

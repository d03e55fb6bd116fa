package com.quadator.connatixplayersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import com.dorbeza.R;
import com.quadator.connatixplayersdk.external.AppSettings;
import com.quadator.connatixplayersdk.external.ConnatixPlayerListener;
import com.quadator.connatixplayersdk.external.Customization;
import com.quadator.connatixplayersdk.external.ElementsConfig;
import com.quadator.connatixplayersdk.external.ElementsPlayer;
import com.quadator.connatixplayersdk.external.EventType;
import com.quadator.connatixplayersdk.external.NextVideoMode;
import com.quadator.connatixplayersdk.external.PlaybackMode;
import com.quadator.connatixplayersdk.external.PlayerEvent;
import com.quadator.connatixplayersdk.external.PlayerSettings;
import com.quadator.connatixplayersdk.internal.managers.WebPlayerInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * An article's video player (built with the settings the article's media holder uses) renders the
 * player page for its settings, and the page's events reach the app through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleVideoPlayer {

    @Test
    public void videoPlayerLoadsItsSettingsAndReportsPlayback() throws Exception {
        // The player pings its vendor when it renders; that request goes to a closed local port.
        String proxyHost = System.getProperty("https.proxyHost");
        String proxyPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            renderAndPlay();
            // The ping runs on its own thread; it ends (and quits) before the proxy is restored.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("EarliestPlayerInitThread".equals(thread.getName())) thread.join(10000);
            }
        } finally {
            restore("https.proxyHost", proxyHost);
            restore("https.proxyPort", proxyPort);
        }
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key); else System.setProperty(key, value);
    }

    private void renderAndPlay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PlayerEvent> holderEvents = new ArrayList<>();
        ConnatixPlayerListener holder = holderEvents::add;
        ElementsPlayer player = new ElementsPlayer(activity, holder);
        activity.setContentView(player);
        List<PlayerEvent> events = new ArrayList<>();
        player.setOnPlayerEvent(event -> {
            events.add(event);
            return Unit.INSTANCE;
        });

        ElementsConfig config = new ElementsConfig("player-7f3a", "",
                new AppSettings("", "", Collections.singletonList("news"), true, false, "", null, null),
                new PlayerSettings(PlaybackMode.SCROLL_TO_PLAY, null, NextVideoMode.NEXT,
                        new Customization(true, 16, 9, null, null, null, null, null, null, null, null, null, null, null, null, null),
                        null, null, null, null, null, null, null, null, null, null),
                "media-2291", null, null, null, null, null, null, null, null);
        player.setConfig(config);

        WebView webView = player.findViewById(R.id.playerWebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The advertising id is read on a worker thread before the page is rendered.
        for (int i = 0; i < 100 && shadowWebView.getLastLoadDataWithBaseURL() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ShadowWebView.LoadDataWithBaseURL page = shadowWebView.getLastLoadDataWithBaseURL();
        assertNotNull("player page rendered", page);
        assertTrue(page.data, page.data.contains("connatix.player.omid.js?cid="));
        assertTrue(page.data, page.data.contains("\"playerId\":\"player-7f3a\""));
        assertTrue(page.data, page.data.contains("\"mediaId\":\"media-2291\""));

        // The page reports that playback started; the player hands the event to the app.
        WebPlayerInterface bridge = (WebPlayerInterface) shadowWebView.getJavascriptInterface("androidSDKInterface");
        bridge.getPlayerEvent("play", "{\"mediaId\":\"media-2291\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(EventType.PLAY, events.get(0).getType());
        assertEquals("media-2291", events.get(0).getPayload().get("mediaId"));
    }
}

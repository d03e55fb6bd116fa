package com.evrerel.flagship.features.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.galvenor.sdk.TrinityPlayerView;
import ai.galvenor.sdk.tts.controller.DefaultTTSPlayer;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.activities.SplashActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.evrerel.flagship.features.articles.recycler.holders.PlayableMediaViewHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * From the older program's start, a Top News story whose body holds an audio item and a video item
 * opens in the article pager: the audio player renders its page for the story and hands the page's
 * touch messages to the pager, and the video player renders with its settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorbeza.LatApp.class, qualifiers = "w360dp-h2400dp")
public class ArticleMediaTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || String.valueOf(((TextView) view).getText()).contains(text))) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aStoryShowsItsAudioAndVideoPlayers() throws Exception {
        // The video player pings its vendor when it renders; that request goes to a closed local port.
        String proxyHost = System.getProperty("https.proxyHost");
        String proxyPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            openStoryAndCheckPlayers();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("EarliestPlayerInitThread".equals(thread.getName())) thread.join(10000);
            }
        } finally {
            if (proxyHost == null) System.clearProperty("https.proxyHost"); else System.setProperty("https.proxyHost", proxyHost);
            if (proxyPort == null) System.clearProperty("https.proxyPort"); else System.setProperty("https.proxyPort", proxyPort);
        }
    }

    private void openStoryAndCheckPlayers() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
                .edit().putBoolean("your_news_on_boarded", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertNotNull("splash routed nowhere", next[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        View front = main.getWindow().getDecorView();
        String headline = "Night ferry returns for the winter";
        waitFor(() -> find(front, TextView.class, headline) != null);
        View cell = find(front, TextView.class, headline);
        assertNotNull("story on the Top News front", cell);
        while (!cell.hasOnClickListeners() && cell.getParent() instanceof View) cell = (View) cell.getParent();
        cell.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tap opened nothing", open);

        LatArticlesActivity article = Robolectric.buildActivity(LatArticlesActivity.class, open).setup().get();
        View page = article.getWindow().getDecorView();
        waitFor(() -> find(page, TextView.class, "The last boat now leaves the harbor") != null);
        ArticleContentView body = find(page, ArticleContentView.class, null);
        assertNotNull("story body in the pager", body);

        // The audio player renders its page for the story, its content URL in the player's config.
        waitFor(() -> find(body, TrinityPlayerView.class, null) != null);
        TrinityPlayerView audio = find(body, TrinityPlayerView.class, null);
        assertNotNull("audio player in the story", audio);
        ShadowWebView audioPage = shadowOf(find(audio, WebView.class, null));
        waitFor(() -> audioPage.getLastLoadDataWithBaseURL() != null);
        assertNotNull("audio player page loaded", audioPage.getLastLoadDataWithBaseURL());
        String player = audioPage.getLastLoadDataWithBaseURL().data;
        assertTrue(player, player.contains("readContentConfig"));
        assertTrue(player, player.contains((server.getBase() + "/older/articles/night-ferry-returns").replace("/", "\\/")));
        // A touch on the player (its page's message) holds the story's list still until it ends.
        DefaultTTSPlayer.WebAppInterface bridge =
                (DefaultTTSPlayer.WebAppInterface) audioPage.getJavascriptInterface("trinityPostMessageListener");
        bridge.postMessage("{\"origin\":\"https://player.example\",\"data\":{\"type\":\"TRINITY_TTS\",\"value\":{\"action\":\"touchStart\",\"message\":{}}}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(body.layoutManager.isDragging);
        bridge.postMessage("{\"origin\":\"https://player.example\",\"data\":{\"type\":\"TRINITY_TTS\",\"value\":{\"action\":\"touchEnd\",\"message\":{}}}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(body.layoutManager.isDragging);

        // The video player renders with the video's player and media ids.
        body.scrollToPosition(body.getAdapter().getItemCount() - 1);
        waitFor(() -> body.findViewHolderForAdapterPosition(body.getAdapter().getItemCount() - 1) != null);
        Object holder = body.findViewHolderForAdapterPosition(body.getAdapter().getItemCount() - 1);
        assertTrue("video holder: " + holder, holder instanceof PlayableMediaViewHolder);
        PlayableMediaViewHolder video = (PlayableMediaViewHolder) holder;
        assertNotNull("video player in the story", video.player);
        ShadowWebView videoPage = shadowOf((WebView) video.player.findViewById(R.id.playerWebView));
        waitFor(() -> videoPage.getLastLoadDataWithBaseURL() != null);
        assertNotNull("video player page rendered", videoPage.getLastLoadDataWithBaseURL());
        String settings = videoPage.getLastLoadDataWithBaseURL().data;
        assertTrue(settings, settings.contains("\"playerId\":\"player-7f3a\""));
        assertTrue(settings, settings.contains("\"mediaId\":\"media-2291\""));
        assertEquals(View.VISIBLE, video.constraintContainer.getVisibility());
    }
}

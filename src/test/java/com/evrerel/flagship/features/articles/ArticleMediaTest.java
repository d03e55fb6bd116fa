package com.evrerel.flagship.features.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evrerel.flagship.features.articles.OlderPager.find;
import static com.evrerel.flagship.features.articles.OlderPager.waitFor;
import static org.robolectric.Shadows.shadowOf;

import ai.galvenor.sdk.TrinityPlaybackService;
import ai.galvenor.sdk.TrinityPlayerView;
import ai.galvenor.sdk.tts.controller.DefaultTTSPlayer;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.evrerel.flagship.features.articles.recycler.holders.PlayableMediaViewHolder;
import com.quadator.connatixplayersdk.internal.managers.WebPlayerInterface;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;


/**
 * From the older program's start, a Top News story whose body holds an audio item and a video item
 * opens in the article pager: the audio player renders its page for the story and hands the page's
 * touch messages to the pager, and its play plays through the media session; the video player
 * renders with its settings, and its play reaches the story's video block.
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

    @Test
    public void aStoryShowsItsAudioAndVideoPlayers() throws Exception {
        // The video player pings its vendor when it renders; that request goes to a closed local port.
        String proxyHost = System.getProperty("https.proxyHost");
        String proxyPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Nothing listens on port 9 of the local host, so the vendor request fails locally instead
        // of going out to the network.
        System.setProperty("https.proxyPort", "9");
        try {
            openStoryAndCheckPlayers();
            // The player's init thread is joined for up to 10 s while the proxy is still set, so
            // its request cannot leave after the restore.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("EarliestPlayerInitThread".equals(thread.getName())) thread.join(10000);
            }
        } finally {
            // A property that was absent before is cleared rather than set, so later tests see no
            // proxy.
            if (proxyHost == null) System.clearProperty("https.proxyHost"); else System.setProperty("https.proxyHost", proxyHost);
            if (proxyPort == null) System.clearProperty("https.proxyPort"); else System.setProperty("https.proxyPort", proxyPort);
        }
    }

    private void openStoryAndCheckPlayers() throws Exception {
        TrinityPlaybackService playback = playbackService();
        try {
            openStoryAndCheckPlayers(playback);
        } finally {
            // Destroyed in finally, so the session is released even when an assertion fails.
            playback.onDestroy();
        }
    }

    /**
     * The host starts no service on a bind: the playback service is created here and its binder
     * handed to the audio player's media controller when it binds.
     */
    private static TrinityPlaybackService playbackService() {
        // Robolectric matches a bind by its intent, so the action and the component must be the
        // ones the player's controller binds with.
        Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE)
                .setClassName(RuntimeEnvironment.getApplication(), TrinityPlaybackService.class.getName());
        TrinityPlaybackService service = Robolectric.buildService(TrinityPlaybackService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        return service;
    }

    /**
     * The audio player page's play: the playback service's session player plays. The host reports
     * no page start, so the test does, as the web view would once the page has begun to load.
     */
    private static void pressAudioPlay(WebView audioPage, TrinityPlaybackService playback) throws Exception {
        // Reported by hand; without a page start the bridge is not ready.
        audioPage.getWebViewClient().onPageStarted(audioPage, "https://player.example", null);
        DefaultTTSPlayer.WebAppInterface bridge =
                (DefaultTTSPlayer.WebAppInterface) shadowOf(audioPage).getJavascriptInterface("trinityPostMessageListener");
        // A test controller gets the session, so the test can reach its player.
        MediaSession session = playback.onGetSession(MediaSession.ControllerInfo.createTestOnlyControllerInfo(
                "com.android.systemui", 0, 0, 0, 0, true, android.os.Bundle.EMPTY));
        // Waits until a controller other than the notification one, the audio player's, is
        // connected before pressing play.
        waitFor(() -> session.getConnectedControllers().stream().anyMatch(c -> !session.isMediaNotificationController(c)));
        Player player = session.getPlayer();
        // Not playing yet, so the later true comes from the play message.
        assertFalse(player.getPlayWhenReady());
        bridge.postMessage("{\"origin\":\"https://player.example\",\"data\":{\"type\":\"TRINITY_TTS\",\"value\":{\"action\":\"play\",\"message\":{}}}}");
        waitFor(player::getPlayWhenReady);
        assertTrue("the session plays", player.getPlayWhenReady());
    }

    /** The video player page's play event reaches the story's video block. */
    private static void pressVideoPlay(ShadowWebView videoPage) {
        // Cleared so that only logs from this play count.
        ShadowLog.clear();
        ((WebPlayerInterface) videoPage.getJavascriptInterface("androidSDKInterface"))
                .getPlayerEvent("play", "{\"mediaId\":\"media-2291\"}");
        // Idling lets main-thread work queued by the event run before the log check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("PlayableMediaHolder")),
                ShadowLog.getLogsForTag("PlayableMediaHolder").stream().anyMatch(l -> l.msg.contains("Event Type: play")));
    }

    private void openStoryAndCheckPlayers(TrinityPlaybackService playback) throws Exception {
        LatArticlesActivity article = OlderPager.openStory("Night ferry returns for the winter").article;
        View page = article.getWindow().getDecorView();
        waitFor(() -> find(page, TextView.class, "The last boat now leaves the harbor") != null);
        ArticleContentView body = OlderPager.body(page, "The last boat now leaves the harbor");
        assertNotNull("story body in the pager", body);

        // The audio player renders its page for the story, its content URL in the player's config
        // (percent-encoded in the script's query).
        waitFor(() -> find(body, TrinityPlayerView.class, null) != null);
        TrinityPlayerView audio = find(body, TrinityPlayerView.class, null);
        assertNotNull("audio player in the story", audio);
        ShadowWebView audioPage = shadowOf(find(audio, WebView.class, null));
        waitFor(() -> audioPage.getLastLoadDataWithBaseURL() != null);
        assertNotNull("audio player page loaded", audioPage.getLastLoadDataWithBaseURL());
        String player = audioPage.getLastLoadDataWithBaseURL().data;
        assertTrue(player, player.contains("readContentConfig"));
        // Slashes are escaped as \/ and then percent-encoded by Uri.encode, so "/older" appears as
        // "%5C%2Folder".
        assertTrue(player, player.contains(Uri.encode((server.getBase() + "/older/articles/night-ferry-returns").replace("/", "\\/"))));
        // A touch on the player (its page's message) holds the story's list still until it ends.
        DefaultTTSPlayer.WebAppInterface bridge =
                (DefaultTTSPlayer.WebAppInterface) audioPage.getJavascriptInterface("trinityPostMessageListener");
        bridge.postMessage("{\"origin\":\"https://player.example\",\"data\":{\"type\":\"TRINITY_TTS\",\"value\":{\"action\":\"touchStart\",\"message\":{}}}}");
        // Idling lets main-thread work queued by the message run before isDragging is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(body.layoutManager.isDragging);
        bridge.postMessage("{\"origin\":\"https://player.example\",\"data\":{\"type\":\"TRINITY_TTS\",\"value\":{\"action\":\"touchEnd\",\"message\":{}}}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(body.layoutManager.isDragging);
        // The web view is looked up again, because pressAudioPlay needs the view itself, not its
        // shadow.
        pressAudioPlay(find(audio, WebView.class, null), playback);

        // The video player renders with the video's player and media ids.
        body.scrollToPosition(body.getAdapter().getItemCount() - 1);
        // The video block is the story's last item; its holder exists only after the scroll's
        // layout pass.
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
        pressVideoPlay(videoPage);
    }
}

package ai.galvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.galvenor.sdk.tts.DefaultDIContainerFactory;
import ai.galvenor.sdk.tts.GalveNorPresenter;
import ai.galvenor.sdk.tts.TrinityPlayerListener;
import ai.galvenor.sdk.tts.controller.DefaultTTSPlayer;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The article audio player: the presenter renders the player page for an article (the player
 * script with the article and app data as its config), the page's messages reach the app's
 * listener through the JS bridge, and the playback service's media session plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleAudioPlayer {

    @Test
    public void articlePlayerLoadsItsConfigAndPlaysThroughTheMediaSession() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TrinityPlayerView playerView = new TrinityPlayerView(activity, null);
        container.addView(playerView);

        List<LinkedHashMap<String, Object>> events = new ArrayList<>();
        TrinityPlayerListener listener = events::add;
        GalveNorPresenter presenter = new GalveNorPresenter(activity, listener, new DefaultDIContainerFactory());
        String article = "https://www.example.com/news/story-about-rivers";
        presenter.internalRender(container, playerView, article);

        WebView webView = findWebView(playerView);
        assertNotNull(webView);
        ShadowWebView shadowWebView = shadowOf(webView);
        // App data is collected on an IO thread before the page is loaded.
        for (int i = 0; i < 100 && shadowWebView.getLastLoadDataWithBaseURL() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ShadowWebView.LoadDataWithBaseURL page = shadowWebView.getLastLoadDataWithBaseURL();
        assertNotNull("player page loaded", page);
        assertTrue(page.data, page.data.contains("player.example/player/embed/YOUR_PLAYER_ID/"));
        assertTrue(page.data, page.data.contains("readContentConfig"));
        // The article URL travels JSON-escaped inside readContentConfig.
        assertTrue(page.data, page.data.contains(article.replace("/", "\\/")));
        assertTrue(page.data, page.data.contains("isAutoPlay=0"));

        // The page posts a player event through its bridge; the listener gets it on the main thread.
        DefaultTTSPlayer.WebAppInterface bridge =
                (DefaultTTSPlayer.WebAppInterface) shadowWebView.getJavascriptInterface("trinityPostMessageListener");
        bridge.postMessage("{\"origin\":\"https://player.example\",\"data\":{\"type\":\"TRINITY_TTS\","
                + "\"value\":{\"action\":\"play\",\"message\":{}}}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals("https://player.example", events.get(0).get("origin"));
        assertEquals("play", ((Map<?, ?>) ((Map<?, ?>) events.get(0).get("data")).get("value")).get("action"));

        // Lock-screen control: the playback service's session player starts playing.
        TrinityPlaybackService service = Robolectric.buildService(TrinityPlaybackService.class).create().get();
        MediaSession session = service.onGetSession(MediaSession.ControllerInfo.createTestOnlyControllerInfo(
                "com.android.systemui", 0, 0, 0, 0, true, Bundle.EMPTY));
        assertNotNull(session);
        Player player = session.getPlayer();
        player.setMediaItem(MediaItem.fromUri(article));
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getPlayWhenReady());
        service.onDestroy();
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
}

/*
 * Tests video behaviour against a ContentServer that is started before each test and stopped after
 * it. The first test checks that a video on the media tab opens a VideoPageFragment. The second
 * stops the server so the media tab fails to load, restarts it, taps Retry and checks that the
 * videos come back. The third opens a story, taps its video block, and checks that the server
 * counts one ad-insertion session and that the ExoPlayer held by ExoPlayerBroker is prepared with
 * a stream URL carrying that session's id. The tests drive the screen through NewsScreen's start,
 * waitFor, expect, tap, settle and top.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.news.exo.ExoPlayerBroker;
import com.news.mvvm.media.Media;
import com.news.mvvm.videopage.VideoPageFragment;
import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Video: the media tab's videos open as video pages; a story's video block starts the player and opens its ad-insertion session. */
@RunWith(RobolectricTestRunner.class)
public class VideoNews {
    private ContentServer server;

    @Before
    public void startServer() {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mediaTabVideoOpensVideoPage() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        // Once "Videos" shows, the home screen is loaded and the media tab can be clicked.
        assertTrue(NewsScreen.waitFor(activity, "Videos"));
        activity.findViewById(R.id.action_media).performClick();
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof Media);
        NewsScreen.expect(activity, "Harbor City FC wins the cup final");

        NewsScreen.tap(activity, "Harbor City FC wins the cup final");

        assertTrue(NewsScreen.waitFor(activity, "Watch the late header that won Harbor City FC the cup."));
        assertTrue(NewsScreen.top(activity) instanceof VideoPageFragment);
    }

    @Test
    public void mediaTabRetryLoadsVideosAfterAFailedLoad() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        assertTrue(NewsScreen.waitFor(activity, "Videos"));
        // The server is stopped before the media tab is opened, so its load fails and the error
        // text shows.
        server.stop();
        activity.findViewById(R.id.action_media).performClick();
        NewsScreen.expect(activity, "Content is not available.");

        // The new server is assigned to the field, so stopServer stops this one. The first one is
        // already stopped.
        server = ContentServer.start();
        NewsScreen.tap(activity, "Retry");

        NewsScreen.expect(activity, "Harbor City FC wins the cup final");
    }

    @Test
    public void videoBlockOpensAdSessionAndPlaysItsStream() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        NewsScreen.expect(activity, "Storm brings record rainfall to the coast");
        NewsScreen.tap(activity, "Storm brings record rainfall to the coast");
        NewsScreen.expect(activity, "Storm surge at the pier");
        // Opening the story alone must not start a session; only the click below should.
        assertEquals(0, server.getSessions());

        // The video block is taken as the parent of the player view, and its image is the click
        // target.
        View block = (View) activity.findViewById(R.id.exo_player_view_activity_video).getParent();
        block.findViewById(R.id.image).performClick();
        // All three must hold at once: a session on the server, a player, and a current media item
        // on that player.
        NewsScreen.settle(() -> server.getSessions() > 0 && ExoPlayerBroker.instance().getPlayer() != null
                && ExoPlayerBroker.instance().getPlayer().getCurrentMediaItem() != null);

        assertEquals(1, server.getSessions());
        com.google.android.exoplayer2.MediaItem item = ExoPlayerBroker.instance().getPlayer().getCurrentMediaItem();
        assertNotNull("player prepared", item);
        // The expected URL is the site's master playlist with sessionId=1 appended, which matches
        // the single session counted above.
        assertEquals(ContentServer.SITE + "/news/video/storm-surge/master.m3u8?sessionId=1",
                String.valueOf(item.playbackProperties.uri));
    }
}

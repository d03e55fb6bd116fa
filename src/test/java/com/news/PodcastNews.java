package com.news;

import static org.junit.Assert.assertTrue;

import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Podcasts: the media screen's podcast tab lists the series; a series opens its episodes. */
@RunWith(RobolectricTestRunner.class)
public class PodcastNews {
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
    public void seriesOpensEpisodes() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        assertTrue(NewsScreen.waitFor(activity, "Videos"));
        activity.findViewById(R.id.action_media).performClick();
        NewsScreen.expect(activity, "Podcasts");
        NewsScreen.tap(activity, "Podcasts");
        NewsScreen.expect(activity, "City Desk");

        NewsScreen.tap(activity, "City Desk");

        NewsScreen.expect(activity, "Transit plan, explained");
    }
}

package com.evrerel.flagship.features.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.OlderPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Search in the older program: words with no hit in the content stand-in's search leave the
 * search page empty, with its no-results message, in the main screen's fragment area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class SearchTest {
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
    public void noHitShowsTheNoResultsMessage() throws Exception {
        MainActivity main = OlderPager.startMain();
        // "zeppelin" has no hit in the server's search content.
        SearchAdapter adapter = OlderPager.search(main, "zeppelin");
        assertTrue(main.currentFragment instanceof SearchFragment);
        // The footer is compared with the string resource, so rewording the message does not break
        // the test.
        assertEquals(0, adapter.getItems().size());
        assertEquals(main.getString(R.string.search_no_results_msg), adapter.getFooterMessage());
    }
}

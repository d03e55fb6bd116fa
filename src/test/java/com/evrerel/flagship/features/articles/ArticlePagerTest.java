package com.evrerel.flagship.features.articles;

import static com.evrerel.flagship.features.articles.OlderPager.find;
import static com.evrerel.flagship.features.articles.OlderPager.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorbeza.LatApp;
import com.dorbeza.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the older program's start (splash, then the main screen of an on-boarded reader), a story
 * tapped on the Top News front opens the article screen, whose flagship pager loads the story and
 * shows its headline and body text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class ArticlePagerTest {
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
    public void aTappedStoryOpensInThePager() throws Exception {
        String headline = "Harbor bridge reopens after repairs";
        OlderPager screens = OlderPager.openStory(headline);
        View page = screens.article.getWindow().getDecorView();
        String body = "Crews finished resurfacing the deck on Friday";
        waitFor(() -> find(page, TextView.class, body) != null);
        assertTrue(screens.article.getSupportFragmentManager().findFragmentByTag("ArticlesActivity.pager") instanceof ArticlesFragment);
        assertNotNull("headline in the pager", find(page, TextView.class, headline));
        assertNotNull("body text in the pager", find(page, TextView.class, body));
    }
}

/*
 * Searches from the main screen through OlderPager and expects exactly one matching result.
 * Tapping that row must start the article screen, with the story's URL first in its id list, and
 * the screen built from that intent must show the headline once it loads. Last, the app
 * controller's navigation is called directly, and the intent it starts on the main screen must
 * name the web view screen and carry the page URL.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbeza.LatApp;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.dorbeza.R;
import com.evrerel.flagship.features.articles.OlderPager;
import com.evrerel.flagship.features.search.SearchAdapter;
import com.selrator.IMainApp;
import com.selrator.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Search from the main screen's toolbar: the configured search service's results for the typed words
 * show in the main screen; a tapped result opens the article screen, which loads and shows the story.
 * The program's navigation opens a web page in the web view screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class SearchJob {
    /**
     * A fresh server per test, created in setUp and stopped in tearDown.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first walk of the view tree that returns true at the first TextView whose text
     * contains the given string. A view that is neither a TextView nor a group, or a tree with no
     * match, gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void searchThenOpenTheArticle() throws Exception {
        IMainApp app = (IMainApp) RuntimeEnvironment.getApplication();
        MainActivity main = OlderPager.startMain();
        SearchAdapter results = OlderPager.search(main, "marathon");
        assertEquals(1, results.getItems().size());
        assertEquals("City marathon draws a record field", results.getItems().get(0).getHeadline());

        // tapRow measures and lays out the list at 1080 by 1920 so the first row has a view
        // holder. It then waits for the started activity and consumes it.
        Intent open = OlderJobs.tapRow(main, main.findViewById(R.id.search_results), 0);
        assertEquals(LatArticlesActivity.class.getName(), open.getComponent().getClassName());
        String url = "http://127.0.0.1:18741/older/articles/city-marathon-record";
        assertEquals(url, open.getStringArrayListExtra("ArticlesActivity.ids").get(0));

        LatArticlesActivity article = Robolectric.buildActivity(LatArticlesActivity.class, open).setup().get();
        View root = article.getWindow().getDecorView();
        // The article loads asynchronously, so the decor view is polled. The assertion follows
        // because waitFor returns quietly on timeout.
        OlderJobs.waitFor(() -> shows(root, "City marathon draws a record field"));
        assertTrue(shows(root, "City marathon draws a record field"));

        // The navigation is driven directly rather than from a screen, so the started intent is
        // read from the activity passed in.
        app.getMainAppController().getNavigation().openWebView(main, "FAQ", "http://127.0.0.1:18741/older/pages/faq.html", null, false);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18741/older/pages/faq.html", web.getStringExtra("web_url_param"));
    }
}

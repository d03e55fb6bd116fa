/*
 * Tests toolbar search against the content server. The search helper starts the activity, waits
 * for the home headline, clicks the search menu item, and waits until SearchResults is on top with
 * a SearchView in the tree. It then submits the query. The tests open a result as a story, search
 * again after going back from a story, and check the empty text when nothing matches.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.news.mvvm.searchresults.SearchResults;
import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Search from the toolbar action: results come from the content server and open as stories. */
@RunWith(RobolectricTestRunner.class)
public class SearchNews {
    private ContentServer server;

    @Before
    public void startServer() {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fails if the search menu item is not handled. The query is submitted, not just typed,
     * because the second argument of setQuery is true.
     */
    private static NewsActivity search(String query) throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        assertTrue(NewsScreen.waitFor(activity, "City council approves downtown transit plan"));
        assertTrue(Shadows.shadowOf(activity).clickMenuItem(R.id.action_search));
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof SearchResults && find(activity.getWindow().getDecorView()) != null);
        find(activity.getWindow().getDecorView()).setQuery(query, true);
        return activity;
    }

    /**
     * Returns the first SearchView found depth-first under view, or null if there is none.
     */
    private static SearchView find(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SearchView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void findsStoriesAndOpensOne() throws Exception {
        NewsActivity activity = search("light-rail");
        assertTrue(NewsScreen.waitFor(activity, "City council approves downtown transit plan"));
        // The headline also shows on the home screen, so the results screen being on top is what
        // shows the match came from search.
        assertTrue(NewsScreen.top(activity) instanceof SearchResults);

        NewsScreen.tap(activity, "City council approves downtown transit plan");

        // The story's opening sentence confirms the result opened as a story.
        NewsScreen.expect(activity, "The city council voted 11 to 4 on Tuesday");
    }

    @Test
    public void searchFieldStaysAfterAStory() throws Exception {
        NewsActivity activity = search("light-rail");
        NewsScreen.tap(activity, "City council approves downtown transit plan");
        NewsScreen.expect(activity, "The city council voted 11 to 4 on Tuesday");
        // Going back from the story must return to SearchResults with its search field still
        // present.
        activity.onBackPressed();
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof SearchResults && find(activity.getWindow().getDecorView()) != null);

        // A second query in the same field must still search, giving the no-results text for
        // "zeppelin".
        find(activity.getWindow().getDecorView()).setQuery("zeppelin", true);

        NewsScreen.expect(activity, "No results found.");
    }

    @Test
    public void noResultsShowsEmptyText() throws Exception {
        NewsActivity activity = search("zeppelin");
        NewsScreen.settle(() -> activity.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        // The empty text must be among the visible texts exactly, not just as a prefix.
        assertTrue(NewsScreen.texts(activity).contains("No results found."));
    }
}

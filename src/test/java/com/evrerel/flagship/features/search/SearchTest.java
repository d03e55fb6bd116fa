package com.evrerel.flagship.features.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dorbeza.LatApp;
import com.dorbeza.search.LatSearchManager;
import com.dorbeza.server.ContentServer;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.android.volley.toolbox.ImageLoaderProvider;
import com.evrerel.flagship.content.search.SearchResultItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Search in the older program: the search page asks the app's search manager, which queries the
 * content stand-in's search, and lists the hits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class SearchTest {
    private ContentServer server;

    /** A plain host giving the search page the app's search manager and image loader. */
    public static class Host extends FragmentActivity implements SearchManagerProvider, ImageLoaderProvider {
        final SearchManager searchManager = new LatSearchManager();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
        }

        @Override public SearchManager getSearchManager() { return searchManager; }
        @Override public AnimatedImageLoader getImageLoader() { return ((LatApp) getApplication()).volleyManager.animatedImageLoader; }
    }

    @Before
    public void startServer() {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheHitsOfAQuery() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SearchFragment search = new SearchFragment();
        search.baseUrl = ((LatApp) host.getApplication()).configManager.getAppConfig().getSearchUrl();
        search.query = "bridge";
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, search).commitNow();

        SearchAdapter adapter = (SearchAdapter) ((com.evrerel.view.nested.NestedAdapter)
                ((com.evrerel.view.nested.NestedListView) search.getView().findViewById(com.dorbeza.R.id.search_results)).getAdapter()).getAdapter();
        for (int i = 0; i < 100 && !adapter.getSearchDone(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("search done", adapter.getSearchDone());
        assertEquals(1, adapter.getItems().size());
        SearchResultItem hit = adapter.getItems().get(0);
        assertEquals("Harbor bridge reopens after repairs", hit.getHeadline());
    }
}

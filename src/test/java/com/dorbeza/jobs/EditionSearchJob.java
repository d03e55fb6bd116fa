package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.LatApp;
import com.dorbeza.server.ContentServer;
import com.sollario.psreadersdk.activity.search.PSSearchActivity;
import com.sollario.psreadersdkcontainer.activity.ContainerReplicaActivity;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/**
 * Search from the Newspaper tab: an edition tapped in the hub opens in the replica reader, whose Search
 * button opens the search screen for that edition; a search there lists the edition's matching article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class EditionSearchJob {
    /**
     * Started and stopped around each test, so reader.requests holds only this test's requests.
     */
    private ContentServer server;
    private ReaderServer reader;

    @Before
    public void setUp() {
        server = ContentServer.start();
        reader = ReaderServer.start();
    }

    @After
    public void tearDown() {
        // Stopped in the reverse of the start order.
        reader.stop();
        server.stop();
    }

    @Test
    public void searchFromTheReaderListsTheMatchingArticle() throws Exception {
        // An edition tapped in the hub opens in the replica reader, whose Search button opens the search
        // screen for that edition.
        ContainerReplicaActivity replica = NewspaperTabJob.openNewestEdition(OlderJobs.startMain());
        Intent searchIntent = NewspaperTabJob.tapReaderButton(replica, "Search");
        assertNotNull("the Search button opened nothing", searchIntent);
        assertEquals(PSSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        // The id of the newest edition, the one openNewestEdition taps.
        assertEquals("e2026-12-12", searchIntent.getStringExtra("arg_edition_id"));

        ActivityController<PSSearchActivity> controller = Robolectric.buildActivity(PSSearchActivity.class, searchIntent).setup();
        PSSearchActivity search = controller.get();
        // A query arrives as the platform's search intent; its one hit comes from the server as an object.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "harbour"));
        RecyclerView results = search.findViewById(com.dorbeza.R.id.recyclerView);
        // The adapter can be null until the first result arrives, hence both checks.
        OlderJobs.waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        // A request to the search endpoint shows the hit came from the reader server.
        assertTrue(reader.requests.contains("/html5/searchjson.aspx"));
        assertEquals(1, results.getAdapter().getItemCount());
        // The adapter is cast because RecyclerView exposes it only as its base type.
        SearchResult hit = (SearchResult) ((com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter<?, ?>) results.getAdapter()).getItems().get(0);
        assertEquals("Harbour bridge reopens", hit.getDisplayName());
        assertEquals(1, hit.getPageNum());
    }
}

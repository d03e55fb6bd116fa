package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.LatApp;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.sollario.psreadersdk.activity.search.PSSearchActivity;
import com.sollario.psreadersdkcontainer.activity.ContainerReplicaActivity;
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaPublicationFragment;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.ReaderManagerInstance;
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
 * Search from the Newspaper tab: an edition tapped in the hub opens in the replica reader, whose search
 * action opens the search screen for that edition; a search there lists the edition's matching article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class EditionSearchJob {
    private ContentServer server;
    private ReaderServer reader;

    @Before
    public void setUp() {
        server = ContentServer.start();
        reader = ReaderServer.start();
    }

    @After
    public void tearDown() {
        reader.stop();
        server.stop();
    }

    @Test
    public void searchFromTheReaderListsTheMatchingArticle() throws Exception {
        MainActivity main = OlderJobs.startMain();
        ReplicaPublicationFragment list = NewspaperTabJob.openHub(main);
        assertNotNull("no edition list in the hub", list);

        // Tap the newest edition: the hub opens it in the container's replica reader.
        Intent opened = OlderJobs.tapRow(main, list.getRecyclerView(), 0);
        assertNotNull("the tapped edition opened nothing", opened);
        assertEquals(ContainerReplicaActivity.class.getName(), opened.getComponent().getClassName());
        ContainerReplicaActivity replica = Robolectric.buildActivity(ContainerReplicaActivity.class, opened).setup().get();

        // The reader's search action (what a configured search button sends; the bundled config has none)
        // opens the search screen for the open edition.
        OlderJobs.waitFor(() -> replica.getReader() != null && replica.getReader().getPageCount() > 0);
        ReaderManagerInstance.getInstance().getActionManager().notify(new Action(Action.ActionName.OPEN_SEARCH,
                Action.ActionTarget.READER_ACTIVITY_DRAWER.name(), Action.ActionParam.BUTTON_CALL, Boolean.TRUE));
        OlderJobs.waitFor(() -> shadowOf(replica).peekNextStartedActivity() != null);
        Intent searchIntent = shadowOf(replica).getNextStartedActivity();
        assertNotNull("the search action opened nothing", searchIntent);
        assertEquals(PSSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals("e2026-12-12", searchIntent.getStringExtra("arg_edition_id"));

        ActivityController<PSSearchActivity> controller = Robolectric.buildActivity(PSSearchActivity.class, searchIntent).setup();
        PSSearchActivity search = controller.get();
        // A query arrives as the platform's search intent.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "harbour"));
        RecyclerView results = search.findViewById(com.dorbeza.R.id.recyclerView);
        OlderJobs.waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        assertTrue(reader.requests.contains("/html5/searchjson.aspx"));
        assertEquals(1, results.getAdapter().getItemCount());
        SearchResult hit = (SearchResult) ((com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter<?, ?>) results.getAdapter()).getItems().get(0);
        assertEquals("Harbour bridge reopens", hit.getDisplayName());
        assertEquals(1, hit.getPageNum());
    }
}

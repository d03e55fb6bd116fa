/*
 * Each test gets fresh content and reader servers and starts the main screen anew. The first test
 * fetches two editions through the reader SDK's content manager, stores them as downloaded with
 * chosen download times, then opens the Library with `openLibrary` and checks both tabs and the
 * paid tap. The second bookmarks page 2 of the newest edition and reopens it from Bookmarks. The
 * SDK answers through callbacks, so `fetch` and `markDownloaded` pass a `listener` that fills a
 * one-element array, and the test polls that slot with OlderJobs.waitFor.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.dorbeza.LatApp;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.sollario.psreadersdkcontainer.activity.ContainerReplicaActivity;
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioBookmarksFragment;
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioDownloadsFragment;
import com.sollario.psreadersdkcontainer.ui.fragment.tab.SollaRioEditionFragment;
import com.sollario.psreadersdkcontainer.ui.fragment.tab.TabbedLibraryFragment;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The Newspaper tab's library: from the hub, a tap on its Library tab opens the Bookmarks and
 * Downloads tabs; Bookmarks opens first (nothing bookmarked: empty list), and a tap on Downloads
 * lists the downloaded editions, most recently downloaded first; a tapped one opens in the reader.
 * A page bookmarked in the reader is listed under Bookmarks and, tapped, opens its edition at that page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class LibraryTabTest {
    private ContentServer content;
    private ReaderServer server;

    @Before
    public void startServer() {
        content = ContentServer.start();
        server = ReaderServer.start();
    }

    @After
    public void stopServer() {
        // Stopped in the reverse of their start order.
        server.stop();
        content.stop();
    }

    @Test
    public void tabsListBookmarksAndDownloads() throws Exception {
        MainActivity main = OlderJobs.startMain();
        // The hub must be showing before `openLibrary` can find its SollaRioEditionFragment.
        assertNotNull("no edition list in the hub", NewspaperTabJob.openHub(main));

        // Two editions from the stand-in, stored as downloaded, the older one downloaded later.
        ReaderEdition newer = fetch("e2026-12-12");
        // Fetched through the content manager, which needs the reader server running.
        ReaderEdition older = fetch("e2026-12-11");
        // The older edition gets the later time, 2000 against 1000, so a list sorted most recently
        // downloaded first puts e2026-12-11 first, the reverse of edition order; the assertions
        // below can therefore tell the two orders apart.
        markDownloaded(newer, 1_000L);
        markDownloaded(older, 2_000L);

        TabbedLibraryFragment library = openLibrary(main);
        // No bookmarks yet: the Bookmarks tab opens first, with an empty list.
        SollaRioBookmarksFragment bookmarks = library.getBookmarksFragment();
        assertNotNull(bookmarks);
        assertEquals(0, bookmarks.getAdapter().getItemCount());

        // Tab 1 of the library is Downloads; tab 0, Bookmarks, is shown first.
        library.getTabLayout().getTabAt(1).view.performClick();
        // The Downloads fragment and its adapter appear only after the tap, so all three are
        // checked before the item count.
        OlderJobs.waitFor(() -> library.getDownloadsFragment() != null && library.getDownloadsFragment().getAdapter() != null
                && library.getDownloadsFragment().getAdapter().getItemCount() == 2);
        SollaRioDownloadsFragment downloads = library.getDownloadsFragment();
        assertNotNull(downloads);
        List<Object> editions = downloads.getAdapter().getItems();
        assertEquals(2, editions.size());
        assertEquals("e2026-12-11", ((ReaderEdition) editions.get(0)).getEditionGuid());
        assertEquals("e2026-12-12", ((ReaderEdition) editions.get(1)).getEditionGuid());

        // Tapped, a downloaded edition opens in the reader, for a subscriber only.
        assertNull("an unpaid reader opened the edition", OlderJobs.tapRow(main, downloads.getRecyclerView(), 0));
        // The same row is tapped again after subscribing; the first tap started nothing.
        OlderJobs.subscribe();
        ReaderContainerActivity replica = opened(OlderJobs.tapRow(main, downloads.getRecyclerView(), 0));
        assertEquals("e2026-12-11", replica.getCurrentEdition().getEditionGuid());
    }

    @Test
    public void aPageBookmarkedInTheReaderOpensFromBookmarks() throws Exception {
        MainActivity main = OlderJobs.startMain();
        ContainerReplicaActivity reading = NewspaperTabJob.openNewestEdition(main);
        // Page changes are applied in the background, hence the wait for page 2.
        reading.getReader().goToNextPage();
        OlderJobs.waitFor(() -> reading.getReader().getCurrentPageNum() == 2);
        assertEquals(2, reading.getReader().getCurrentPageNum());
        NewspaperTabJob.bookmarkShownPage(reading);

        SollaRioBookmarksFragment bookmarks = openLibrary(main).getBookmarksFragment();
        OlderJobs.waitFor(() -> bookmarks.getAdapter().getItemCount() == 1);
        assertEquals(1, bookmarks.getAdapter().getItemCount());
        ReaderContainerActivity replica = opened(OlderJobs.tapRow(main, bookmarks.getRecyclerView(), 0));
        // A bookmark opens specifically in ContainerReplicaActivity, while `opened` accepts any
        // ReaderContainerActivity subclass.
        assertEquals(ContainerReplicaActivity.class, replica.getClass());
        assertEquals("e2026-12-12", replica.getCurrentEdition().getEditionGuid());
        OlderJobs.waitFor(() -> replica.getReader().getCurrentPageNum() == 2);
        assertEquals(2, replica.getReader().getCurrentPageNum());
    }

    /** The hub's Library tab, tapped: its Bookmarks tab shows first. */
    static TabbedLibraryFragment openLibrary(MainActivity main) throws InterruptedException {
        // Tab 1 of the hub is its Library tab.
        SollaRioEditionFragment hub = OlderJobs.find(main.getSupportFragmentManager(), SollaRioEditionFragment.class);
        hub.getTabLayout().getTabAt(1).view.performClick();
        TabbedLibraryFragment[] shown = new TabbedLibraryFragment[1];
        // The assignment inside the condition keeps the latest lookup; the wait also covers the
        // Bookmarks fragment and its adapter, since callers read the adapter at once.
        OlderJobs.waitFor(() -> (shown[0] = OlderJobs.find(hub.getChildFragmentManager(), TabbedLibraryFragment.class)) != null
                && shown[0].getBookmarksFragment() != null && shown[0].getBookmarksFragment().getAdapter() != null);
        assertNotNull("the Library tab opened nothing", shown[0]);
        return shown[0];
    }

    /** The reader screen a tap started (the reader activity the class manager names), with its pages. */
    private static ReaderContainerActivity opened(Intent started) throws Exception {
        assertNotNull("the tap opened nothing", started);
        // The activity class is whatever the tap started, loaded by name; asSubclass throws
        // ClassCastException when it is not a ReaderContainerActivity.
        ReaderContainerActivity replica = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(ReaderContainerActivity.class), started).setup().get();
        // Waits until the reader exists and has loaded at least one page.
        OlderJobs.waitFor(() -> replica.getReader() != null && replica.getReader().getPageCount() > 0);
        return replica;
    }

    private static ReaderEdition fetch(String guid) throws InterruptedException {
        Object[] got = new Object[1];
        ReaderManagerInstance.getInstance().getContentManager().getEdition(guid, listener(got));
        OlderJobs.waitFor(() -> got[0] != null);
        // Fails with the slot's class when the callback brought a failure or the "none" marker,
        // and with null when nothing arrived.
        assertEquals(ReaderEdition.class, got[0] == null ? null : got[0].getClass());
        return (ReaderEdition) got[0];
    }

    private static void markDownloaded(ReaderEdition edition, long downloadTime) throws InterruptedException {
        // Only the local object changes here; `updateEdition` stores the change through the
        // content manager.
        edition.setIsDownloaded(true);
        edition.setDownloadTime(downloadTime);
        Object[] done = new Object[1];
        ReaderManagerInstance.getInstance().getContentManager().updateEdition(edition, listener(done));
        // Waits only for the callback to arrive; what it delivered is not checked.
        OlderJobs.waitFor(() -> done[0] != null);
    }

    /** A listener putting the content, or the failure, in slot 0. */
    private static <T extends com.sollario.reader_sdk.component.object.content.IContent> IContentManager.IContentListener<T> listener(Object[] slot) {
        return new IContentManager.IContentListener<T>() {
            @Override
            public void deliverContent(T content) {
                // A null delivery becomes "none" so a non-null slot always means the callback ran.
                slot[0] = content == null ? "none" : content;
            }

            @Override
            public void failed(ContentException e) {
                // A failure lands in the same slot, letting a waiting caller stop as well.
                slot[0] = e;
            }
        };
    }
}

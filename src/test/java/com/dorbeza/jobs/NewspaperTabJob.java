package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.sollario.CustomSollaRioEditionFragment;
import com.google.android.material.tabs.TabLayout;
import com.sollario.psreadersdk.activity.archive.PSArchiveActivity;
import com.sollario.psreadersdk.activity.bookmarks.PSBookmarksContainerActivity;
import com.sollario.psreadersdk.activity.bookmarks.PSDownloadsContainerActivity;
import com.sollario.psreadersdkcontainer.activity.ContainerPublishedEditionReaderActivity;
import com.sollario.psreadersdkcontainer.activity.ContainerReplicaActivity;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionPublication;
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaPublicationFragment;
import com.sollario.psreadersdkcontainer.ui.fragment.tab.EditionTabArchive;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarItemView;
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment;
import com.sollario.reader_sdk.fragment.popups.PSDownloadedPagesFragment;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.server.ReaderServer;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.ui.fragment.reader.content.SdkPublishedTemplatePageFragment;
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioBookmarksFragment;
import com.sollario.timessdk.ui.activity.BookmarkedEditionReaderActivity;
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * The Newspaper tab: a tap starts the e-edition container against the reader stand-in and shows the
 * edition hub, whose edition list holds the stand-in's editions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class NewspaperTabJob {
    private ContentServer server;
    private static ReaderServer reader;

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
    public void newspaperTabShowsTheEditionHub() throws Exception {
        MainActivity main = OlderJobs.startMain();
        ReplicaPublicationFragment list = openHub(main);
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(main.contentContainer.getId()) instanceof CustomSollaRioEditionFragment);
        assertEquals("Newspaper", main.toolbar.getTitle().toString());
        assertNotNull("no edition list in the hub", list);
        assertEquals("e2026-12-12", ((ReaderEdition) list.getAdapter().getItems().get(0)).getEditionGuid());
    }

    /**
     * Reading a published edition from the tab: the hub's published publication tab lists the app's
     * published editions; a tapped one opens in the container's published-edition reader, which
     * downloads it, hides its loading screen and shows its story page. Its pages, bookmarked, are listed
     * in the hub's Library; the story's bookmark, tapped, opens the bookmarked-edition reader at the story.
     */
    @Test
    public void aPublishedEditionTappedInTheHubOpensItsStory() throws Exception {
        MainActivity main = OlderJobs.startMain();
        ContainerPublishedEditionReaderActivity edition = openNewestPublished(main);
        assertEquals("pub-2026-12-12", edition.getSelectedEdition().getPublishedGuid());
        assertEquals("pub-2026-12-12-front", edition.getReader().getCurrentPage().getId());
        assertTrue(reader.requests.contains("/published/content/pub-2026-12-12/hashes.json"));
        OlderJobs.waitFor(() -> !edition.getLoadingScreenVisible());
        assertFalse("the loading screen stays", edition.getLoadingScreenVisible());

        // The front page is bookmarked; the story page shows in a template page's web view.
        bookmarkShownPage(edition);
        edition.getReader().goToIndex(1);
        OlderJobs.waitFor(() -> storyPage(edition) != null && storyPage(edition).getContentView() != null);
        assertNotNull("no story page", storyPage(edition));
        WebView page = (WebView) storyPage(edition).getContentView();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Harbour bridge reopens"));

        // Bookmarked too, the story is listed with the front page in the hub's Library under Bookmarks;
        // tapped, it opens in the bookmarked-edition reader at that page.
        bookmarkShownPage(edition);
        SollaRioBookmarksFragment bookmarks = LibraryTabTest.openLibrary(main).getBookmarksFragment();
        OlderJobs.waitFor(() -> bookmarks.getAdapter().getItemCount() == 2);
        assertEquals(2, bookmarks.getAdapter().getItemCount());
        int row = "pub-2026-12-12-story".equals(bookmarks.getBookmarkPages().get(0).getId()) ? 0 : 1;
        Intent opened = OlderJobs.tapRow(main, bookmarks.getRecyclerView(), row);
        assertNotNull("the tapped bookmark opened nothing", opened);
        assertEquals(BookmarkedEditionReaderActivity.class.getName(), opened.getComponent().getClassName());
        BookmarkedEditionReaderActivity bookmarked = Robolectric.buildActivity(BookmarkedEditionReaderActivity.class, opened).setup().get();
        OlderJobs.waitFor(() -> bookmarkedStory(bookmarked) != null && bookmarkedStory(bookmarked).getContentView() != null);
        assertEquals("pub-2026-12-12-story", bookmarked.getBookmarkReader().getCurrentPage().getId());
        WebView story = (WebView) bookmarkedStory(bookmarked).getContentView();
        assertTrue(shadowOf(story).getLastLoadDataWithBaseURL().data.contains("Harbour bridge reopens"));
    }

    /** Bookmarks the page the reader shows with its Bookmark button and waits for the bookmark's notice. */
    static void bookmarkShownPage(Activity edition) throws InterruptedException {
        boolean[] added = new boolean[1];
        IActionListener saved = a -> {
            added[0] |= a.getName() == Action.ActionName.BOOKMARK_ADDED;
            return false;
        };
        ReaderManagerInstance.getInstance().getActionManager().addObserver(saved);
        ReaderManagerInstance.getInstance().getActionManager().enableObserver(saved);
        readerButton(edition, "Bookmark").performClick();
        OlderJobs.waitFor(() -> added[0]);
        ReaderManagerInstance.getInstance().getActionManager().removeObserver(saved);
        assertTrue("the page was not bookmarked", added[0]);
    }

    private static SdkPublishedTemplatePageFragment bookmarkedStory(BookmarkedEditionReaderActivity reader) {
        BookmarkReader pages = reader.getBookmarkReader();
        Object page = pages == null || pages.getPagesAdapter() == null || pages.getViewPager() == null ? null
                : pages.getPagesAdapter().getExistingFragment(pages.getViewPager().getCurrentItem());
        return page instanceof SdkPublishedTemplatePageFragment ? (SdkPublishedTemplatePageFragment) page : null;
    }

    /** A page of a published edition, shared from the reader: the shared text names its edition and page. */
    @Test
    public void aSharedPublishedPageNamesItsEdition() throws Exception {
        ContainerPublishedEditionReaderActivity edition = openNewestPublished(OlderJobs.startMain());
        Intent chooser = readerAction(edition, Action.ActionName.SHARE_PAGE);
        assertNotNull("the share action shared nothing", chooser);
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Daily Gazette, page 1", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The hub's published tab: its newest edition, tapped, open in the container's published-edition reader. */
    static ContainerPublishedEditionReaderActivity openNewestPublished(MainActivity main) throws InterruptedException {
        assertNotNull("no edition list in the hub", openHub(main));

        // The hub's second tab: the published publication's editions, newest first, listed for the account
        // that the hub's config names.
        EditionTabArchive hub = OlderJobs.find(main.getSupportFragmentManager(), EditionTabArchive.class);
        hub.getTabLayout().getTabAt(1).select();
        FeedEditionPublication[] feed = new FeedEditionPublication[1];
        BooleanSupplier listed = () -> (feed[0] = OlderJobs.find(hub.getChildFragmentManager(), FeedEditionPublication.class)) != null
                && feed[0].getAdapter() != null && feed[0].getAdapter().getItemCount() > 0
                && feed[0].getAdapter().getItems().get(0) instanceof PublishedEdition;
        for (int i = 0; i < 4 && !listed.getAsBoolean(); i++) {
            OlderJobs.waitFor(listed);
        }
        assertTrue("no published editions in the hub", listed.getAsBoolean());
        assertEquals("pub-2026-12-12", ((PublishedEdition) feed[0].getAdapter().getItems().get(0)).getPublishedGuid());
        assertTrue(reader.requests.contains("/published/gazette-account/gazette-app/editions.json"));

        // Tapped, the newest opens only for a subscriber, in the container's published-edition reader,
        // which downloads it.
        assertNull("an unpaid reader opened the edition", OlderJobs.tapRow(main, feed[0].getRecyclerView(), 0));
        OlderJobs.subscribe();
        Intent opened = OlderJobs.tapRow(main, feed[0].getRecyclerView(), 0);
        assertNotNull("the tapped edition opened nothing", opened);
        assertEquals(ContainerPublishedEditionReaderActivity.class.getName(), opened.getComponent().getClassName());
        ContainerPublishedEditionReaderActivity edition =
                Robolectric.buildActivity(ContainerPublishedEditionReaderActivity.class, opened).setup().get();
        OlderJobs.waitFor(() -> edition.getReader() != null && edition.getReader().getCurrentPage() != null);
        return edition;
    }

    /**
     * The archive from the tab: the replica reader's Archive button opens the archive screen, which lists
     * the publication's editions; the older one, tapped, opens in the reader.
     */
    @Test
    public void theReadersArchiveListsTheEditionsAndOpensATappedOne() throws Exception {
        ContainerReplicaActivity replica = openNewestEdition(OlderJobs.startMain());
        Intent archiveIntent = tapReaderButton(replica, "Archive");
        assertNotNull("the Archive button opened nothing", archiveIntent);
        assertEquals(PSArchiveActivity.class.getName(), archiveIntent.getComponent().getClassName());

        PSArchiveActivity archive = Robolectric.buildActivity(PSArchiveActivity.class, archiveIntent).setup().get();
        OlderJobs.waitFor(() -> archive.adapter != null && archive.adapter.getItemCount() > 0);
        assertNotNull("the archive listed nothing", archive.adapter);
        assertEquals(2, archive.adapter.getItemCount());
        assertEquals("e2026-12-12", archive.editions.get(0).getEditionGuid());

        Intent read = OlderJobs.tapRow(archive, archive.recyclerView, 1);
        assertNotNull("the tapped edition opened nothing", read);
        ContainerReplicaActivity older = Robolectric.buildActivity(ContainerReplicaActivity.class, read).setup().get();
        OlderJobs.waitFor(() -> older.getReader() != null && older.getReader().getPageCount() > 0);
        assertEquals("e2026-12-11", older.getCurrentEdition().getEditionGuid());
    }

    /**
     * The hub's newest edition, tapped, open in the container's replica reader with its pages: behind the
     * access gate the tap opens nothing until the reader subscribes.
     */
    public static ContainerReplicaActivity openNewestEdition(MainActivity main) throws InterruptedException {
        ReplicaPublicationFragment list = openHub(main);
        assertNotNull("no edition list in the hub", list);
        assertNull("an unpaid reader opened the edition", OlderJobs.tapRow(main, list.getRecyclerView(), 0));
        OlderJobs.subscribe();
        Intent opened = OlderJobs.tapRow(main, list.getRecyclerView(), 0);
        assertNotNull("the tapped edition opened nothing", opened);
        assertEquals(ContainerReplicaActivity.class.getName(), opened.getComponent().getClassName());
        ContainerReplicaActivity replica = Robolectric.buildActivity(ContainerReplicaActivity.class, opened).setup().get();
        OlderJobs.waitFor(() -> replica.getReader() != null && replica.getReader().getPageCount() > 0);
        return replica;
    }

    /** The screen the reader's own action opens, sent as a navigation-bar button sends it. */
    static Intent readerAction(Activity replica, Action.ActionName name) throws InterruptedException {
        ReaderManagerInstance.getInstance().getActionManager().notify(new Action(name,
                Action.ActionTarget.READER_ACTIVITY_DRAWER.name(), Action.ActionParam.BUTTON_CALL, Boolean.TRUE));
        OlderJobs.waitFor(() -> shadowOf(replica).peekNextStartedActivity() != null);
        return shadowOf(replica).getNextStartedActivity();
    }

    /**
     * The reader's Saved and Downloads buttons open the bookmarks and downloads screens, each with its
     * two lists (this edition's and all) in tabs, a page saved with the reader's download action listed
     * under Downloads → Pages; Share hands the edition's link to the share sheet;
     * Pages shows the edition's pages in the reader's page browser.
     */
    @Test
    public void theReadersSavedDownloadsShareAndPagesButtonsWork() throws Exception {
        ContainerReplicaActivity replica = openNewestEdition(OlderJobs.startMain());
        Intent saved = tapReaderButton(replica, "Saved");
        assertNotNull("the Saved button opened nothing", saved);
        assertEquals(PSBookmarksContainerActivity.class.getName(), saved.getComponent().getClassName());
        PSBookmarksContainerActivity bookmarks = Robolectric.buildActivity(PSBookmarksContainerActivity.class, saved).setup().get();
        OlderJobs.waitFor(() -> bookmarks.findViewById(R.id.recyclerView) != null);
        assertEquals(2, ((TabLayout) bookmarks.findViewById(R.id.tabLayout)).getTabCount());
        assertNotNull("no bookmarks list", bookmarks.findViewById(R.id.recyclerView));

        assertTrue("the page was not saved", heard(Action.ActionName.PAGE_SAVED, () -> ReaderManagerInstance.getInstance()
                .getActionManager().notify(new Action(Action.ActionName.DOWNLOAD_PAGE, "test"))));
        Intent downloaded = tapReaderButton(replica, "Downloads");
        assertNotNull("the Downloads button opened nothing", downloaded);
        assertEquals(PSDownloadsContainerActivity.class.getName(), downloaded.getComponent().getClassName());
        PSDownloadsContainerActivity downloads = Robolectric.buildActivity(PSDownloadsContainerActivity.class, downloaded).setup().get();
        OlderJobs.waitFor(() -> downloads.findViewById(R.id.recyclerView) != null);
        assertEquals(2, ((TabLayout) downloads.findViewById(R.id.tabLayout)).getTabCount());
        assertNotNull("no downloads list", downloads.findViewById(R.id.recyclerView));
        // The saved page is listed in the Pages tab, also once the tab's view is built again (as on
        // return from the back stack).
        PSDownloadedPagesFragment pages = OlderJobs.find(downloads.getSupportFragmentManager(), PSDownloadedPagesFragment.class);
        OlderJobs.waitFor(() -> listed(pages) == 1);
        assertEquals(1, listed(pages));
        downloads.getSupportFragmentManager().beginTransaction().detach(pages).commitNow();
        downloads.getSupportFragmentManager().beginTransaction().attach(pages).commitNow();
        OlderJobs.waitFor(() -> listed(pages) == 1);
        assertEquals(1, listed(pages));

        Intent shared = tapReaderButton(replica, "Share");
        assertNotNull("the Share button shared nothing", shared);
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        Intent send = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("e2026-12-12"));

        readerButton(replica, "Pages").performClick();
        Fragment[] browser = new Fragment[1];
        OlderJobs.waitFor(() -> (browser[0] = replica.getSupportFragmentManager().findFragmentById(
                com.sollario.reader_sdk.R.id.pageBrowser_container)) instanceof PSPageBrowserFragment
                && ((PSPageBrowserFragment<?>) browser[0]).mImageCarouselView != null
                && ((PSPageBrowserFragment<?>) browser[0]).mImageCarouselView.getAdapter().getItemCount() > 0);
        assertTrue("the Pages button showed no page browser", browser[0] instanceof PSPageBrowserFragment);
        assertEquals(3, ((PSPageBrowserFragment<?>) browser[0]).mImageCarouselView.getItems().size());
        assertNull(shadowOf(replica).getNextStartedActivity());
    }

    /** The rows the fragment's list shows; -1 if the list has no adapter. */
    private static int listed(Fragment list) {
        RecyclerView rows = list.getView() == null ? null : list.getView().findViewById(R.id.recyclerView);
        return rows == null || rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    /** Runs the step; whether the reader then gave notice of the action. */
    private static boolean heard(Action.ActionName name, Runnable step) throws InterruptedException {
        boolean[] got = new boolean[1];
        IActionListener listener = a -> {
            got[0] |= a.getName() == name;
            return false;
        };
        ReaderManagerInstance.getInstance().getActionManager().addObserver(listener);
        ReaderManagerInstance.getInstance().getActionManager().enableObserver(listener);
        step.run();
        OlderJobs.waitFor(() -> got[0]);
        ReaderManagerInstance.getInstance().getActionManager().removeObserver(listener);
        return got[0];
    }

    /** Taps the reader's navigation-bar button with the label; returns the screen that tap started. */
    static Intent tapReaderButton(ContainerReplicaActivity replica, String label) throws InterruptedException {
        readerButton(replica, label).performClick();
        OlderJobs.waitFor(() -> shadowOf(replica).peekNextStartedActivity() != null);
        return shadowOf(replica).getNextStartedActivity();
    }

    private static View readerButton(Activity replica, String label) throws InterruptedException {
        View screen = replica.getWindow().getDecorView();
        View[] button = new View[1];
        OlderJobs.waitFor(() -> (button[0] = labelled(screen, label)) != null);
        assertNotNull("no " + label + " button in the reader's navigation bar", button[0]);
        return button[0];
    }

    private static View labelled(View view, String label) {
        if (view instanceof PSNavigationBarItemView && ((PSNavigationBarItemView) view).getContentView() instanceof TextView
                && label.contentEquals(((TextView) ((PSNavigationBarItemView) view).getContentView()).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = labelled(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    private static SdkPublishedTemplatePageFragment storyPage(ContainerPublishedEditionReaderActivity edition) {
        Object page = edition.getReader().getPagesAdapter().getExistingFragment(1);
        return page instanceof SdkPublishedTemplatePageFragment ? (SdkPublishedTemplatePageFragment) page : null;
    }

    /**
     * Taps the main screen's Newspaper tab and waits for the hub's edition list: the SDK's start, its
     * config and the edition list each come back from the reader stand-in. Null if nothing is listed.
     */
    static ReplicaPublicationFragment openHub(MainActivity main) throws InterruptedException {
        ViewGroup tabs = main.navigationPanel;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (main.navigationPanel.getTabs().get(i).getId() == 4) {
                tabs.getChildAt(i).performClick();
            }
        }
        FragmentManager fm = main.getSupportFragmentManager();
        ReplicaPublicationFragment[] list = new ReplicaPublicationFragment[1];
        BooleanSupplier listed = () -> (list[0] = OlderJobs.find(fm, ReplicaPublicationFragment.class)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        for (int i = 0; i < 4 && !listed.getAsBoolean(); i++) {
            OlderJobs.waitFor(listed);
        }
        return listed.getAsBoolean() ? list[0] : null;
    }
}

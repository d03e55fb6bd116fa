/*
 * Runs NewsActivity against a local content server and checks the Library's Recent and Saved
 * lists. Each test goes from the front to a story or an options dialog, acts there, then opens the
 * library through action_library and inspects the PromoList fragments under the top fragment.
 * NewsScreen supplies the starting, waiting, tapping, text lookup and looper pumping. Lists are
 * checked first in their items and then on screen after scrolling to the row, since a matching row
 * may be off screen.
 */
package com.news;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.news.db.PromoEntity;
import com.news.mvvm.library.Library;
import com.news.mvvm.library.PromoList;
import com.news.mvvm.richtextstory.RichTextStoryFragment;
import com.news.server.ContentServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Library: opening a story records it under Recent; the story header's bookmark (keeping it under Recent) and the front's options save it under Saved. */
@RunWith(RobolectricTestRunner.class)
public class LibraryNews {
    /**
     * Per instance, because the server is started and stopped around each test.
     */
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
    public void openedStoryShowsUnderRecent() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        NewsScreen.expect(activity, "City council approves downtown transit plan");
        NewsScreen.tap(activity, "City council approves downtown transit plan");
        // Waits until the story fragment is on top.
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof RichTextStoryFragment);

        openLibrary(activity);
        // Switches tabs by tapping the visible text.
        NewsScreen.tap(activity, "Recent");

        expectIn(activity, PromoList.Recent.class, "City council approves downtown transit plan");
    }

    @Test
    public void bookmarkedStoryShowsUnderSaved() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        NewsScreen.expect(activity, "New public library opens on the Eastside");
        NewsScreen.tap(activity, "New public library opens on the Eastside");
        // Waits until the bookmark view exists and has a click listener, so the click below has an
        // effect.
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof RichTextStoryFragment
                && NewsScreen.top(activity).getView() != null
                && NewsScreen.top(activity).getView().findViewById(R.id.bookmark) != null
                && NewsScreen.top(activity).getView().findViewById(R.id.bookmark).hasOnClickListeners());

        NewsScreen.top(activity).getView().findViewById(R.id.bookmark).performClick();
        // The saved confirmation, taken from the string resource, must appear.
        NewsScreen.expect(activity, activity.getString(R.string.story_is_saved));

        openLibrary(activity);
        NewsScreen.tap(activity, "Saved");
        expectIn(activity, PromoList.Bookmarks.class, "New public library opens on the Eastside");
        // A bookmarked story is also expected to stay under Recent.
        NewsScreen.tap(activity, "Recent");
        expectIn(activity, PromoList.Recent.class, "New public library opens on the Eastside");
    }

    @Test
    public void frontOptionsSaveStory() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        NewsScreen.expect(activity, "Storm brings record rainfall to the coast");
        View row = NewsScreen.find(activity.getWindow().getDecorView(), "Storm brings record rainfall to the coast");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The row is the direct child of the RecyclerView, so its more button belongs to this
        // story.
        row.findViewById(R.id.more).performClick();
        // Waits for the latest dialog to be showing.
        NewsScreen.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        View save = ShadowDialog.getLatestDialog().findViewById(R.id.save);
        // A non-zero height and the Save label show that the row is laid out and is the save
        // entry.
        assertTrue("Save row can be tapped", save.getHeight() > 0 && NewsScreen.texts(save).contains("Save"));
        save.performClick();
        NewsScreen.expect(activity, activity.getString(R.string.story_is_saved));

        openLibrary(activity);
        NewsScreen.tap(activity, "Saved");
        expectIn(activity, PromoList.Bookmarks.class, "Storm brings record rainfall to the coast");
    }

    /**
     * Settles until the library's list of the given kind holds the story, then scrolls to its row and
     * checks that the row shows it (earlier tests in the same run may have filled the list).
     */
    private static void expectIn(NewsActivity activity, Class<? extends PromoList> kind, String title) throws InterruptedException {
        // The list may not be built or filled yet, so this waits until the title appears in its
        // items.
        NewsScreen.settle(() -> indexIn(list(activity, kind), title) >= 0);
        PromoList list = list(activity, kind);
        int index = indexIn(list, title);
        assertTrue(kind.getSimpleName() + " lacks " + title, index >= 0);
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_view);
        // Brings the row into view, because the recycler only creates views for visible rows.
        recycler.scrollToPosition(index);
        // Pumps the looper so the scrolled rows are laid out before their texts are read.
        NewsScreen.pump(2);
        assertTrue(kind.getSimpleName() + ": " + NewsScreen.texts(recycler), NewsScreen.texts(recycler).contains(title));
    }

    /** The library's list of the given kind, once its view is made. */
    private static PromoList list(NewsActivity activity, Class<? extends PromoList> kind) {
        // Only child fragments of the top fragment are searched; the result is null when none
        // matches or none has a view yet.
        for (Fragment fragment : NewsScreen.top(activity).getChildFragmentManager().getFragments()) {
            if (kind.isInstance(fragment) && fragment.getView() != null) return (PromoList) fragment;
        }
        return null;
    }

    /** The position of the story with this title in the list's items, or -1. */
    private static int indexIn(PromoList list, String title) {
        if (list == null) return -1;
        List<PromoEntity> items = list.getItems();
        // The first item whose title matches exactly wins.
        for (int i = 0; i < items.size(); i++) if (title.equals(items.get(i).getTitle())) return i;
        return -1;
    }

    private static void openLibrary(NewsActivity activity) throws InterruptedException {
        activity.findViewById(R.id.action_library).performClick();
        // Waits until the Library is on top and shows the Recent tab.
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof Library && NewsScreen.shows(activity, "Recent"));
        // Uses the top fragment's string form as the failure message.
        assertTrue(String.valueOf(NewsScreen.top(activity)), NewsScreen.top(activity) instanceof Library);
    }
}

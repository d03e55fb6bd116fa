/*
 * Drives the real main and article screens against a local content server. One story is saved
 * through the article pager's menu action and another through a front cell's save button. The
 * Saved list is then reopened until it reflects those saves, a row tap is checked not to replace
 * the list, and a swipe removes one save. Saved state is read from the fragment adapter's statuses
 * by article id, which here is the story's article URL on the server. openSaved and waitForSaved
 * reopen the list repeatedly because it loads asynchronously.
 */
package com.evrerel.flagship.features.articles;

import static com.evrerel.flagship.features.articles.OlderPager.find;
import static com.evrerel.flagship.features.articles.OlderPager.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.articles.mypost.SavedArticlesFragment;
import com.evrerel.flagship.features.pagebuilder.HomepageStoryView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the older program's start, a Top News story opened in the article pager is saved with the
 * pager's save action, another with its save button on the front; Your News → Saved lists both, and
 * a row swiped away is unsaved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class SavedArticlesTest {
    /**
     * The story opened in the pager, and the text searched for among the Saved rows.
     */
    private static final String HEADLINE = "Harbor bridge reopens after repairs";
    /**
     * Shared by the whole class: started once before any test and stopped once after all of them.
     */
    private static ContentServer server;

    @BeforeClass
    public static void startServer() {
        // Must be running before the test opens any screen that fetches content.
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Clicks For You and then Saved, so Saved is switched to afresh even when it is already
     * showing. It then waits for a SavedArticlesFragment in the container whose
     * articlesSubscription exists and reports unsubscribed, so adapter.statuses is read only after
     * that subscription has ended.
     */
    private static SavedArticlesFragment openSaved(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.segment_for_you).performClick();
        // Lets the For You switch run before Saved is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.segment_saved).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SavedArticlesFragment);
        SavedArticlesFragment saved = (SavedArticlesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        waitFor(() -> saved.articlesSubscription != null && saved.articlesSubscription.isUnsubscribed());
        return saved;
    }

    /** Saved, opened again until its list holds id (or, with listed false, no longer does). */
    private static SavedArticlesFragment waitForSaved(MainActivity main, String id, boolean listed) throws InterruptedException {
        SavedArticlesFragment saved = openSaved(main);
        // Reopens at most 20 more times. If the list never matches, the last fragment is returned
        // anyway, so callers must assert on it themselves. With listed false for the bridge story,
        // the loop keeps reopening while that id is still present.
        for (int i = 0; i < 20 && listed(saved, id) != listed; i++) saved = openSaved(main);
        return saved;
    }

    private static boolean listed(SavedArticlesFragment saved, String id) {
        // Each status is cast to UserArticleStatus and its articleId is compared exactly with id,
        // so a differing base URL never matches.
        for (Object status : saved.adapter.statuses) if (id.equals(((UserArticleStatus) status).articleId)) return true;
        return false;
    }

    @Test
    public void storiesSavedFromThePagerAndTheFrontAreListedUntilSwipedAway() throws Exception {
        // commit writes the value synchronously, so it is stored before OlderPager opens any
        // screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("topics_selected", true).commit();
        // These ids are what listed matches against articleId.
        String bridge = server.getBase() + "/older/articles/harbor-bridge-reopens";
        String marathon = server.getBase() + "/older/articles/city-marathon-record";
        OlderPager screens = OlderPager.openStory(HEADLINE);
        MainActivity main = screens.main;
        LatArticlesActivity article = screens.article;

        // The pager's save action saves the shown story.
        waitFor(() -> find(article.getWindow().getDecorView(), TextView.class, "Crews finished") != null
                && article.findViewById(R.id.action_save_menu) != null);
        // Starts unsaved, so a checked state afterwards can only come from this click.
        assertFalse(article.getMenu().findItem(R.id.action_save_menu).isChecked());
        article.findViewById(R.id.action_save_menu).performClick();
        waitFor(() -> article.getMenu().findItem(R.id.action_save_menu).isChecked());
        assertTrue("save action checked", article.getMenu().findItem(R.id.action_save_menu).isChecked());

        // The front's save button saves its story.
        View cell = find(main.getWindow().getDecorView(), TextView.class, "City marathon sets a course record");
        while (!(cell instanceof HomepageStoryView)) cell = (View) cell.getParent();
        // The cell is reached by climbing from the headline's TextView up to its
        // HomepageStoryView, so btn_save belongs to that story and not to another cell.
        View save = cell.findViewById(R.id.btn_save);
        save.performClick();
        // The selected state is checked at once, with no waiting.
        assertTrue(save.isSelected());

        main.selectTab(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits on the marathon story, the one saved last; the bridge story is then expected to be
        // present as well.
        SavedArticlesFragment saved = waitForSaved(main, marathon, true);
        assertTrue("saved from the pager", listed(saved, bridge));
        assertTrue("saved from the front", listed(saved, marathon));
        assertNotNull("saved row shows the headline", find(saved.getView(), TextView.class, HEADLINE));
        // The empty-state container stays hidden while the list has rows.
        assertEquals(View.GONE, saved.emptyListContainer.getVisibility());

        // A tapped row leaves the list shown: the main screen opens no articles from it.
        View tapped = find(saved.recyclerView, TextView.class, HEADLINE);
        while (tapped.getParent() != saved.recyclerView) tapped = (View) tapped.getParent();
        // The row is the direct child of recyclerView that holds the headline; its text panel is
        // what gets clicked.
        tapped.findViewById(R.id.sf_module_text_panel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same fragment instance must still fill the container, meaning no other screen
        // replaced it.
        assertSame(saved, main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));

        // A row swiped away is unsaved once its undo snackbar has gone.
        View row = find(saved.recyclerView, TextView.class, HEADLINE);
        while (row.getParent() != saved.recyclerView) row = (View) row.getParent();
        // Swipes right to left across the row's vertical middle: on a list 1000 px wide, from x
        // 900 to x 50.
        OlderPager.swipe(saved.recyclerView, saved.recyclerView.getWidth() * 0.9f, saved.recyclerView.getWidth() * 0.05f, row.getY() + row.getHeight() / 2f);
        // An effectively final copy for the lambdas below, because saved is reassigned later.
        SavedArticlesFragment swiped = saved;
        waitFor(() -> swiped.snackbar != null && swiped.snackbar.isShown());
        assertTrue("undo snackbar", swiped.snackbar.isShown());
        // The unsave is only expected after the snackbar field has been cleared.
        waitFor(() -> swiped.snackbar == null);
        waitFor(() -> swiped.snackbar == null);
        // Reopens until the bridge story's id is gone.
        saved = waitForSaved(main, bridge, false);
        assertFalse("swiped away", listed(saved, bridge));
        // Only the swiped row is unsaved; the marathon save remains.
        assertTrue(listed(saved, marathon));
    }
}

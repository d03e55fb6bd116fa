package com.evrerel.flagship.features.articles;

import static com.evrerel.flagship.features.articles.OlderPager.find;
import static com.evrerel.flagship.features.articles.OlderPager.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import com.selrator.articles.ArticlesActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * From the older program's start, a Top News story opened in the article pager is saved through the
 * pager's article manager; Your News → Saved lists it, and once unsaved the list is empty again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class SavedArticlesTest {
    private static final String HEADLINE = "Harbor bridge reopens after repairs";
    private static ContentServer server;

    @BeforeClass
    public static void startServer() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static SavedArticlesFragment openSaved(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.segment_for_you).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.segment_saved).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SavedArticlesFragment);
        SavedArticlesFragment saved = (SavedArticlesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        waitFor(() -> saved.articlesSubscription != null && saved.articlesSubscription.isUnsubscribed());
        return saved;
    }

    /** The saved statuses; Volley answers on the main looper, so the test thread must not block. */
    private static List<?> favourites(ArticleManager manager) throws InterruptedException {
        Object[] result = {null};
        manager.getUserArticles(UserArticleStatus.Type.FAVORITE).subscribe(list -> result[0] = list);
        waitFor(() -> result[0] != null);
        return (List<?>) result[0];
    }

    private static boolean listed(SavedArticlesFragment saved, String id) {
        List<?> statuses = saved.adapter.statuses;
        for (Object status : statuses) if (id.equals(((UserArticleStatus) status).articleId)) return true;
        return false;
    }

    @Test
    public void aSavedStoryIsListedUnderSavedUntilUnsaved() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("topics_selected", true).commit();
        OlderPager screens = OlderPager.openStory(HEADLINE);
        MainActivity main = screens.main;
        Intent open = screens.open;
        LatArticlesActivity article = screens.article;
        waitFor(() -> find(article.getWindow().getDecorView(), TextView.class, HEADLINE) != null);
        List<String> ids = open.getStringArrayListExtra(ArticlesActivity.EXTRA_IDS);
        String id = ids.get(Math.max(0, ids.indexOf(open.getStringExtra(ArticlesActivity.EXTRA_SELECTED))));

        // Save the shown story through the pager's article manager.
        ArticleManager manager = article.getArticleObservable().toBlocking().first();
        manager.fetchUserArticles(true, List.of(id), UserArticleStatus.Type.FAVORITE).subscribe();

        main.selectTab(5);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20 && favourites(manager).size() != 1; i++) Thread.sleep(100);
        SavedArticlesFragment saved = openSaved(main);
        assertTrue("saved story listed under Saved", listed(saved, id));
        assertNotNull("saved row shows the headline", find(saved.getView(), TextView.class, HEADLINE));
        assertEquals(View.GONE, saved.emptyListContainer.getVisibility());

        // Unsave: the same call the list's swipe commits.
        manager.fetchUserArticles(false, List.of(id), UserArticleStatus.Type.FAVORITE).subscribe();
        for (int i = 0; i < 20 && !favourites(manager).isEmpty(); i++) Thread.sleep(100);
        saved = openSaved(main);
        assertTrue(saved.articlesSubscription.isUnsubscribed());
        assertTrue(saved.adapter.statuses.isEmpty());
        assertEquals(View.VISIBLE, saved.emptyListContainer.getVisibility());
    }
}

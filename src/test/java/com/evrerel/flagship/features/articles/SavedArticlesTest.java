package com.evrerel.flagship.features.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.activities.SplashActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.articles.mypost.SavedArticlesFragment;
import com.selrator.articles.ArticlesActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("your_news_on_boarded", true).putBoolean("topics_selected", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertNotNull("splash routed nowhere", next[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        View front = main.getWindow().getDecorView();
        waitFor(() -> find(front, HEADLINE) != null);
        View cell = find(front, HEADLINE);
        assertNotNull("story on the Top News front", cell);
        while (!cell.hasOnClickListeners() && cell.getParent() instanceof View) cell = (View) cell.getParent();
        cell.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LatArticlesActivity.class.getName(), open.getComponent().getClassName());
        LatArticlesActivity article = Robolectric.buildActivity(LatArticlesActivity.class, open).setup().get();
        waitFor(() -> find(article.getWindow().getDecorView(), HEADLINE) != null);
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

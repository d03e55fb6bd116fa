package com.evrerel.flagship.features.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.activities.SplashActivity;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.evrerel.flagship.features.search.SearchAdapter;
import com.evrerel.view.nested.NestedAdapter;
import com.evrerel.view.nested.NestedListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The steps the article tests share: the older program from its start (an on-boarded reader's
 * splash, then the main screen) to a story tapped on the Top News front and open in the article
 * screen. The content stand-in must be running.
 */
public final class OlderPager {
    public final MainActivity main;
    /** The intent the tap started the article screen with. */
    public final Intent open;
    public final LatArticlesActivity article;

    private OlderPager(MainActivity main, Intent open, LatArticlesActivity article) {
        this.main = main;
        this.open = open;
        this.article = article;
    }

    /** The main screen an on-boarded reader's splash opens. */
    public static MainActivity startMain() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // commit writes synchronously, so the splash already reads the on-boarded flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
                .edit().putBoolean("your_news_on_boarded", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the started intent for the next step.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertNotNull("splash routed nowhere", next[0]);
        // The main screen is built with the splash's own intent, extras and all.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Words typed into the main screen's toolbar search and submitted: the results it shows, once done. */
    public static SearchAdapter search(MainActivity main, String words) throws InterruptedException {
        main.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        find(main.toolbar, SearchView.class, null).setQuery(words, true);
        shadowOf(Looper.getMainLooper()).idle();
        NestedListView results = main.fragmentContainer.findViewById(R.id.search_results);
        // The list's adapter wraps the search adapter, which holds the done flag.
        SearchAdapter adapter = (SearchAdapter) ((NestedAdapter) results.getAdapter()).getAdapter();
        waitFor(adapter::getSearchDone);
        return adapter;
    }

    public static OlderPager openStory(String headline) throws InterruptedException {
        return openStory(headline, () -> { });
    }

    /** As openStory(headline), with beforeTap run once the front shows the story. */
    public static OlderPager openStory(String headline, Runnable beforeTap) throws InterruptedException {
        MainActivity main = startMain();

        View front = main.getWindow().getDecorView();
        waitFor(() -> find(front, TextView.class, headline) != null);
        View cell = find(front, TextView.class, headline);
        assertNotNull("story on the Top News front", cell);
        while (!cell.hasOnClickListeners() && cell.getParent() instanceof View) cell = (View) cell.getParent();
        // Runs only after the front has loaded, so changes made here affect the tap and not the
        // front.
        beforeTap.run();
        cell.performClick();
        // The shadow only records the started intent; the article screen is then built from it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tap opened nothing", open);
        assertEquals(LatArticlesActivity.class.getName(), open.getComponent().getClassName());
        return new OlderPager(main, open, Robolectric.buildActivity(LatArticlesActivity.class, open).setup().get());
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds, each advancing the looper 100 ms and sleeping 20 ms. That is 15 s of
        // looper time and at least 3 s of real time for background threads. A timeout doesn't fail
        // here, so callers assert afterwards.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Runs whatever is due now, whether the condition held or the wait ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn across view at height y, from x to toX, as a swipe. */
    public static void swipe(View view, float x, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth of the way: from x=900 to 100 they reach 820, 740
        // and so on down to 100. The up comes at 110 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The article body (its content view) under page that shows text; null: none. */
    public static ArticleContentView body(View page, String text) {
        View view = find(page, TextView.class, text);
        while (view != null && !(view instanceof ArticleContentView)) view = view.getParent() instanceof View ? (View) view.getParent() : null;
        return (ArticleContentView) view;
    }

    /** The first view of type under view (for a TextView, one whose text holds text; null: any). */
    @SuppressWarnings("unchecked")
    public static <T> T find(View view, Class<T> type, String text) {
        // Depth-first, parent before children. A non-null text is only valid with a TextView type,
        // since the view is cast to one.
        if (type.isInstance(view) && (text == null || String.valueOf(((TextView) view).getText()).contains(text))) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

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
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.activities.SplashActivity;
import com.dorbeza.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * From the older program's start (splash, then the main screen of an on-boarded reader), a story
 * tapped on the Top News front opens the article screen, whose flagship pager loads the story and
 * shows its headline and body text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class ArticlePagerTest {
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

    @Test
    public void aTappedStoryOpensInThePager() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
                .edit().putBoolean("your_news_on_boarded", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertNotNull("splash routed nowhere", next[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        View front = main.getWindow().getDecorView();
        String headline = "Harbor bridge reopens after repairs";
        waitFor(() -> find(front, headline) != null);
        View cell = find(front, headline);
        assertNotNull("story on the Top News front", cell);
        while (!cell.hasOnClickListeners() && cell.getParent() instanceof View) cell = (View) cell.getParent();
        cell.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tap opened nothing", open);
        assertEquals(LatArticlesActivity.class.getName(), open.getComponent().getClassName());

        LatArticlesActivity article = Robolectric.buildActivity(LatArticlesActivity.class, open).setup().get();
        View page = article.getWindow().getDecorView();
        String body = "Crews finished resurfacing the deck on Friday";
        waitFor(() -> find(page, body) != null);
        assertTrue(article.getSupportFragmentManager().findFragmentByTag("ArticlesActivity.pager") instanceof ArticlesFragment);
        assertNotNull("headline in the pager", find(page, headline));
        assertNotNull("body text in the pager", find(page, body));
    }
}

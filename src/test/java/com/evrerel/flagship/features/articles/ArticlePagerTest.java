/*
 * Three Robolectric tests run against one local content server, started once for the class and
 * stopped after it. Each test reaches the article screen through OlderPager.openStory, which goes
 * from the splash to the main screen and taps the headline on the front. Each then polls with
 * waitFor until the looked-for view exists, and inspects the article activity's decor view with
 * find. The first test covers content, the ad slot, the font dialog and a swipe. The second takes
 * the server offline just before the tap. The third turns a word's text offset into screen
 * coordinates and drives long presses through the activity.
 */
package com.evrerel.flagship.features.articles;

import static com.evrerel.flagship.features.articles.OlderPager.find;
import static com.evrerel.flagship.features.articles.OlderPager.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.recycler.ArticlesRecyclerView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.selrator.ads.articles.AdBigBoxView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * From the older program's start (splash, then the main screen of an on-boarded reader), a story
 * tapped on the Top News front opens the article screen, whose flagship pager loads the story and
 * shows its headline and body text under the front's section title, an empty ad slot after its first paragraphs and the font-size
 * button; a swipe shows the front's next story. A word long-pressed in the body is shared with the
 * story's headline, or copied. A story that can't be loaded shows the error page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class, qualifiers = "w360dp-h2400dp")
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

    @Test
    public void aTappedStoryOpensInThePager() throws Exception {
        String headline = "Harbor bridge reopens after repairs";
        OlderPager screens = OlderPager.openStory(headline);
        View page = screens.article.getWindow().getDecorView();
        String body = "Crews finished resurfacing the deck on Friday";
        waitFor(() -> find(page, TextView.class, body) != null);
        // The pager is the fragment the article activity attaches under this tag.
        assertTrue(screens.article.getSupportFragmentManager().findFragmentByTag("ArticlesActivity.pager") instanceof ArticlesFragment);
        assertNotNull("headline in the pager", find(page, TextView.class, headline));
        assertNotNull("body text in the pager", find(page, TextView.class, body));
        assertEquals("the front's section names the screen", "Top News",
                ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        AdBigBoxView ad = find(page, AdBigBoxView.class, null);
        assertNotNull("ad slot in the story", ad);
        AdManagerAdView banner = find(ad, AdManagerAdView.class, null);
        // The ad unit is checked by prefix only; with no ad delivered, the banner has no child
        // views.
        assertTrue(banner.getAdUnitId(), banner.getAdUnitId().startsWith("/1000/older-app/article"));
        assertEquals("the ad stand-in fills nothing", 0, banner.getChildCount());

        // The font-size button: a size picked in its dialog is kept.
        View font = page.findViewById(R.id.fab_font);
        waitFor(() -> page.findViewById(R.id.fab_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fab_container).getVisibility());
        // The saved index is kept so a different one can be picked and the original restored
        // after. For example, saved 0 picks 1, and saved 3 picks 0.
        int size = screens.article.getFontSizeManager().getSavedFontIndex();
        font.performClick();
        ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int picked = size == 0 ? 1 : 0;
        // getChildAt(picked) assumes the list is unscrolled, so that child index equals list
        // position.
        sizes.performItemClick(sizes.getChildAt(picked), picked, picked);
        assertEquals(picked, screens.article.getFontSizeManager().getSavedFontIndex());
        // A pick closes the dialog, so it is opened again to put the original size back.
        font.performClick();
        sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sizes.performItemClick(sizes.getChildAt(size), size, size);

        // Swiped on, the pager shows the front's next story.
        ArticlesRecyclerView pager = page.findViewById(R.id.native_article_rv);
        assertEquals(0, pager.getCurrentPosition());
        // A right-to-left drag from 90% to 10% of the width at mid height; a 1000-px-wide pager is
        // dragged from 900 to 100.
        OlderPager.swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
        waitFor(() -> pager.getCurrentPosition() == 1);
        assertEquals("the front's next story", 1, pager.getCurrentPosition());
        assertNotNull("next story in the pager", find(page, TextView.class, "City marathon draws a record field"));
    }

    @Test
    public void aStoryThatCannotLoadShowsTheErrorPage() throws Exception {
        // Going offline only after the front shows the story lets the front load and makes just
        // the story's own request fail.
        OlderPager screens = OlderPager.openStory("Night ferry returns for the winter", () -> server.setOffline(true));
        try {
            View page = screens.article.getWindow().getDecorView();
            String error = screens.article.getString(R.string.articles_unable_to_load_a_content_msg);
            waitFor(() -> find(page, TextView.class, error) != null);
            assertNotNull("error page", find(page, TextView.class, error));
            // The font-size button container stays hidden on the error page.
            assertNotEquals(View.VISIBLE, page.findViewById(R.id.fab_container).getVisibility());
        } finally {
            // The server is shared by the class's tests, so it is brought back online even when an
            // assertion fails.
            server.setOffline(false);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressedWordIsSharedWithTheHeadline() throws Exception {
        String headline = "Harbor bridge reopens after repairs";
        OlderPager screens = OlderPager.openStory(headline);
        View page = screens.article.getWindow().getDecorView();
        String body = "Crews finished resurfacing the deck on Friday";
        waitFor(() -> OlderPager.body(page, body) != null);
        TextView text = find(OlderPager.body(page, body), TextView.class, body);
        Layout layout = text.getLayout();
        // Four characters into "resurfacing" lands inside the word rather than on its edge. If the
        // word began at offset 26, at would be 30.
        int at = String.valueOf(text.getText()).indexOf("resurfacing") + 4;
        int line = layout.getLineForOffset(at);
        int[] xy = new int[2];
        text.getLocationOnScreen(xy);
        // Screen coordinates are the view's screen position plus its padding plus the offset's
        // place in the layout. y is the middle of the offset's line, since the activity dispatches
        // by screen position.
        float x = xy[0] + text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        float y = xy[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;

        // A finger held on the word past the long-press timeout selects it and starts the action mode.
        long down = SystemClock.uptimeMillis();
        screens.article.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper clock is moved 100 ms past the long-press timeout while the finger is down,
        // so the long-press callback fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        screens.article.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ActionBarContextView bar = find(page, ActionBarContextView.class, null);
        assertNotNull("action mode bar", bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ActionMenuView actions = find(bar, ActionMenuView.class, null);
        // performIdentifierAction returns true only when the menu item is handled.
        assertTrue("Share in the action mode", actions.getMenu().performIdentifierAction(R.id.selection_menu_share, 0));

        // Share goes through a chooser that wraps the ACTION_SEND intent holding the headline as
        // subject and the selection as text.
        Intent chooser = shadowOf(screens.article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(headline, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("resurfacing", String.valueOf(send.getCharSequenceExtra(Intent.EXTRA_TEXT)));

        // Long-pressed again, the word is copied to the clipboard (action mode's Copy).
        down = SystemClock.uptimeMillis();
        screens.article.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        screens.article.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The bar is looked up again, since the second long press starts a new action mode.
        actions = find(find(page, ActionBarContextView.class, null), ActionMenuView.class, null);
        assertTrue("Copy in the action mode", actions.getMenu().performIdentifierAction(R.id.selection_menu_copy, 0));
        ClipboardManager clipboard = screens.article.getSystemService(ClipboardManager.class);
        assertTrue("the clipboard holds the copy", clipboard.hasPrimaryClip());
        assertEquals("resurfacing", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }
}

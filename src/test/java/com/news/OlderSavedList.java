package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorrebex.api.data.bs.articles.Promo;
import com.news.mvvm.richtextstory.RichTextStoryFragment;
import com.news.server.ContentServer;
import com.news.services.PromoStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older saved-stories screen (news/PromoList, which nothing opens; it can't attach to NewsActivity)
 * shows PromoStorage's list and listens to it: that list follows the saved stories the current program
 * keeps in Room. A story bookmarked in the story screen is added (listener told), one removed through
 * PromoStorage leaves, and a removed listener hears nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderSavedList {
    private static final String TITLE = "New public library opens on the Eastside";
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
    public void followsTheSavedStories() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        NewsScreen.expect(activity, TITLE);
        NewsScreen.tap(activity, TITLE);
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof RichTextStoryFragment
                && NewsScreen.top(activity).getView() != null
                && NewsScreen.top(activity).getView().findViewById(R.id.bookmark) != null
                && NewsScreen.top(activity).getView().findViewById(R.id.bookmark).hasOnClickListeners());
        NewsScreen.top(activity).getView().findViewById(R.id.bookmark).performClick();
        // Wait for the saved message so the bookmark is stored before PromoStorage is queried.
        NewsScreen.expect(activity, activity.getString(R.string.story_is_saved));

        PromoStorage saved = PromoStorage.Bookmarks.getInstance(activity);
        List<String> heard = new ArrayList<>();
        PromoStorage.OnPromoStorageListener listener = new PromoStorage.OnPromoStorageListener() {
            @Override
            public void onPromoAdded(Promo promo, int index) {
                heard.add("+" + promo.getTitle() + "@" + index);
            }

            @Override
            public void onPromoRemoved(Promo promo, int index) {
                heard.add("-" + promo.getTitle() + "@" + index);
            }
        };
        // The listener is added after the bookmark tap, yet the add event is still expected.
        // PromoStorage reports it once its list catches up with the stored stories.
        saved.addListener(listener);
        NewsScreen.settle(() -> find(saved) != null);
        Promo promo = find(saved);
        assertNotNull(promo);
        // The index is taken before removal, so the remove event is checked against the same
        // position.
        int index = saved.getPromos().indexOf(promo);
        assertTrue(heard.toString(), heard.contains("+" + TITLE + "@" + index));

        assertTrue(PromoStorage.Bookmarks.getInstance(activity).remove(activity, promo));
        NewsScreen.settle(() -> find(saved) == null);
        assertTrue(heard.toString(), heard.contains("-" + TITLE + "@" + index));

        // The screen stops listening through a store of its own; nothing more is heard.
        PromoStorage.Bookmarks.getInstance(activity).removeListener(listener);
        heard.clear();
        // Tapping the bookmark again saves the story again; with the listener removed, no event
        // may arrive.
        NewsScreen.top(activity).getView().findViewById(R.id.bookmark).performClick();
        NewsScreen.pump(5);
        assertEquals(Collections.emptyList(), heard);
    }

    private static Promo find(PromoStorage store) {
        for (Promo promo : store.getPromos()) if (TITLE.equals(promo.getTitle())) return promo;
        return null;
    }
}

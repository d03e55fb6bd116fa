/*
 * Hosts the main screen, where a bottom navigation bar switches the fragment in the content
 * container among four screens and reports each selection with a path. onCreate installs the
 * selection listener and shows NewsPager first. If a story id was left in Storage under
 * SETTING_STORY_TO_OPEN, it opens that story and then removes the value. Back presses first return
 * to the news tab before leaving handling to the caller.
 */
package com.news.ui.fragments.misc;

import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.news.R;
import com.news.common.annotations.Inflate;
import com.news.common.annotations.Layout;
import com.news.common.ui.fragments.BaseFragment;
import com.news.common.utils.Logger;
import com.lorsavan.utils.Storage;
import com.news.Navigation;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.news.Library;
import com.news.ui.fragments.news.NewsPager;
import com.news.ui.fragments.news.lists.Media;

@Layout(R.layout.home)
public final class Home extends BaseFragment<Home> {

    /**
     * This Storage key is read and then removed in onCreate, and its value is passed to openStory.
     */
    public static final String SETTING_STORY_TO_OPEN = "story_to_open";

    @Inflate(R.id.bottom_navigation)
    private BottomNavigationView navigation;

    /**
     * Returns a new instance only when the content container is empty or holds another class. null
     * means keep the current fragment (same tab chosen again), no fragment manager, or a failed
     * reflective construction, which needs a public no-argument constructor.
     */
    private <T extends Fragment> T createFragment(final Class<T> fragmentClass) {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return null;
        }
        final Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        // The class must match exactly, so a subclass of fragmentClass counts as a different
        // fragment and is replaced.
        if (fragment == null || fragment.getClass() != fragmentClass) {
            try {
                return fragmentClass.getConstructor().newInstance();
            } catch (final Exception e) {
                Logger.e(e);
            }
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when the news tab is already selected; otherwise it switches to news and
        // returns true.
        if (navigation.getSelectedItemId() == R.id.action_news) {
            return false;
        }
        // Selecting news runs the listener installed in onCreate, which swaps in NewsPager.
        navigation.setSelectedItemId(R.id.action_news);
        return true;
    }

    @Override
    protected View onCreate(final View mainView) {
        setStatusBarVisibility(true);
        navigation.setOnNavigationItemSelectedListener((MenuItem item) -> {
            final String path;
            switch (item.getItemId()) {
                case R.id.action_media:
                    final Media media = createFragment(Media.class);
                    if (media != null) {
                        replaceChild(R.id.content, media);
                    }
                    path = "/video";
                    break;
                case R.id.action_library:
                    final Library library = createFragment(Library.class);
                    if (library != null) {
                        replaceChild(R.id.content, library);
                    }
                    path = "/my-library";
                    break;
                case R.id.action_print:
                    final ENewspaper eNewspaper = createFragment(ENewspaper.class);
                    if (eNewspaper != null) {
                        replaceChild(R.id.content, eNewspaper);
                    }
                    path = "/enewspaper";
                    break;
                case R.id.action_news:
                    final NewsPager news = createFragment(NewsPager.class);
                    if (news != null) {
                        replaceChild(R.id.content, news);
                    }
                    path = "/home";
                    break;
                default:
                    path = null;
                    break;
            }
            // The event is sent even when createFragment returned null and nothing was replaced;
            // an unknown item id sends nothing.
            if (path != null) {
                send("Bottom Menu (Home)", "Item Selected", path);
            }

            // Returning true lets the navigation view mark the tapped item as selected.
            return true;
        });

        // Added directly rather than through the listener, so no selection event is sent for the
        // first screen.
        replaceChild(R.id.content, new NewsPager());
        if (Storage.has(getContext(), SETTING_STORY_TO_OPEN)) {
            final String storyToOpen = Storage.get(getContext(), SETTING_STORY_TO_OPEN);
            ServiceLocator.bind(Navigation.class).openStory(this, storyToOpen);
            // Removed after opening, so the stored story opens on this creation only and not on
            // later ones.
            Storage.remove(getContext(), SETTING_STORY_TO_OPEN);
            Logger.i("Story to open is detected: %s", storyToOpen);
        }

        return mainView;
    }

}

/*
 * Builds the home news screen: a pager with one headlines page per configured section, plus a side
 * drawer that lists the same sections as an expandable menu. onCreate reads the consumer API from
 * the configuration service, wires the drawer toggle and listeners, sets the toolbar title or
 * logo, and then calls load. load fills both the drawer adapter and the pager pages from
 * api.getSections(). Picking a top-level section selects its page, and picking a subsection adds a
 * standalone headlines fragment. A value stored under SETTING_STORY_TO_OPEN is passed to openStory
 * once during creation and then deleted.
 */
package com.news.ui.fragments.news;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ConsumerApi;
import com.lorrebex.api.data.configuration.Section;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.OnClick;
import com.news.common.ui.fragments.TabsFragment;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Storage;
import com.news.NewsActivity;
import com.news.NewsApplication;
import com.news.R;
import com.news.Navigation;
import com.news.mvvm.news.SectionsAdapter;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public final class NewsPager extends TabsFragment {
    /**
     * Storage key checked in onCreate; its value is opened as a story and the key is removed, so
     * each stored value is acted on only once.
     */
    public static final String SETTING_STORY_TO_OPEN = "story_to_open";

    /**
     * Drawer holding the section menu; list inside it shows sections as groups and their
     * subsections as children, as read back through adapter.getSection.
     */
    @Inflate(R.id.drawer_layout) private DrawerLayout drawer;
    @Inflate(R.id.expandable_list) private ExpandableListView list;

    /**
     * Set only in onCreate; stays null when the service, its configuration or the consumer API is
     * missing, and load then builds nothing.
     */
    private ConsumerApi api;

    /**
     * Builds the drawer menu and the pager pages from the same section list. If api or its section
     * list is null it returns with progress hidden, leaving no adapter and no pages.
     */
    private void load() {
        showProgress(true);

        if (api == null)
        {
            // abort silently.
            showProgress(false);
            return;
        }

        List<Section> sections = api.getSections();
        if (sections == null)
        {
            // abort silently.
            showProgress(false);
            return;
        }

        // The adapter's callback toggles a group by position: expanded groups collapse, collapsed
        // ones expand.
        SectionsAdapter adapter = new SectionsAdapter(getContext(), sections, position -> {
            if (list.isGroupExpanded(position)) list.collapseGroup(position);
            else list.expandGroup(position);
        });
        list.setAdapter(adapter);
        // The return value of a group click listener tells ExpandableListView whether the click is
        // consumed; false lets its default expand or collapse run.
        list.setOnGroupClickListener((parent, v, groupPosition, id) -> onSectionSelected(adapter, list, groupPosition));
        list.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> onSubsectionSelected(adapter, list, groupPosition, childPosition));

        // Every group starts expanded, so subsections are visible when the drawer first opens.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++)
            list.expandGroup(i);

        // Only the first section's headlines page receives true; the flag is cleared after the
        // first pass of the loop.
        boolean firstSectionFlag = true;

        List<Fragment> fragments = new ArrayList<>();
        // One page per section, added in the order the API returns them.
        for (Section section : api.getSections())
        {
            fragments.add(Navigation.Companion.createHeadlines(section, firstSectionFlag));
            firstSectionFlag = false;
        }

        setFragments(fragments);
        // Tabs are shown only after pages exist; the early returns above leave them as they were.
        tabs.setVisibility(View.VISIBLE);

        showProgress(false);
    }

    @OnClick(R.id.more)
    private void onMore() {
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * A group with children that is collapsed returns false so the list expands it itself.
     * Otherwise the page at groupPosition is selected, the drawer closes, the path is reported and
     * an expanded group is collapsed. Example: a collapsed group 2 with three children expands on
     * the first tap; a second tap selects page 2 and collapses it.
     */
    private boolean onSectionSelected(SectionsAdapter adapter, ExpandableListView list, int groupPosition) {
        if (adapter.getChildrenCount(groupPosition) > 0) {
            if (!list.isGroupExpanded(groupPosition)) {
                return false;
            }
        }

        select(groupPosition);
        if (drawer != null) drawer.closeDrawers();
        Section section = adapter.getSection(groupPosition);
        if (section != null)
        {
            String path = section.getPath();
            if (path != null) dispatch("Section Menu", "Item Selected", path);
        }
        // Collapsing here undoes the expansion the earlier tap produced, since true below stops
        // the list's own toggle.
        if (list.isGroupExpanded(groupPosition)) list.collapseGroup(groupPosition);

        return true;
    }

    /**
     * Subsections are not pager pages; each tap opens the subsection as a separate headlines
     * fragment. Returning false leaves further click handling to the list.
     */
    private boolean onSubsectionSelected(SectionsAdapter adapter, ExpandableListView list, int groupPosition, int childPosition) {
        Section section = adapter.getSection(groupPosition, childPosition);
        if (section != null)
        {
            String path = section.getPath();
            if (path != null) dispatch("Section Menu", "Item Selected", path);
            // Only runs when the adapter yields a section, so a null lookup still closes the
            // drawer but opens nothing.
            add(Navigation.Companion.createStandaloneHeadlines(section));
        }

        if (drawer != null) drawer.closeDrawers();

        return false;
    }

    @Override
    protected View onCreate(View root) {
        View view = super.onCreate(root);

        // Any null along this lookup leaves api null, which load treats as nothing to show.
        ConfigurationService services = ServiceLocator.bind(ConfigurationService.class);
        if (services != null)
        {
            Configuration configuration = services.getConfiguration();
            if (configuration != null) api = configuration.getConsumerApi();
        }

        // Sections are listed in the drawer menu, so the tabs stay hidden.
        tabs.setVisibility(View.GONE);

        // Create and set-up hamburger icon switching action. Attach it to the Activity's ActionBar.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, getToolbar(), R.string.app_name, R.string.app_name);
        // syncState sets the hamburger icon to match the drawer's current open or closed state.
        drawer.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);
        toggle.syncState();
        // Reports each drawer opening to analytics under the home bottom-menu category.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                dispatch("Bottom Menu (Home)", "Item Selected", "Section Dropdown");
            }
        });
        // Hides the activity's bottom navigation while the drawer is open and shows it again on
        // close.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) { }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The cast requires the host activity to be a NewsActivity; a null activity is
                // skipped.
                NewsActivity activity = (NewsActivity) getActivity();
                if (activity != null) activity.setBottomNavigationVisibility(false);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                NewsActivity activity = (NewsActivity) getActivity();
                if (activity != null) activity.setBottomNavigationVisibility(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) { }
        });

        // R.bool.isTablet comes from resources, so the branch follows the device's resource
        // qualifiers.
        if (getResources().getBoolean(R.bool.isTablet))
        {
            // Tablets show the application's name as the title.
            update(R.string.app_name, false);
        } else {
            // Phones show the logo instead of a title.
            update("", false);
            getActionBar().setLogo(R.drawable.logo);
        }

        // Runs after the drawer and toolbar are wired, since load fills list and tabs.
        load();

        // Keeps one page on each side of the current page alive.
        getPager().setOffscreenPageLimit(1);

        // Allow options menu for the news screens.
        setHasOptionsMenu(true);

        // Open a story requested earlier, if any.
        if (Storage.has(getContext(), SETTING_STORY_TO_OPEN))
        {
            // The stored value is passed as is to Navigation.openStory with this fragment as host.
            String source = Storage.get(getContext(), SETTING_STORY_TO_OPEN);
            ServiceLocator.bind(Navigation.class).openStory(this, source);
            // Removing the key after opening keeps the story from reopening on the next creation.
            Storage.remove(getContext(), SETTING_STORY_TO_OPEN);
            Logger.i("Story to open is detected: %s", source);
        }

        setStatusBarVisibility(true);

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_pager;
    }

    @Override
    protected int getIconColor(boolean selected) {
        return R.color.colorAccent;
    }

    @Override
    protected int getIndicatorColor() {
        return R.color.colorAccent;
    }

    @Override
    protected int getTabBackgroundColor() {
        return R.color.colorPrimary;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only the entries from R.menu.main
        // remain.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
    }
}

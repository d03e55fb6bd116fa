/*
 * Main screen that builds its layout in code and switches what each bottom navigation tab id
 * routes to. onCreate makes the views, registers the back stack listener and subscribes the
 * shown-fragment handler to fragmentSubject before selecting the first tab, so that first fragment
 * is announced too. Tab fragments live in fragmentContainer and are swapped with immediate commits
 * while the back stack listener is off; the edition hub sits in the enclosing contentContainer and
 * is removed on every tab change. Section fronts, links and saved articles are routed to the app
 * controller's navigation, paywall and article manager.
 */
package com.selrator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.mypost.SavedArticlesFragment;
import com.evrerel.flagship.features.notification.NotificationsFragment;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.evrerel.flagship.features.sections.SectionFragmentFactory;
import com.evrerel.flagship.features.sections.SectionFrontsFragment;
import com.evrerel.flagship.features.sections.SectionsFragment;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.PageBuilderExtKt;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.plugins.CompositeActivity;
import com.evrerel.view.AppBarLayoutWithTabs;
import com.google.android.material.tabs.TabLayout;
import com.ixtania.android_google_analytics.AnalyticsUtils;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.User;
import com.selrator.ads.DfpFooterAd;
import com.selrator.config.AppConfig;
import com.selrator.config.Section;
import com.selrator.config.SiteServiceConfig;
import com.selrator.mainmenu.SectionsMenuFragment;
import com.selrator.mainmenu.SectionsMenuManager;
import com.selrator.mainmenu.SectionsMenuManagerProvider;
import com.selrator.settings.BasePrefUtils;
import com.selrator.utils.Utils;
import com.selrator.webview.GameWebViewFragment;
import com.selrator.yournews.NoTopicsFragment;
import com.sollario.CustomSollaRioEditionFragment;
import com.sollario.SollaRioHelper;
import com.sollario.psreadersdkcontainer.managers.ContainerSdkManager;
import com.sollario.psreadersdkcontainer.ui.fragment.tab.ReaderStartupListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import rx.Observable;
import rx.Subscription;
import rx.internal.util.ScalarSynchronousObservable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * The main screen's base: toolbar, section tabs with the trending bar, the fragment area, the
 * footer ad slot and the bottom tabs (Top News 1, Sections 2, Games 3, Newspaper 4, Your News 5).
 * Its listeners and subscribers are separate classes of this package, such as ShownFragmentHandler.
 */
public class BaseMainActivity extends CompositeActivity implements NoTopicsFragment.OnFragmentInteractionListener,
        SectionsActivity, SectionsMenuManagerProvider, SectionActivity,
        com.evrerel.flagship.features.articles.ArticleManagerProvider, com.evrerel.android.volley.toolbox.ImageLoaderProvider {

    public static final String TAG = "BaseMainActivity";
    /** The trending-bar link that opens the games landing section. */
    public static final String GAMES_LINK = "games";
    /**
     * onCreate opens this address as an article only when INTENT_EXTRA_FROM_NOTIFICATION is true
     * and the address is not empty.
     */
    public static final String INTENT_EXTRA_NOTIFICATION_URL = "INTENT_EXTRA_NOTIFICATION_URL";
    public static final String INTENT_EXTRA_NOTIFICATION_TYPE = "INTENT_EXTRA_NOTIFICATION_TYPE";
    public static final String INTENT_EXTRA_FROM_NOTIFICATION = "INTENT_EXTRA_FROM_NOTIFICATION";

    /** The games page's address from the app config; game web views compare against it. */
    public static String puzzmoGamesUrl;
    /** The reader's topics as the topic service last stored them (SavedTopicsUpdateListener). */
    public static List<String> savedTopics;

    public final String logTag = TAG;
    public AnalyticsUtils analyticsUtils;
    /** The e-edition's action hooks; the newspaper tab's edition fragment reads it. */
    public SollaRioHelper sollaRioHelper;
    /**
     * Taken from the application in onCreate; most methods go through it, so they rely on onCreate
     * having run.
     */
    public MainAppController mainAppController;
    public NavigationPanelView navigationPanel;
    /**
     * Set by resetNavigation to the tab active after the back stack is emptied.
     */
    public int previousTabId;
    /**
     * The fragment in the main area; updated by showFragment, the back stack listener and
     * onFragmentShown, and null after showFragment(null).
     */
    public Fragment currentFragment;
    /**
     * The Top News tab's section-tab subscription, reassigned each time that tab is shown.
     */
    public Subscription subscriptions;
    /**
     * A PublishSubject replays nothing, so only subscribers present at emission time see a
     * fragment.
     */
    public final Subject<Fragment, Fragment> fragmentSubject = PublishSubject.create();

    public FrameLayout toolbarContainer;
    public FrameLayout tabsContainer;
    public FrameLayout contentContainer;
    public FrameLayout fragmentContainer;
    public FrameLayout footerContainer;
    public FrameLayout navigationContainer;
    public Toolbar toolbar;
    public ImageView toolbarIcon;
    /** The footer ad of the section fronts, in footerContainer. */
    public DfpFooterAd footerAd;
    /** The app bar with the section tabs and the trending bar. */
    public AppBarLayoutWithTabs appBarLayout;
    /**
     * The same object as appBarLayout, set in onCreate.
     */
    public AppBarLayoutWithTabs appBarLayoutWithTabs;
    public Binding binding;
    public FragmentsBackStackListener backStackListener;
    public VisibilityController trendingBarController = new VisibilityController();
    public final LinkResolver linkResolver = new LinkResolver();
    public Integer updateRequestCode = 1001;

    /**
     * These three section values are only stored by the SectionActivity callbacks.
     */
    public String activeSectionId;
    public String sectionHierarchy;
    public String sectionTitle;
    /**
     * Made on first request by getSectionFragmentFactory.
     */
    private SectionFragmentFactory sectionFragmentFactory;

    /**
     * Null until the saved ids first load, and replaced as a whole on each reload; hasSection and
     * showSection(String) read it.
     */
    public Set<String> savedArticleIds;
    public Set<String> selectedTopics;

    /** The views the main layout binds. */
    public static class Binding {
        public final AppBarLayoutWithTabs appBar;

        public Binding(AppBarLayoutWithTabs appBar) {
            this.appBar = appBar;
        }
    }

    /** Keeps the shown fragment current while the back stack changes; off while a tab is swapped. */
    public class FragmentsBackStackListener implements FragmentManager.OnBackStackChangedListener {
        /**
         * Turned off by showFragment and resetBackStack around their own transactions, so those
         * changes are not reported here.
         */
        public boolean enabled = true;

        @Override
        public void onBackStackChanged() {
            if (!enabled) {
                return;
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentContainer.getId());
            // Only a fragment different from the known one is emitted, so one fragment is not
            // announced twice.
            if (fragment != null && fragment != currentFragment) {
                currentFragment = fragment;
                fragmentSubject.onNext(fragment);
            }
        }
    }

    /** Runs the trending bar's show or hide callbacks. */
    public static class VisibilityController {
        public void update(Function0<?> callback, Boolean hide) {
            // The callback runs at once, on the calling thread.
            callback.invoke();
        }

        public void addCallback(Function0<?> callback, Boolean show) {
            callback.invoke();
        }
    }

    /** Turns a trending link into an address: absolute links stay, others have none. */
    public static class LinkResolver {
        public String resolve(String link) {
            if (link != null && (link.startsWith("http://") || link.startsWith("https://"))) {
                return link;
            }
            return null;
        }
    }

    /** Reloads the ids of the saved articles. */
    public static void refreshSavedArticles(final BaseMainActivity activity) {
        // The loader maps the manager to its favorite ids; the result is copied into a new set
        // that replaces the old one, and on error the old set stays.
        Observable.just((ArticleManager) activity.mainAppController.getArticleContentManager())
                .flatMap(new FavoriteArticleIdsLoader())
                .subscribe(ids -> activity.savedArticleIds = new HashSet<>(ids),
                        e -> Log.e(TAG, "saved articles not loaded", e));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the saved-article load later in onCreate, which reads the article
        // manager from it.
        mainAppController = ((IMainApp) getApplication()).getMainAppController();
        analyticsUtils = new AnalyticsUtils(getApplicationContext());
        sollaRioHelper = new SollaRioHelper(analyticsUtils);

        // The layout is built in code, top to bottom: toolbar, section tabs, content, footer ad,
        // bottom navigation.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbarContainer = new FrameLayout(this);
        toolbar = new Toolbar(this);
        // Gives the code-built toolbar the resource id, so lookups by R.id.toolbar find it.
        toolbar.setId(R.id.toolbar);
        toolbarIcon = new ImageView(this);
        toolbar.addView(toolbarIcon);
        toolbarContainer.addView(toolbar);
        tabsContainer = new FrameLayout(this);
        appBarLayout = new AppBarLayoutWithTabs(this);
        appBarLayoutWithTabs = appBarLayout;
        binding = new Binding(appBarLayout);
        tabsContainer.addView(appBarLayout);
        contentContainer = new FrameLayout(this);
        // Fragment transactions need container ids; the two containers get different generated
        // ids, so the edition hub in contentContainer and the tab fragments in the nested
        // fragmentContainer are found separately.
        contentContainer.setId(View.generateViewId());
        fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(View.generateViewId());
        contentContainer.addView(fragmentContainer);
        footerContainer = new FrameLayout(this);
        navigationContainer = new FrameLayout(this);
        navigationPanel = new NavigationPanelView(this);
        navigationContainer.addView(navigationPanel);
        root.addView(toolbarContainer);
        root.addView(tabsContainer);
        // Height 0 with weight 1 gives the content all the height the other rows leave.
        root.addView(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(footerContainer);
        root.addView(navigationContainer);
        setContentView(root);
        // Made after setContentView, once footerContainer is in the view tree.
        footerAd = new DfpFooterAd(getApplicationContext(), footerContainer, true);

        backStackListener = new FragmentsBackStackListener();
        // Registered before any tab is selected, so later back stack changes keep currentFragment
        // in step.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        // Subscribed before the first selectTab, since the subject would not replay the first
        // tab's fragment to a later subscriber.
        fragmentSubject.subscribe(new ShownFragmentHandler(this));
        navigationPanel.setOnTabSelectedListener(new NavigationTabForwarder(this));
        navigationPanel.setTabClickListener(new NavigationTabClickTracker(this));

        AppConfig config = ((IMainApp) getApplication()).getConfigManager().getAppConfig();
        List<NavigationPanelView.Tab> tabs = new ArrayList<>();
        for (AppConfig.BottomNavTabsModel model : Utils.INSTANCE.getDefaultBottomNavTabs()) {
            boolean games = "Games".equals(model.getTitle());
            // A tab is kept when enabled, or for Games also when the config enables the games tab;
            // kept tabs stay in the default order.
            if (model.isEnabled() || (games && Utils.INSTANCE.isGamesTabEnabled(config.getBottomNavTabs()))) {
                // Example: "NewsPaper" at position 7 becomes id 4 titled "Newspaper", while an
                // unknown title "Weather" at position 6 keeps id 6 and its title.
                tabs.add(new NavigationPanelView.Tab(tabId(model.getTitle(), model.getPosition()), tabTitle(model.getTitle()), 0));
            }
        }
        navigationPanel.setTabs(tabs);

        // Loads the saved article ids once at start; SavedArticleIdsUpdater receives them and
        // errors are only logged.
        Observable.just((ArticleManager) mainAppController.getArticleContentManager())
                .flatMap(new FavoriteArticleIdsLoader())
                .subscribe(new SavedArticleIdsUpdater(this), e -> Log.e(logTag, "saved articles not loaded", e));

        if (getIntent().getBooleanExtra("post_topic", false)) {
            User user = DataHelper.getLoggedInUser();
            // Topics are posted only for a logged-in paywall user with an id; otherwise the extra
            // has no effect.
            if (PaywallHelper.getInstance().isUserLoggedIn() && user != null && user.getUserId() != null) {
                PaywallHelper.getInstance().getAPIManager().postTopic(BasePrefUtils.getSavedTopics(this),
                        user.getUserId(), false, new SavedTopicsUpdateListener());
            }
        }
        // The first kept tab opens; with no tabs nothing is selected.
        if (!tabs.isEmpty()) {
            selectTab(tabs.get(0).getId());
        }
        // A tapped alert opens its article over the main screen.
        String notificationUrl = getIntent().getStringExtra(INTENT_EXTRA_NOTIFICATION_URL);
        // Runs after the first tab is shown, so the article opens over it; openArticle may start
        // the paywall blocking screen instead.
        if (getIntent().getBooleanExtra(INTENT_EXTRA_FROM_NOTIFICATION, false) && !TextUtils.isEmpty(notificationUrl)) {
            openArticle(notificationUrl);
        }
    }

    /**
     * Maps a title to the fixed id that onNavigationTabSelected switches on; other titles use
     * their position as id. A null title throws, as a switch on a String does.
     */
    private static int tabId(String title, int position) {
        switch (title) {
            case "TopNews": return 1;
            case "Sections": return 2;
            case "Games": return 3;
            case "NewsPaper": return 4;
            case "YourNews": return 5;
            default: return position;
        }
    }

    /**
     * Display titles for the three titles written without spaces; others are shown as they are.
     */
    private static String tabTitle(String title) {
        switch (title) {
            case "TopNews": return "Top News";
            case "NewsPaper": return "Newspaper";
            case "YourNews": return "Your News";
            default: return title;
        }
    }

    /** Marks the tab active and shows what it routes to. */
    public void selectTab(int id) {
        // Takes the first tab with this id; an id not in the panel changes nothing.
        for (NavigationPanelView.Tab tab : navigationPanel.getTabs()) {
            if (tab.getId() == id) {
                navigationPanel.setActiveTabId(id);
                onNavigationTabSelected(tab);
                return;
            }
        }
    }

    public void onNavigationTabSelected(NavigationPanelView.Tab tab) {
        // A null tab is ignored.
        if (tab == null) {
            return;
        }
        navigationPanel.setActiveTabId(tab.getId());
        // The edition hub stands in the content container, over the tabs' fragments: another tab takes it away.
        Fragment editionHub = getSupportFragmentManager().findFragmentById(contentContainer.getId());
        if (editionHub != null) {
            // commitNow, so the hub is gone before the tab's fragment is placed.
            getSupportFragmentManager().beginTransaction().remove(editionHub).commitNow();
        }
        switch (tab.getId()) {
            // Id 1, Top News: no toolbar title, section tabs shown.
            case 1:
                setToolbarTitle(null);
                setTabsVisible(true, false);
                SectionFrontsFragment fronts = new SectionFrontsFragment();
                // Set before the fragment is announced and attached.
                fronts.mainActivity = this;
                showFragment(fronts);
                // Pairs the latest section names with the latest clicked section; startWith(null)
                // lets a pair go out as soon as names arrive, before any click.
                subscriptions = Observable.combineLatest((Observable<Collection<String>>) fronts.sectionNames(),
                                (Observable<String>) fronts.sectionClicks().startWith((String) null), new SectionTabsPairer())
                        .subscribe(new SectionTabsUpdater(this));
                fronts.sectionTransitEvents().subscribe(new SectionTransitTabScroller(this));
                break;
            // Id 2: the sections menu, with its title and the section tabs shown.
            case 2:
                showFragment(new SectionsMenuFragment());
                setToolbarTitle(getString(R.string.mc_title_sections_menu));
                setTabsVisible(true, false);
                break;
            case 3:
                // With no games address nothing new is placed, and the container keeps its current
                // fragment.
                if (!TextUtils.isEmpty(puzzmoGamesUrl)) {
                    showFragment(GameWebViewFragment.Companion.newInstance(puzzmoGamesUrl));
                }
                setToolbarTitle(getString(R.string.games_landing_title));
                setTabsVisible(false, false);
                break;
            case 5:
                setToolbarTitle(getString(R.string.mc_title_your_news));
                setTabsVisible(false, false);
                // With topics picked the tab holds the For You / Saved / Alerts control; without
                // topics it asks for them.
                if (!getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).getBoolean("topics_selected", false)) {
                    showFragment(new NoTopicsFragment());
                } else {
                    showFragment(new SegmentControlFragment());
                }
                break;
            default:
                // The newspaper tab: the e-edition container starts, then its config callback shows the
                // edition hub in the content container.
                showFragment(null);
                setToolbarTitle(tab.getTitle());
                setTabsVisible(false, false);
                CustomSollaRioEditionFragment editions = new CustomSollaRioEditionFragment();
                editions.setAppCode(((IMainApp) getApplication()).getConfigManager().getAppConfig().getSollaRioShortCode());
                new ContainerSdkManager().start(getApplication(), new ReaderStartupListener(getApplication(), editions,
                        new SollaRioConfigCallback(this, true, editions), tab.getTitle()));
                break;
        }
    }

    /** Announces fragment, then shows it, so that what it sets as it resumes (its title) stands. */
    private void showFragment(Fragment fragment) {
        // The fragment in the container before the change, needed for removal when fragment is
        // null.
        FragmentManager fm = getSupportFragmentManager();
        Fragment shown = fm.findFragmentById(fragmentContainer.getId());
        if (fragment != null) {
            fragmentSubject.onNext(fragment);
        }
        // The listener is off so this replace or removal is not announced a second time; the
        // fragment was already emitted above.
        backStackListener.enabled = false;
        if (fragment == null) {
            if (shown != null) {
                fm.beginTransaction().remove(shown).commitNow();
            }
        } else {
            // commitNow runs the replace at once and keeps it off the back stack.
            fm.beginTransaction().replace(fragmentContainer.getId(), fragment).commitNow();
        }
        backStackListener.enabled = true;
        // Null after clearing, so section-tab taps then find no SectionsFragment.
        currentFragment = fragment;
    }

    public void resetNavigation() {
        resetBackStack();
        previousTabId = navigationPanel.getActiveTabId();
    }

    public void resetBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        backStackListener.enabled = false;
        // Entries are popped one at a time, each at once, with the listener off so the fragments
        // in between are not announced; currentFragment is not updated here.
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        backStackListener.enabled = true;
    }

    /** No section named as active: the first section tab is. */
    public void onNoTabSelected() {
        // A layout with no tabs gives null and no change; an already selected first tab is left as
        // it is.
        TabLayout.Tab first = appBarLayoutWithTabs.getTabLayout().getTabAt(0);
        if (first != null && !first.isSelected()) {
            first.select();
        }
    }

    /** Shows one section tab per name. */
    public void updateTabs(Collection<String> tabs) {
        TabLayout tabLayout = appBarLayoutWithTabs.getTabLayout();
        // Old listeners go first, so removing and adding tabs triggers none of them; tabs are
        // added unselected.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (String name : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(name), false);
        }
        // A tapped section tab scrolls the section fronts to its page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab's position is its index in the names collection; the scroll happens only
                // while a SectionsFragment is shown.
                if (currentFragment instanceof SectionsFragment) {
                    ((SectionsFragment) currentFragment).scrollToSection(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void openSection(Section section) {
        openSection(section, true);
    }

    public void openSection(Section section, Boolean addToBackStack) {
        if (section == null) {
            return;
        }
        // Web sections open in the navigation's web view; every other link type opens as a section
        // front.
        if (section.getLinkType() == Section.Type.WEB) {
            openWebSection(section);
        } else {
            openSectionFront(section.getSectionName(), section.getSectionPath());
        }
    }

    /** Selects the section's tab on the Top News tab. */
    public void openSectionFront(String title, String sectionName) {
        // Top News is selected first (if the panel has it), which places a new fronts fragment;
        // then the first tab whose text equals title or sectionName is selected, and with no match
        // nothing more happens.
        selectTab(1);
        for (int i = 0; i < appBarLayoutWithTabs.getTabCount(); i++) {
            TabLayout.Tab tab = appBarLayoutWithTabs.getTabLayout().getTabAt(i);
            if (tab != null && tab.getText() != null
                    && (tab.getText().toString().equals(title) || tab.getText().toString().equals(sectionName))) {
                tab.select();
                return;
            }
        }
    }

    public void openWebSection(Section section) {
        mainAppController.getNavigation().openWebView(this, section.getSectionName(), section.getSectionPath(), null, false);
    }

    public void openArticle(String idOrUrl) {
        // A single-item list, so the pager holds just this article and has no section title.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(idOrUrl);
        openArticle(idOrUrl, ids, null);
    }

    /** Opens the article idOrUrl in the pager over the articles ids, which hold it, under their section's title. */
    public void openArticle(String idOrUrl, ArrayList<String> ids, String section) {
        // Past the month's free articles the blocking screen shows instead.
        if (mainAppController.getPaywallManager().isArticleAtLimit(new PaywallArticleMeta(idOrUrl, idOrUrl))) {
            // Both fields of the paywall meta get the same string, idOrUrl.
            startActivity(mainAppController.getPaywallManager().getBlockingIntent(this, "metered"));
            return;
        }
        // section may be null, as from the single-article overload.
        mainAppController.getNavigation().startArticles(this, section, ids, idOrUrl);
    }

    public void updateSectionHeader(String title, Object hierarchy, String sectionId) {
        // Only the title is used.
        setToolbarTitle(title);
    }

    /** Called for each fragment shown in the main area. */
    public void onFragmentShown(Fragment fragment) {
        currentFragment = fragment;
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setTabsVisible(boolean visible, boolean animate) {
        // GONE, so the tab row takes no height and the content grows.
        tabsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void resetToolbar() {
        // Undoes showAlertsToolbar's hidden icon and shows the other bars again.
        toolbarContainer.setVisibility(View.VISIBLE);
        navigationContainer.setVisibility(View.VISIBLE);
        footerContainer.setVisibility(View.VISIBLE);
        toolbarIcon.setVisibility(View.VISIBLE);
    }

    public void updateToolbar(boolean showTabs, boolean animate) {
        setTabsVisible(showTabs, animate);
    }

    public void showAlertsToolbar() {
        setTabsVisible(false, false);
        // The toolbar icon stays hidden until resetToolbar.
        toolbarIcon.setVisibility(View.GONE);
    }

    public void updateAlertsToolbar() {
        showAlertsToolbar();
    }

    /** The Saved list (SavedArticlesFragment) takes its article manager and image loader from here. */
    @Override
    public ScalarSynchronousObservable getArticleObservable() {
        // An observable that emits the article manager once, on subscription.
        return ScalarSynchronousObservable.create((ArticleManager) mainAppController.getArticleContentManager());
    }

    @Override
    public void onArticleResult(int lastPosition, String url, ArrayList activeAdPositions) {
    }

    @Override
    public com.evrerel.android.volley.toolbox.AnimatedImageLoader getImageLoader() {
        return mainAppController.getImageLoader();
    }

    public void showSavedArticles(int containerId) {
        // Unlike showFragment this commits asynchronously, stays off the back stack and neither
        // emits nor sets currentFragment.
        getSupportFragmentManager().beginTransaction().replace(containerId, new SavedArticlesFragment()).commit();
    }

    /** The alerts inbox: the stored alerts. */
    public void showNotifications(int containerId, boolean animate) {
        getSupportFragmentManager().beginTransaction().replace(containerId, new NotificationsFragment()).commit();
        showAlertsToolbar();
    }

    public void showAlertsDisabled(int containerId) {
        showAlertsToolbar();
    }

    public void onArticleSaved(ArticleModel article) {
    }

    /** The no-topics screen's continue; the app's main screen opens the topic picking. */
    @Override
    public void onContinue(boolean shouldLoadHome) {
    }

    @Override
    public void showSection(Section section) {
        openSection(section);
    }

    /** A section picked in the Sections menu: its front over the menu, until Back. */
    @Override
    public void navigateTo(String path, String title) {
        // Put on the back stack so Back returns to the menu; the commit then reaches the back
        // stack listener, which updates currentFragment and emits the front.
        getSupportFragmentManager().beginTransaction()
                .replace(fragmentContainer.getId(), getSectionFragmentFactory().createFragment(path, title))
                .addToBackStack(null).commit();
    }

    @Override
    public ScalarSynchronousObservable getPageManager() {
        return ScalarSynchronousObservable.create(mainAppController.getSectionContentManager());
    }

    @Override
    public SectionsMenuManager getSectionsMenuManager() {
        return mainAppController.getSectionContentManager();
    }

    @Override
    public SectionFragmentFactory getSectionFragmentFactory() {
        // Made once per activity and reused.
        if (sectionFragmentFactory == null) {
            sectionFragmentFactory = new DefaultSectionFragmentFactory(this);
        }
        return sectionFragmentFactory;
    }

    @Override
    public ScreenSize getScreenSize() {
        return ((IMainApp) getApplication()).getConfigManager().getAppConfig().getScreenSize(this);
    }

    @Override
    public boolean hasSection(String sectionId) {
        // Looks the id up among the saved article ids; false until they have loaded.
        return savedArticleIds != null && savedArticleIds.contains(sectionId);
    }

    /** A tapped story or link of a section front opens in the article reader. */
    @Override
    public void openLink(String clickThroughType, LinkType linkType, String link, LinkType stories,
                         PageBuilderAPIResponse pageBuilderAPIResponse, String storiesTitle, String sectionId,
                         String sectionTitle, boolean showSplashAd) {
        // The front hands the story's URL first and its offline alternative third.
        String target = !TextUtils.isEmpty(clickThroughType) ? clickThroughType : link;
        // Example: an empty clickThroughType with link "story-1" opens "story-1"; both empty opens
        // nothing.
        if (TextUtils.isEmpty(target)) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        if (pageBuilderAPIResponse != null && pageBuilderAPIResponse.getRegionsContainer() != null) {
            // Fills ids from the page's regions.
            PageBuilderExtKt.extractFeatures(pageBuilderAPIResponse.getRegionsContainer().getRegions(), ids);
        }
        // The page's list is used only when it holds the target; otherwise the article opens
        // alone.
        if (ids.contains(target)) {
            openArticle(target, ids, storiesTitle);
        } else {
            openArticle(target);
        }
    }

    @Override
    public void setActiveSection(String sectionId) {
        activeSectionId = sectionId;
    }

    @Override
    public void setSectionHierarchy(String hierarchy) {
        sectionHierarchy = hierarchy;
    }

    @Override
    public void setSectionTitle(String title) {
        sectionTitle = title;
    }

    /** The front's save button: saves the story sectionId, or removes a saved one. */
    @Override
    public void showSection(String sectionId) {
        // The current state is read before the call; the subscriber gets that old state and the
        // id.
        boolean saved = hasSection(sectionId);
        // !saved asks for the opposite state: a saved story is removed, an unsaved one saved.
        mainAppController.getArticleContentManager().setFavorite(sectionId, !saved)
                .subscribe(new ArticleSaveToggleSubscriber(this, saved, sectionId));
    }
}

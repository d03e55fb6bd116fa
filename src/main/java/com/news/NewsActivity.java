/*
 * Hosts the app's one content frame and bottom navigation, and binds to a media player service for
 * podcast playback. onCreate inflates the layout, shows the splash screen, routes the launching
 * intent, and wires the bottom bar's hide-on-scroll behavior and a badge dot. play starts and
 * binds the service on first use and broadcasts each later track; once connected, the controller
 * is attached and reports show or hide through setPlayerVisibility. That method keeps the mini
 * player, the badge dot and the bottom padding of registered list fragments in step, using adjust
 * for the padding. Incoming intent URIs are routed by host either to opening a story or to a token
 * broadcast.
 */
package com.news;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.lorrebex.api.data.podcast.Episode;
import com.lorrebex.api.data.podcast.Series;
import com.lorsavan.analytics.CustomDimensions;
import com.lorsavan.analytics.Event;
import com.lorsavan.audio.MediaPlayerService;
import com.lorsavan.audio.MediaPlayerWrapper;
import com.lorsavan.ui.HideOnScroll;
import com.lorsavan.ui.fragments.BaseActivity;
import com.lorsavan.ui.fragments.recycler.RecyclerFragment;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Storage;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.news.databinding.ActivityMainBinding;
import com.news.databinding.BadgeDotBinding;
import com.news.legacy.ENewspaperWeb;
import com.news.legacy.preferences.Settings;
import com.news.mvvm.library.Library;
import com.news.mvvm.media.Media;
import com.news.mvvm.news.NewsFragment;
import com.news.mvvm.podcast.player.Player;
import com.news.mvvm.podcast.player.PlayerController;
import com.news.mvvm.searchresults.SearchResults;
import com.news.mvvm.splash.Splash;
import com.news.services.AnalyticsBroker;
import com.news.services.locator.ServiceLocator;
import com.news.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main activity for the application.
 *
 * @noinspection EmptyMethod
 */
public final class NewsActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Storage key set to true on every create; nothing in this class reads it back.
     */
    private  static final String LAUNCHED_BEFORE = "launched_before";

    /**
     * A bottom menu target: the fragment class to create, whether the mini player may stay shown
     * on that screen, and the analytics label sent when it is picked.
     */
    private static final class Destination {
        private final Class<? extends Fragment> type;
        private final boolean isPlayerRequired;
        private final String label;

        Destination(Class<? extends Fragment> type, boolean isPlayerRequired, String label) {
            this.type = type;
            this.isPlayerRequired = isPlayerRequired;
            this.label = label;
        }
    }

    /**
     * Only the media and library entries allow the player; ids missing from this map are ignored
     * by onBottomItemSelected, which still accepts the selection.
     */
    private static final Map<Integer, Destination> DESTINATIONS = new HashMap<Integer, Destination>() {{
        put(R.id.action_news, new Destination(NewsFragment.class, false, "/home"));
        put(R.id.action_print, new Destination(ENewspaperWeb.class, false, "/enewspaper"));
        put(R.id.action_media, new Destination(Media.class, true, "/video"));
        put(R.id.action_library, new Destination(Library.class, true, "/my-library"));
    }};

    /**
     * Fragments whose bottom padding tracks the player; each is adjusted when registered and again
     * on every non-forced setPlayerVisibility call.
     */
    private final List<Fragment> playerListeners = new ArrayList<>();
    /**
     * Does nothing useful until the service connects and attach is called; detached in onDestroy.
     */
    private final PlayerController playback = new ProgressBuilder();
    /**
     * Null until the first connection, so readers such as adjust and setPlayerVisibility check it
     * first.
     */
    private MediaPlayerService service;

    /**
     * Chooses the path in play: false starts and binds the service, true broadcasts to the running
     * one.
     */
    private boolean serviceBound = false;
    /**
     * Dot on the third bottom bar button, meant to flag an active player whose view is hidden.
     */
    private BadgeDotBinding badgeDotBinding;
    private ActivityMainBinding binding;

    /**
     * On connect, the service is stored, the controller is attached with a broker that routes show
     * and hide through setPlayerVisibility so the badge and list padding follow, and tapping the
     * mini player opens the full Player screen.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only when the service runs in this process and hands back its
            // LocalBinder.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            NewsActivity.this.service = binder.getService();
            serviceBound = true;

            playback.attach(NewsActivity.this, binding.player.player, NewsActivity.this.service, new PlayerController.PlayerVisibilityBroker() {
                @Override
                public void hide() {
                    setPlayerVisibility(false);
                }

                @Override
                public void show() {
                    setPlayerVisibility(true);
                }
            });
            // Controller events reach AnalyticsBroker through this activity's dispatch methods.
            playback.setAnalyticsEventDispatcher(NewsActivity.this);
            binding.player.player.setOnClickListener(v -> add(new Player()));
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; the service reference is kept, so adjust and
            // setPlayerVisibility still read the last player.
            serviceBound = false;
        }
    };

    /**
     * Adjusts content area.
     *
     * @param fragment Fragment to adjust.
     */
    private void adjust(Fragment fragment) {
        // Before the first connection padding is left as it is, so a fragment registered early is
        // resized only by a later setPlayerVisibility call.
        if (service == null)
            return;

        MediaPlayerWrapper player = service.getPlayer();
        // Padding follows playback state, not the player view: a paused episode reserves the
        // player height even on a tab where the view is hidden.
        boolean isPlayerVisible = player.isPlaying() || player.isPaused();
        // These are dimension resource ids, and setBottomPadding receives the id itself.
        int height = isPlayerVisible ? R.dimen.bottom_player_holder_height : R.dimen.bottom_player_holder_none;

        // The two list fragment types share setBottomPadding without a common type here, so each
        // gets its own cast; any other fragment is left alone.
        if (fragment instanceof RecyclerFragment)
            ((RecyclerFragment<?, ?>) fragment).setBottomPadding(height);
        else if (fragment instanceof com.lorsavan.ui.fragments.RecyclerFragment)
            ((com.lorsavan.ui.fragments.RecyclerFragment<?, ?>) fragment).setBottomPadding(height);
    }

    /**
     * Handles back at top level.
     *
     * @return {@code true} if back was handled.
     */
    private boolean handleBack() {
        // Order matters: the visible fragment first, then the back stack, then a jump to the news
        // tab; false is returned only on the news tab with an empty stack, letting the framework
        // finish the activity.
        if (onFragmentBackPress())
            return true;

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popBackStack();
            return true;
        }

        if (binding.bottomNavigation.getSelectedItemId() == R.id.action_news)
            return false;

        // Selecting the item fires onBottomItemSelected, which replaces the content with the news
        // screen.
        binding.bottomNavigation.setSelectedItemId(R.id.action_news);
        return true;
    }

    /**
     * Handles deep linking.
     *
     * @param uri Incoming URI.
     */
    private void handleDeepLinking(Uri uri) {
        String slug = uri.getLastPathSegment();

        if (slug == null) {
            Logger.w("Invalid Slug: " + uri.toString());
            return;
        }

        openSlug(slug);
    }

    /**
     * Processes the intent.
     *
     * @param intent Intent.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            Logger.i("Invalid intent.");
            return;
        }

        Uri uri = intent.getData();

        if (uri == null) {
            Logger.i("Invalid URI.");
            return;
        }

        String host = uri.getHost();

        if (host == null) {
            Logger.i("Invalid host.");
            return;
        }

        // Hosts are compared ignoring case; "slug" opens a story, "callback" forwards the whole
        // URI, and any other host is only logged.
        if (host.equalsIgnoreCase("slug")) {
            Logger.i("Handling deep linking: " + uri.toString());
            handleDeepLinking(uri);
        } else if (host.equalsIgnoreCase("callback")) {
            Logger.i("Handling google auth: " + uri.toString());
            handleToken(uri);
        } else {
            Logger.w("Unknown host: " + uri.toString());
        }
    }

    /**
     * Handles token.
     *
     * @param uri Incoming URL.
     */
    private void handleToken(Uri uri) {
        // The package restriction means only receivers inside this app, registered for the
        // "com.news.app" action, get the "url" extra.
        Intent intent = new Intent()
                .setAction("com.news.app")
                .setPackage(getPackageName())
                .putExtra("url", uri.toString());

        sendBroadcast(intent);
    }

    /**
     * Method handles the back pass events.
     *
     * @return True, if back button was handled.
     */
    private boolean onFragmentBackPress() {
        // Sent on every back press, including those later handled by the back stack or the tab
        // switch.
        dispatch(new Event("User Interaction", "Item Selected", "Back Button"));

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // A fragment implementing BackButtonListener can consume back; returning false falls
        // through to the back stack.
        if (fragment instanceof BackButtonListener) {
            return ((BackButtonListener) fragment).onBackButtonPressed();
        }

        return false;
    }

    /**
     * Opens slug.
     *
     * @param slug Slug.
     */
    private void openSlug(String slug) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // The story opens now only when a non-splash fragment is shown and the application reports
        // ready; otherwise the slug is saved under "story_to_open" instead.
        if (fragment != null && NewsApplication.instance().isReady() && !(fragment instanceof Splash)) {
            Logger.i("Opening %s: %s", slug, fragment.toString());
            Navigation navigation = ServiceLocator.bind(Navigation.class);

            // When no Navigation is registered the slug is dropped with no log.
            if (navigation != null) navigation.openStory(fragment, slug);
        } else {
            Logger.w("No top fragment or app is not ready.");
            Storage.set(this, "story_to_open", slug);
        }
    }

    @Override
    public void add(Fragment fragment) {
        add(R.id.content_frame, fragment);
    }

    @Override
    public void dispatch(Event event) {
        // Forwards with no custom dimensions.
        dispatch(event, null);
    }

    @Override
    public void dispatch(Event event, CustomDimensions customDimensions) {
        // Both send paths skip silently when no AnalyticsBroker is registered.
        AnalyticsBroker analytics = ServiceLocator.bind(AnalyticsBroker.class);

        if (analytics != null)
            analytics.send(event, customDimensions);
    }

    @Override
    public void dispatch(String screen, CustomDimensions customDimensions) {
        AnalyticsBroker analytics = ServiceLocator.bind(AnalyticsBroker.class);

        if (analytics != null)
            analytics.send(screen, customDimensions);
    }

    public MediaPlayerService getMediaService() {
        // Null until the first connection.
        return service;
    }

    public boolean onBottomItemSelected(@NonNull MenuItem item) {
        // Unknown ids fall through and still return true, so the bar shows that item as selected.
        Destination destination = DESTINATIONS.get(item.getItemId());

        if (destination != null) {
            Fragment fragment = Utils.INSTANCE.createFragment(this, destination.type);

            // When creation fails, the content stays as it was while analytics and player
            // visibility still run.
            if (fragment != null) {
                // Clearing the back stack first makes each tab start at its root screen.
                popBackStackAll();
                replace(R.id.content_frame, fragment);
            }

            if (destination.label != null)
                dispatch(new Event("Bottom Menu (Home)", "Item Selected", destination.label));

            // Non-forced, so true shows the player only while an episode is playing or paused.
            setPlayerVisibility(destination.isPlayerRequired);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // The framework default runs only when handleBack declines, for example on the news tab
        // root.
        if (!handleBack()) super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("Created: " + serviceBound);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.progressBar.setVisibility(View.INVISIBLE);

        // The splash goes in before the intent is handled, so a cold-start deep link sees Splash
        // as the top fragment and is stored rather than opened.
        replace(new Splash());
        Storage.set(this, LAUNCHED_BEFORE, true);
        handleIntent(getIntent());

        // The holder must sit in a CoordinatorLayout; the HideOnScroll set here is what register
        // and setBottomNavigationVisibility read back later.
        CoordinatorLayout.LayoutParams parameters = (CoordinatorLayout.LayoutParams) binding.holder.getLayoutParams();
        parameters.setBehavior(new HideOnScroll<>(binding.bottomNavigation));

        binding.holder.requestLayout();
        // Index 2 is the third menu item, the media destination.
        binding.bottomNavigation.getMenu().getItem(2).setTitle(R.string.videos);
        // The badge dot is attached to the third bottom navigation button.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) binding.bottomNavigation.getChildAt(0);
        // Relies on the bar's first child being its menu view and that view's third child being
        // the item view; the RestrictedApi suppression covers these internal material types.
        BottomNavigationItemView button = (BottomNavigationItemView) menuView.getChildAt(2);

        badgeDotBinding = BadgeDotBinding.inflate(LayoutInflater.from(this), button);
        // Hidden until setPlayerVisibility decides the player is active but not shown.
        badgeDotBinding.badge.setVisibility(View.GONE);

        // Bottom selections go to onBottomItemSelected; the drawer callback below is not used for
        // them.
        binding.bottomNavigation.setOnItemSelectedListener(this::onBottomItemSelected);
        Logger.d("Activity created.");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("Destroyed.");

        if (serviceBound) {
            // Unbinding only while bound avoids the IllegalArgumentException an unknown connection
            // raises; stopSelf then ends the started service so playback does not outlive the
            // activity.
            unbindService(serviceConnection);
            service.stopSelf();
            serviceBound = false;
        }

        // Runs whether or not the service ever connected.
        playback.detach(this);
        playback.setAnalyticsEventDispatcher(null);
    }

    @Override
    public void onImmersiveModeEnter() {
        setBottomNavigationVisibility(false);
    }

    @Override
    public void onImmersiveModeExit() {
        setBottomNavigationVisibility(true);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer items are not handled; returning false leaves them unselected.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("New intent");
        // An intent delivered to the existing activity takes the same routing as the launch
        // intent.
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up uses the same chain as back, so it returns false on the news tab root and the
            // framework handles it.
            return handleBack();
        } else if (id == R.id.action_settings) {
            add(new Settings());
            return true;
        } else if (id == R.id.action_search) {
            add(new SearchResults());
            dispatch(new Event("Bottom Menu (Home)", "Item Selected", "Search Function"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void openHomeScreen() {
        binding.bottomNavigation.setSelectedItemId(R.id.action_news);
    }

    /**
     * Plays the {@code episode}.
     *
     * @param episode Episode to play.
     * @param series Series the episode belongs to.
     */
    public void play(Episode episode, Series series) {
        // The user agent string is formatted with the device's Android release.
        String agent = getString(R.string.user_agent_podcast, Build.VERSION.RELEASE);

        // First play starts the service, so it keeps running beyond the binding, and binds with
        // BIND_AUTO_CREATE; the player is attached later in onServiceConnected.
        if (!serviceBound) {
            Logger.i("Service is not bounded.");
            Intent intent = MediaPlayerService.prepare(new Intent(this, MediaPlayerService.class), Utils.INSTANCE.episode2track(episode), Utils.INSTANCE.series2album(series), agent);
            startService(intent);
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } else {
            // Later plays send the same prepared extras as an implicit "news.audio.PlayNewAudio"
            // broadcast to the running service.
            Intent intent = MediaPlayerService.prepare(new Intent("news.audio.PlayNewAudio"), Utils.INSTANCE.episode2track(episode), Utils.INSTANCE.series2album(series), agent);

            sendBroadcast(intent);
            Logger.i("Service is bounded.");
        }
    }

    /**
     * Registers fragment.
     *
     * @param fragment Fragment to register.
     */
    public void register(RecyclerFragment<?, ?> fragment) {
        Logger.i("Registered: " + fragment.toString());

        // Listener fields read the holder's behavior once, when the listener is built, so this
        // must run after onCreate installs HideOnScroll.
        fragment.setOnSlideListener(new RecyclerFragment.OnSlideListener() {
            final CoordinatorLayout.LayoutParams parameters = (CoordinatorLayout.LayoutParams) binding.holder.getLayoutParams();
            final HideOnScroll<View> behavior = (HideOnScroll<View>) parameters.getBehavior();

            @Override
            public void onSlideDown(RecyclerFragment<?, ?> recycler) {
                Logger.d("Slide down.");
                behavior.slideDown(binding.holder);
            }

            @Override
            public void onSlideUp(RecyclerFragment<?, ?> recycler) {
                Logger.d("Slide up.");
                behavior.slideUp(binding.holder);
            }
        });
    }

    /**
     * The older generic list fragments (com.lorsavan.ui.fragments.RecyclerFragment) slide the
     * bottom bar the same way.
     */
    public void register(com.lorsavan.ui.fragments.RecyclerFragment<?, ?> fragment) {
        // Behavior is read once here, so onCreate must have installed HideOnScroll before this
        // runs.
        final CoordinatorLayout.LayoutParams parameters = (CoordinatorLayout.LayoutParams) binding.holder.getLayoutParams();
        final HideOnScroll<View> behavior = (HideOnScroll<View>) parameters.getBehavior();
        fragment.setOnSlideListener(new com.lorsavan.ui.fragments.RecyclerFragment.OnSlideListener() {
            @Override
            public void onSlideDown(com.lorsavan.ui.fragments.RecyclerFragment context) {
                behavior.slideDown(binding.holder);
            }

            @Override
            public void onSlideUp(com.lorsavan.ui.fragments.RecyclerFragment context) {
                behavior.slideUp(binding.holder);
            }
        });
    }

    /**
     * Takes either RecyclerFragment kind (see adjust). A fragment may be added twice; the
     * list does not check for duplicates, so it would then be adjusted twice per update.
     */
    public void registerPlayerListener(Fragment fragment) {
        playerListeners.add(fragment);
        // Adjusted at once so padding matches the current playback state.
        adjust(fragment);
    }

    @Override
    public void replace(Fragment fragment) {
        replace(R.id.content_frame, fragment);
    }

    /**
     * Set visibility of the bottom navigation bar by holding fragment inside CoordinatorLayout
     * and using slide up and down behaviours.
     *
     * @param isVisible Flag indicating whether the bottom navigation bar should be displayed or not.
     */
    @SuppressLint("RestrictedApi")
    public void setBottomNavigationVisibility(boolean isVisible) {
        Logger.i("Setting bottom navigation bar visibility to: " + isVisible);
        CoordinatorLayout.LayoutParams parameters = (CoordinatorLayout.LayoutParams) binding.holder.getLayoutParams();

        @SuppressWarnings("unchecked")
        HideOnScroll<View> behavior = (HideOnScroll<View>) parameters.getBehavior();

        if (behavior != null) {
            if (isVisible) {
                Logger.d("Sliding up..");
                binding.bottomNavigation.setVisibility(View.VISIBLE);
                behavior.slideUp(binding.holder);
            } else {
                Logger.d("Sliding down..");
                behavior.slideDown(binding.holder);
            }
        } else {
            Logger.w("Invalid behaviour.");
        }
    }

    /**
     * Sets the visibility of the player.
     *
     * @param force     Whether to make visible regardless.
     * @param isVisible Visibility.
     */
    public void setPlayerVisibility(boolean isVisible, boolean force) {
        // Forced calls set badge and player to the same state, so forcing true shows both, and
        // they skip the listener padding update.
        if (force) {
            badgeDotBinding.badge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            binding.player.player.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            return;
        }

        // Traced: paused with isVisible false gives player GONE and badge VISIBLE; with no service
        // or idle playback both are GONE whatever isVisible says.
        boolean visible = service != null && (service.getPlayer().isPlaying() || service.getPlayer().isPaused());

        if (visible)
            binding.player.player.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        else
            binding.player.player.setVisibility(View.GONE);

        // The badge marks an active player that is currently hidden.
        if (visible)
            badgeDotBinding.badge.setVisibility(binding.player.player.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        else
            badgeDotBinding.badge.setVisibility(View.GONE);

        // Every listener is re-padded on each non-forced call, duplicates included.
        for (Fragment fragment : playerListeners) {
            adjust(fragment);
        }
    }

    public void setPlayerVisibility(boolean isVisible) {
        setPlayerVisibility(isVisible, false);
    }

    @Override
    public void showProgress(boolean show) {
        // Posted to the UI thread so callers on background threads can toggle it.
        runOnUiThread(() -> binding.progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
    }

    @Override
    public void showSnackbar(String message, String label, Runnable action) {
        Utils.INSTANCE.showSnackbar(binding.holder, message, label, action);
    }

    /**
     * Unregister player listener.
     *
     * @param fragment {@link RecyclerFragment} to unregister.
     */
    public void unregisterPlayerListener(Fragment fragment) {
        // Removes one occurrence only; a fragment registered twice stays listed once.
        playerListeners.remove(fragment);
    }
}

/*
 * Drives a header and a footer navigation bar in a reader activity from configuration held by the
 * ReaderManagerInstance singleton. setupToolbar reads each bar's config, decides whether the bar
 * has items, primes the shared EditionState and, when forced, posts an apply runnable on
 * mUiHandler: at once if the bar is already measured and laid out, otherwise 777 ms after the
 * first layout pass that gives it a height. The apply step pushes left, middle and right states
 * into the bar and calls its setup. The load callback then shows or hides the bar, passes failures
 * to the load listener and debounces a TOOLBAR_CHANGED action. Lifecycle overrides forward resume,
 * pause and destroy to both bars, and errors go to onContentException or ReaderManager.reportError
 * rather than being thrown.
 */
package com.sollario.reader_sdk.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;

public abstract class CustomToolbarActivity extends BaseToolbarActivity {
    private static final String TAG = "PS_CustomToolbarActivity";
    /**
     * Header bar view, looked up lazily from R.id.navigationBar; stays null until setupHeader or
     * setupHeaderNavBar runs, so every use checks for null first.
     */
    public PSNavigationBarView mHeaderNavBar;
    protected PSNavigationBarView mFooterNavBar;
    /**
     * toolbarRunner is one instance for the activity's whole life, so removeCallbacks in
     * onNavBarLoaded can cancel a pending post; the two nav bar runners are replaced by a fresh
     * lambda on each forced setup.
     */
    protected Runnable mHeaderNavBarRunner, mFooterNavBarRunner, toolbarRunner = () -> notifyToolbarChanged(this);
    /**
     * Copied from the manager in setupComponents and nulled in onDestroy, so the failure callbacks
     * copy it to a local before checking it.
     */
    public ReaderLoadListener mLoadListener;
    /**
     * Loaded from the platform's long animation time resource in setupComponents.
     */
    protected int mDuration;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it;
     * mAutoVisibilityHandler is not created here, only cleared in onDestroy.
     */
    protected Handler mFooterHandler, mAutoVisibilityHandler;
    /**
     * Starts true; while false, the load callbacks leave the bars' visibility unchanged.
     */
    protected boolean mNavBarsAreVisible = true;

    /**
     * Static entry that forwards to the private notifier, used by the toolbarRunner initializer
     * with this as the host.
     */
    public static void notifyToolbarChanged(CustomToolbarActivity host) {

        host.notifyToolbarChangedNow();
    }

    /**
     * Static forwarders used by the header and footer runner lambdas to reach the private apply
     * methods.
     */
    public static void applyHeaderNavBar(CustomToolbarActivity host, IConfigNavigationBar config, boolean animate, boolean animateContentOptions, boolean useItems) {

        host.applyHeaderNavBarNow(config, animate, animateContentOptions, useItems);
    }

    public static void applyFooterNavBar(CustomToolbarActivity host, IConfigNavigationBar config, boolean animate, boolean animateContentOptions, boolean useItems) {

        host.applyFooterNavBarNow(config, animate, animateContentOptions, useItems);
    }

    /**
     * Lets the anonymous callbacks below read the same tag as the rest of the class.
     */
    public static String getTag() {

        return TAG;
    }

    //region Overrideable Methods
    @Override
    public void setupComponents() {

        mFooterHandler = new Handler();

        // Runs after mFooterHandler exists, so anything the base setup triggers can already use
        // it.
        super.setupComponents();
        try {

            //Get the reader load listener from the manager
            mLoadListener = ReaderManagerInstance.getInstance().sReaderLoadListener;
            // If the singleton or resource lookup throws, mLoadListener stays null and the error
            // is reported instead of crashing setup.
            mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    //Events from the toolbar once it has loaded
    public void onNavBarLoaded(boolean success) {

        // Only a successful load with items schedules the notification; a false value does
        // nothing.
        if (success) {

            try {

                // Debounce: cancelling before re-posting means that if the header and footer both
                // load within 333 ms, only one TOOLBAR_CHANGED action is sent, 333 ms after the
                // later one.
                mUiHandler.removeCallbacks(toolbarRunner);
                mUiHandler.postDelayed(toolbarRunner, 333);
            } catch (Throwable t) {

                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    @Override
    public void setupViews() {

        // The base views are set up first, and only then is the configured background applied.
        super.setupViews();
        try {

            //Initial theming of expected views
            updateTheme();
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void doPostOnResume(boolean activityLevelNotification) {

        super.doPostOnResume(activityLevelNotification);
        try {

            //Call onResume to notify the toolbar that it should resume behaviours
            if (mHeaderNavBar != null) mHeaderNavBar.onResume();
            if (mFooterNavBar != null) mFooterNavBar.onResume();
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onPause() {

        // Bars are paused before super.onPause, and a failure here is caught so the base pause
        // still runs.
        try {

            //Tell the toolbars to pause operations
            if (mHeaderNavBar != null) mHeaderNavBar.onPause();
            if (mFooterNavBar != null) mFooterNavBar.onPause();
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        super.onPause();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        try {
            //Reload the toolbar after a configuration change
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    setupToolbar(true);
                }
            }, 333);
        } catch (Throwable ex) {

            // Unlike the other handlers, this one only prints the stack trace and does not report
            // through onContentException.
            ex.printStackTrace();
        }
    }

    @Override
    public void setupToolbar(boolean animate) {

        try {
            // Header first, then footer; the base toolbar is set up only when no config can be
            // obtained at all.
            setupHeader(animate);

            setupFooter();

            if (getConfig() == null) super.setupToolbar(animate);
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void setupHeader(boolean animate) {

        try {
            // Guards delayed calls, such as the configuration-change post, that arrive after the
            // activity is destroyed.
            if (!isDestroyed()) {

                if (mHeaderNavBar == null) {

                    // The bar's onCreate runs once, when the view is first looked up here; later
                    // calls reuse the field.
                    mHeaderNavBar = findViewById(R.id.navigationBar);
                    mHeaderNavBar.onCreate();

                }
                if (mHeaderNavBar != null) {

                    // With no header config, only the bar's item container is hidden and the bar
                    // itself is left in place.
                    IConfigNavigationBar config = getConfigHeaderNavBar();
                    if (config != null) {

                        // Arguments map to animate false and forceSetup equal to the caller's
                        // animate, so setupToolbar(true) schedules a header apply and
                        // setupToolbar(false) only refreshes the header's item check.
                        setupHeaderNavBar(config, false, animate);
                    } else hideNavBarContent();
                }
            }
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void setupFooter() {

        try {
            if (!isDestroyed()) {

                if (mFooterNavBar == null) {

                    mFooterNavBar = findViewById(R.id.footerNavigationBar);
                    mFooterNavBar.onCreate();

                }
                if (mFooterNavBar != null) {

                    IConfigNavigationBar config = getConfigFooterNavBar();
                    // With no footer config, the bar is hidden and the overlay-mode setting is
                    // used as the animate flag.
                    if (config != null) {

                        // Like the header, the footer is not forced here, so its apply runner
                        // is not scheduled from setupToolbar; subclasses force it when ready.
                        setupFooterNavBar(config, true, false);
                    } else
                        hideFooterNavBar(getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings().navbarOverlayMode);
                }
            }
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void updateTheme() {

        try {

            // A backgroundColor of 0 is treated as unset, so fully transparent black can never be
            // applied this way.
            if (getConfigSettings() != null && mContentView != null) {

                if (getConfigSettings().backgroundColor != 0)
                    mContentView.setBackgroundColor(getConfigSettings().backgroundColor);
            }
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Hook with no default behaviour; the header load and failure callbacks call it with the
     * header's config.
     */
    public void setupNavBarToggle(IConfigNavigationBar footerNavBarConfig) {

    }
    //endregion

    //region Footer Navbar
    private void applyFooterNavBarNow(IConfigNavigationBar config, boolean animate, boolean animateContentOptions, boolean useItems) {

        try {

            //Get the state for the view
            EditionState state = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();

            //Get the determined states for the footer nav bar
            mFooterNavBar.updateMiddleStates(state.getMiddleStates(false));
            mFooterNavBar.updateLeftStates(state.getLeftStates(false));
            mFooterNavBar.updateRightStates(state.getRightStates(false));

            //Setup the toolbar
            mFooterNavBar.setup(config, "navBarAssets", animate, animateContentOptions, new LoadingCallback() {

                @Override
                public void loaded(boolean hasItems) {

                    try {

                        // Schedules the debounced TOOLBAR_CHANGED only when the footer actually
                        // loaded items.
                        onNavBarLoaded(hasItems);

                        if (mNavBarsAreVisible) {

                            //Handle showing/hiding of the toolbar
                            if (useItems)
                                showFooterNavBar();
                            else
                                hideFooterNavBar(false);

                            //Check for auto hide nav bars and do so
                            checkForAutoHideNavBars();
                        }
                    } catch (Throwable t) {

                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, getTag(), t));
                    }
                }

                @Override
                public void failed(ContentException exception) {

                    try {

                        // A local copy is taken because onDestroy may null the field; unlike the
                        // header, a footer failure does not call onNavBarLoaded or
                        // setupNavBarToggle.
                        ReaderLoadListener listener = mLoadListener;
                        if (listener != null)
                            listener.failed(exception);
                    } catch (Throwable t) {

                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, getTag(), t));
                    }
                }
            });
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Overload chain: setupFooterNavBar(config) becomes (config, animate true,
     * animateContentOptions false, forceSetup true, addEmptyToAll false).
     */
    public void setupFooterNavBar(IConfigNavigationBar config) {

        setupFooterNavBar(config, true);
    }

    public void setupFooterNavBar(IConfigNavigationBar config, boolean forceSetup) {

        setupFooterNavBar(config, true, forceSetup);
    }

    public void setupFooterNavBar(IConfigNavigationBar config, boolean animate, boolean forceSetup) {

        setupFooterNavBar(config, animate, false, forceSetup, false);
    }

    public void setupFooterNavBar(IConfigNavigationBar config, boolean animate, boolean animateContentOptions, boolean forceSetup, boolean addEmptyToAll) {

        try {

            //Create nav bar object for later access
            if (mFooterNavBar == null) {

                // Looked up without calling onCreate, which only setupFooter does.
                mFooterNavBar = findViewById(R.id.footerNavigationBar);
            }

            if (mFooterNavBar != null) {

                //Check for items
                boolean useItems;
                // True when any of left, middle or right holds at least one item; for example,
                // empty left, two middle and null right gives true.
                useItems = config != null && config.getItems() != null &&
                        ((config.getItems().left != null && config.getItems().left.size() > 0) ||
                                (config.getItems().middle != null && config.getItems().middle.size() > 0) ||
                                (config.getItems().right != null && config.getItems().right.size() > 0));

                // With no items and no request to set up an empty bar, the bar is hidden; if the
                // reader settings chain has a null link, nothing is hidden.
                if (!useItems && !addEmptyToAll) {

                    //If there are no items in the nav bar then set to hidden
                    if (getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null)
                        hideFooterNavBar(getConfig().getReader().getSettings().navbarOverlayMode);

                } else {

                    // The footer primes EditionState whenever it has items, even when not forced;
                    // the header does so only when forced.
                    if (useItems) {

                        EditionState state = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
                        state.setupNavBarStates(config, false);
                    }

                    if (forceSetup) {

                        // Stored in the field so the layout listener below posts the latest
                        // runner.
                        mFooterNavBarRunner = () -> applyFooterNavBar(this, config, animate, animateContentOptions, useItems);

                        // A bar that is already laid out with a nonzero height is applied on the
                        // next loop pass; otherwise the work waits for layout.
                        if (mFooterNavBar.getMeasuredHeight() > 0 && mFooterNavBar.isLaidOut()) {

                            mUiHandler.removeCallbacks(mFooterNavBarRunner);
                            mUiHandler.post(mFooterNavBarRunner);
                        } else {

                            //Wait until the nav bar has been laid out
                            mFooterNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {

                                    try {

                                        // The listener stays registered through layout passes that
                                        // leave the bar at zero height, then removes itself so the
                                        // apply is scheduled only once, 777 ms later.
                                        if (mFooterNavBar.getMeasuredHeight() > 0 && mFooterNavBar.isLaidOut()) {

                                            mFooterNavBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            mUiHandler.removeCallbacks(mFooterNavBarRunner);
                                            mUiHandler.postDelayed(mFooterNavBarRunner, 777L);

                                        }
                                    } catch (Throwable t) {

                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, getTag(), t));
                                    }
                                }
                            });
                        }
                    }
                }
            } else {

                // If the layout has no footer view, the base toolbar setup runs instead, with
                // forceSetup passed as its animate flag.
                super.setupToolbar(forceSetup);
            }
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void showFooterNavBar() {

        try {

            // Both show and hide are no-ops while the footer view has not been looked up.
            if (mFooterNavBar != null) mFooterNavBar.showToolbar();
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void hideFooterNavBar(boolean animate) {

        try {

            if (mFooterNavBar != null) mFooterNavBar.hideToolbar(animate);
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
    //endregion

    //region Header Navbar
    private void applyHeaderNavBarNow(IConfigNavigationBar config, boolean animate, boolean animateContentOptions, boolean useItems) {

        try {

            //Get the state for the view
            EditionState state = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();

            //Get the determined states for the header nav bar
            mHeaderNavBar.updateMiddleStates(state.getMiddleStates(true));
            mHeaderNavBar.updateLeftStates(state.getLeftStates(true));
            mHeaderNavBar.updateRightStates(state.getRightStates(true));

            //Setup the toolbar
            mHeaderNavBar.setup(config, "navBarAssets", animate, animateContentOptions, new LoadingCallback() {

                @Override
                public void loaded(boolean hasItems) {

                    try {

                        onNavBarLoaded(hasItems);

                        // The toggle hook runs after every header load, before the visibility
                        // handling.
                        setupNavBarToggle(config);

                        if (mNavBarsAreVisible) {

                            //Handle showing/hiding of the toolbar
                            if (useItems)
                                showNavBar();
                            else
                                hideNavBar(false);

                            //Check for auto hide nav bars and do so
                            checkForAutoHideNavBars();
                        }
                    } catch (Throwable t) {

                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, getTag(), t));
                    }
                }

                @Override
                public void failed(ContentException exception) {

                    try {

                        // A header failure still calls onNavBarLoaded with false, which schedules
                        // nothing, and still runs the toggle hook before reporting to the
                        // listener.
                        onNavBarLoaded(false);

                        setupNavBarToggle(config);

                        ReaderLoadListener listener = mLoadListener;
                        if (listener != null)
                            listener.failed(exception);
                    } catch (Throwable t) {

                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, getTag(), t));
                    }
                }
            });
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Hook with no default behaviour, called after both load callbacks have shown or hidden their
     * bar.
     */
    public void checkForAutoHideNavBars() {

    }

    /**
     * Header overloads use the same defaults as the footer chain: animate true,
     * animateContentOptions false, addEmptyToAll false.
     */
    public void setupHeaderNavBar(IConfigNavigationBar config) {

        setupHeaderNavBar(config, true);
    }

    public void setupHeaderNavBar(IConfigNavigationBar config, boolean forceSetup) {

        setupHeaderNavBar(config, true, forceSetup);
    }

    public void setupHeaderNavBar(IConfigNavigationBar config, boolean animate, boolean forceSetup) {

        setupHeaderNavBar(config, animate, false, forceSetup, false);
    }

    public void setupHeaderNavBar(IConfigNavigationBar config, boolean animate, boolean animateContentOptions, boolean forceSetup, boolean addEmptyToAll) {

        try {

            //Create nav bar object for later access
            if (mHeaderNavBar == null) {

                // Looked up without onCreate, as in the footer path.
                mHeaderNavBar = findViewById(R.id.navigationBar);
            }

            if (mHeaderNavBar != null) {

                //Check for items
                boolean useItems;
                // Uses the item collection's total count rather than checking each section as the
                // footer does.
                useItems = config != null && config.getItems() != null && config.getItems().getItemCount() > 0;

                if (!useItems && !addEmptyToAll) {

                    //If there are no items in the nav bar then set to hidden
                    if (getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null)
                        hideNavBar(getConfig().getReader().getSettings().navbarOverlayMode);

                    // Even an empty, hidden header reports a successful load, so a TOOLBAR_CHANGED
                    // action is still sent 333 ms later.
                    onNavBarLoaded(true);
                } else {

                    if (forceSetup) {

                        // Header states are primed only on a forced setup, just before the apply
                        // runner is built.
                        if (useItems) {

                            EditionState state = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
                            state.setupNavBarStates(config);
                        }

                        mHeaderNavBarRunner = () -> applyHeaderNavBar(this, config, animate, animateContentOptions, useItems);

                        if (mHeaderNavBar.getMeasuredHeight() > 0 && mHeaderNavBar.isLaidOut()) {

                            mUiHandler.removeCallbacks(mHeaderNavBarRunner);
                            mUiHandler.post(mHeaderNavBarRunner);
                        } else {

                            //Wait until the nav bar has been laid out
                            mHeaderNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {

                                    try {

                                        // The null check also covers the field being changed
                                        // between registration and the layout callback.
                                        if (mHeaderNavBar != null && mHeaderNavBar.getMeasuredHeight() > 0 && mHeaderNavBar.isLaidOut()) {

                                            mHeaderNavBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            mUiHandler.removeCallbacks(mHeaderNavBarRunner);
                                            mUiHandler.postDelayed(mHeaderNavBarRunner, 777L);

                                        }
                                    } catch (Throwable t) {

                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, getTag(), t));
                                    }
                                }
                            });
                        }
                    }
                }
            } else {

                // If the layout has no header view, the base toolbar is used instead.
                super.setupToolbar(forceSetup);
            }
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void showNavBar() {

        try {

            if (mHeaderNavBar != null) mHeaderNavBar.showToolbar();
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void hideNavBar(boolean animate) {

        try {

            if (mHeaderNavBar != null) mHeaderNavBar.hideToolbar(animate);
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Hides only the inner items container and marks the bar's lifecycle as HIDDEN; the bar view
     * itself keeps its visibility.
     */
    public void hideNavBarContent() {

        try {

            if (mHeaderNavBar != null) {

                View itemContainer = mHeaderNavBar.findViewById(R.id.toolbar_itemsContainer);
                if (itemContainer != null) {

                    itemContainer.setVisibility(View.GONE);
                    mHeaderNavBar.setLifeCycleState(PSNavigationBarView.NavBar_LifeCycle.HIDDEN);
                }
            }
        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
    //endregion

    private void notifyToolbarChangedNow() {

        try {

            // Actions are broadcast through the shared action manager; toolbarRunner reaches this
            // through the debounce in onNavBarLoaded.
            final Action action = new Action(Action.ActionName.TOOLBAR_CHANGED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Exception ex) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Returns null after reporting any failure, and callers treat null as having no config.
     */
    public PSConfig getConfig() {

        try {

            return ReaderManagerInstance.getInstance().getConfigManager().getConfig();
        } catch (Throwable ex) {

            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);

            return null;
        }
    }

    @Override
    public boolean canBroadcastKillActivity() {

        return true;
    }

    /**
     * The header, footer and settings getters follow the same pattern: they read from the config
     * manager and, on failure, report the error and return null.
     */
    public IConfigNavigationBar getConfigFooterNavBar() {

        try {

            return ReaderManagerInstance.getInstance().getConfigManager().getReaderFooter();
        } catch (Throwable ex) {

            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);

            return null;
        }
    }

    public IConfigNavigationBar getConfigHeaderNavBar() {

        try {

            return ReaderManagerInstance.getInstance().getConfigManager().getReaderNavBarConfig();
        } catch (Throwable ex) {

            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);

            return null;
        }
    }

    public PSConfigGenericViewSettings getConfigSettings() {

        try {

            return ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings();
        } catch (Throwable ex) {

            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);

            return null;
        }
    }

    @Override
    public void onDestroy() {

        try {

            // Bars are destroyed before the base activity, and every pending message on the
            // auto-visibility handler is dropped so none runs after destroy.
            if (mHeaderNavBar != null) mHeaderNavBar.onDestroy();
            if (mFooterNavBar != null) mFooterNavBar.onDestroy();

            if (mAutoVisibilityHandler != null) {

                mAutoVisibilityHandler.removeCallbacksAndMessages(null);
            }

            // Cleared so a bar callback that arrives late cannot reach the listener.
            mLoadListener = null;

        } catch (Throwable t) {

            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        // Called outside the try, so the base teardown runs even if cleanup fails.
        super.onDestroy();
    }
}

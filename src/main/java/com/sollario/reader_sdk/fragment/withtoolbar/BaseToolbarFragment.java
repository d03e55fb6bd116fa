/*
 * Drives a header and a footer navigation bar for reader fragments and ties their create, resume,
 * pause and destroy calls to the fragment lifecycle. setupViews applies the theme and then calls
 * setupToolbar. setupToolbar finds each bar in the root view and reads its configuration from the
 * reader's config manager. It then either hides the bar or loads edition states and items into it.
 * Bar updates are posted to mUiHandler once the bar has been laid out, and each successful load
 * posts a debounced TOOLBAR_CHANGED action. Nearly every step catches Throwable and passes it to
 * onContentException, so failures are reported rather than thrown to the caller.
 */
package com.sollario.reader_sdk.fragment.withtoolbar;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.sollario.reader_sdk.fragment.BaseFragment;

/**
 * Bars are looked up in mRootView by the ids navigationBar and footerNavigationBar. When a bar is
 * absent its field stays null, and every show, hide and lifecycle method here skips it. The empty
 * hooks checkForAutoHideNavBars and setupNavBarToggle are public and can be overridden.
 */
public abstract class BaseToolbarFragment extends BaseFragment {
    private static final String TAG = "BaseToolbarFragment";
    /**
     * Set in setupComponents from the platform's long animation time, in milliseconds.
     */
    protected int mDuration;

    //region VIEWS
    protected PSNavigationBarView mFooterNavBar;
    /**
     * Filled lazily by setupHeader or setupHeaderNavBar on first use, then reused.
     */
    public PSNavigationBarView mHeaderNavBar;
    //endregion

    //region DATA
    protected Handler mFooterHandler;
    /**
     * Holds the header update that updateHeaderState builds, despite its name.
     */
    protected Runnable mFooterNavBarRunner;

    /**
     * Gates the load callbacks: while false, a finished load does not show or hide either bar and
     * does not run the auto-hide check.
     */
    protected boolean mNavBarsAreVisible = true;
    public ReaderLoadListener mLoadListener;
    /**
     * When true, setupFooter hides the footer if no footer configuration exists.
     */
    protected boolean hideFooterOnSetup = true;
    // Notifies listeners that the toolbar has changed
    protected Runnable toolbarRunner = () -> {
        try {
            // TAG is passed as the action's source. Any failure while reaching the action manager
            // is reported through onContentException.
            Action action = new Action(Action.ActionName.TOOLBAR_CHANGED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Exception e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    };
    /**
     * Holds the footer update that updateFooterState builds, despite its name.
     */
    protected Runnable mHeaderNavBarRunner;
    /**
     * mUiHandler is created in onCreateView. In this class mAutoVisibilityHandler is only cleared,
     * in onDestroy.
     */
    protected Handler mUiHandler, mAutoVisibilityHandler;

    //endregion

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Handler() binds to the looper of the calling thread. This must run before
        // onNavBarLoaded, updateHeaderState or updateFooterState post to mUiHandler. Otherwise
        // those calls fail on null and are only reported.
        mUiHandler = new Handler();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void doOnPostResume(boolean viewWasCreated) {
        // The superclass resume runs first, then each existing bar resumes.
        super.doOnPostResume(viewWasCreated);

        try {
            // Header
            if (mHeaderNavBar != null) {
                mHeaderNavBar.onResume();
            }

            // Footer
            if (mFooterNavBar != null) {
                mFooterNavBar.onResume();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setupComponents() {
        // The handler is assigned before the superclass setup runs, so it already exists if that
        // setup reaches code using it.
        mFooterHandler = new Handler();

        super.setupComponents();

        try {
            // The listener comes from the shared reader instance and receives bar load failures.
            // onDestroy clears it.
            mLoadListener = ReaderManagerInstance.getInstance().sReaderLoadListener;
            // A failure here, such as a detached fragment with no resources, leaves mDuration at 0
            // and is reported.
            mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setupViews(View rootView) {
        super.setupViews(rootView);
        try {
            // The theme is applied before the bars are set up, so the root background is in place
            // before the toolbar loads.
            updateTheme();

            setupToolbar();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void updateTheme() {
        try {
            // A backgroundColor of 0 leaves the existing root background unchanged. Each
            // getConfigSettings call does a fresh config lookup.
            if (getConfigSettings() != null && mRootView != null &&
                    getConfigSettings().backgroundColor != 0) {
                mRootView.setBackgroundColor(getConfigSettings().backgroundColor);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Each config getter reports errors through ReaderManager.reportError instead of
     * onContentException and returns null, so callers must check for null.
     */
    public PSConfig getConfig() {
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getConfig();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    public IConfigNavigationBar getConfigFooterNavBar() {
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderFooter();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    public IConfigNavigationBar getConfigHeaderNavBar() {
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderNavBarConfig();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    public PSConfigGenericViewSettings getConfigSettings() {
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    /**
     * Called after a bar finishes loading while the bars are visible. It does nothing here.
     */
    public void checkForAutoHideNavBars() {

    }

    /**
     * The overlay flag is passed straight to the bar's hideToolbar. Callers take it from the
     * reader settings' navbarOverlayMode.
     */
    public void hideFooterNavBar(boolean overlay) {
        try {
            if (mFooterNavBar != null) {
                mFooterNavBar.hideToolbar(overlay);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void hideNavBar(boolean overlay) {
        try {
            if (mHeaderNavBar != null) {
                mHeaderNavBar.hideToolbar(overlay);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }


    /**
     * Hides only the items container inside the header, not the bar itself.
     */
    public void hideNavBarContent() {
        try {
            if (mHeaderNavBar != null) {
                View nbContent = mHeaderNavBar.findViewById(R.id.toolbar_itemsContainer);
                if (nbContent != null) {
                    nbContent.setVisibility(View.GONE);
                    // The HIDDEN state is set only when the container view is found. If it is
                    // missing, the header's lifecycle state is left as it was.
                    mHeaderNavBar.setLifeCycleState(PSNavigationBarView.NavBar_LifeCycle.HIDDEN);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onDestroy() {
        // The bars are destroyed and pending messages are removed before super.onDestroy runs.
        try {
            // Header
            if (mHeaderNavBar != null) {
                mHeaderNavBar.onDestroy();
            }

            // Footer
            if (mFooterNavBar != null) {
                mFooterNavBar.onDestroy();
            }

            if (mAutoVisibilityHandler != null) {
                // A null token removes every pending callback and message on that handler.
                mAutoVisibilityHandler.removeCallbacksAndMessages(null);
            }

            // Clearing the listener means a bar failure that arrives after destroy is not
            // forwarded.
            mLoadListener = null;
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onDestroy();
    }

    /**
     * Failed loads are ignored here. Only a successful load schedules the TOOLBAR_CHANGED
     * notification.
     */
    public void onNavBarLoaded(boolean success) {
        if (success) {
            try {
                // The same runnable instance is removed before it is reposted, so close loads
                // coalesce. Example: successes at 0 ms and 100 ms give one notification at about
                // 433 ms.
                mUiHandler.removeCallbacks(toolbarRunner);
                mUiHandler.postDelayed(toolbarRunner, 333);
            } catch (Throwable t) {
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    @Override
    public void onPause() {
        try {
            // Header
            if (mHeaderNavBar != null) {
                // The bars pause before the superclass pause runs.
                mHeaderNavBar.onPause();
            }
            // Footer
            if (mFooterNavBar != null) {
                mFooterNavBar.onPause();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onPause();
    }

    public void setupFooter() {
        try {
            // The view lookup is cached, so later calls reuse the same bar.
            if (mFooterNavBar == null) {
                mFooterNavBar = (PSNavigationBarView) mRootView.findViewById(R.id.footerNavigationBar);
            }
            if (mFooterNavBar != null) {
                mFooterNavBar.onCreate();


                // Get configuration for the navigation bar
                IConfigNavigationBar config = getConfigFooterNavBar();
                if (config != null) {
                    // useDelay is false here, so setupFooterNavBar runs its state setup but does
                    // not schedule updateFooterState.
                    setupFooterNavBar(config, false);
                } else {
                    // With no configuration, the footer is marked loaded so it is not treated as
                    // still loading.
                    mFooterNavBar.setLoaded(true);
                    if (hideFooterOnSetup) {
                        // Without a reader configuration the overlay flag is false.
                        hideFooterNavBar(getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings().navbarOverlayMode);
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void setupHeader() {
        try {
            if (mHeaderNavBar == null) {
                mHeaderNavBar = (PSNavigationBarView) mRootView.findViewById(R.id.navigationBar);
            }
            if (mHeaderNavBar != null) {
                // onCreate runs on every setup call, before the configuration is read.
                mHeaderNavBar.onCreate();


                // Get configuration for the navigation bar
                IConfigNavigationBar config = getConfigHeaderNavBar();
                if (config != null) {
                    // With useDelay false, only edition states and the toggle hook are set up. No
                    // header update is scheduled from here.
                    setupHeaderNavBar(config, false, false);
                } else {
                    mHeaderNavBar.setLoaded(true);
                    // With no header configuration, the header is marked loaded and only its items
                    // container is hidden.
                    hideNavBarContent();
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * The header is set up before the footer.
     */
    public void setupToolbar() {
        try {
            // Setup header nav bar
            setupHeader();

            // Setup footer nav bar
            setupFooter();

            // Get configuration for toolbar
            getConfig();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * The overload chain fills in defaults. Example: setupHeaderNavBar(config) becomes (config,
     * true) and then (config, true, true). That resolves to hideWhileUpdating true, usesTabs
     * false, useDelay true and overrideHideWhileUpdating false.
     */
    public void setupHeaderNavBar(IConfigNavigationBar config) {
        setupHeaderNavBar(config, true);
    }

    public void setupHeaderNavBar(IConfigNavigationBar config, boolean useDelay) {
        setupHeaderNavBar(config, true, useDelay);
    }

    public void setupHeaderNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean useDelay) {
        setupHeaderNavBar(config, hideWhileUpdating, false, useDelay, false);
    }

    /**
     * overrideHideWhileUpdating forces the update path even when the configuration has no items.
     * In that case edition states are not set up and navBarNeedsLoad stays false, so the finished
     * load hides the header.
     */
    public void setupHeaderNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean usesTabs, boolean useDelay, boolean overrideHideWhileUpdating) {
        try {
            if (mHeaderNavBar == null) {
                mHeaderNavBar = (PSNavigationBarView) mRootView.findViewById(R.id.navigationBar);
            }

            if (mHeaderNavBar != null) {
                // Example: a configuration whose items report getItemCount() of 0 gives false. So
                // does a null config or null items.
                boolean navBarNeedsLoad = config != null && config.getItems() != null && config.getItems().getItemCount() > 0;

                if (navBarNeedsLoad || overrideHideWhileUpdating) {
                    if (navBarNeedsLoad) {
                        // Edition states are built from the header configuration before the update
                        // reads them back in applyHeaderState.
                        ReaderManagerInstance.getInstance().getConfigManager().getEditionState().setupNavBarStates(config);
                    }

                    if (useDelay) {
                        // A bar that already has a positive measured height and has been laid out
                        // is updated at once. Otherwise the update waits for layout.
                        if (mHeaderNavBar != null && mHeaderNavBar.getMeasuredHeight() > 0 && mHeaderNavBar.isLaidOut()) {
                            updateHeaderState(config, hideWhileUpdating, usesTabs, navBarNeedsLoad);
                        } else {
                            // The listener fires on every global layout pass until the bar is
                            // measured and laid out.
                            mHeaderNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try {
                                        if (mHeaderNavBar != null && mHeaderNavBar.getMeasuredHeight() > 0 && mHeaderNavBar.isLaidOut()) {
                                            // The listener removes itself before updating, so the
                                            // update is scheduled once rather than on each later
                                            // layout pass.
                                            mHeaderNavBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            updateHeaderState(config, hideWhileUpdating, usesTabs, navBarNeedsLoad);
                                        }
                                    } catch (Throwable t) {
                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    }
                                }
                            });
                        }
                    }
                    // The toggle hook runs whenever the update branch is taken, with or without a
                    // delay.
                    setupNavBarToggle(config);
                } else {
                    if (getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null) {
                        // With no items and no override, the header is hidden using the overlay
                        // mode. It counts as a successful load and still triggers the
                        // TOOLBAR_CHANGED notification.
                        hideNavBar(getConfig().getReader().getSettings().navbarOverlayMode);
                    }
                    onNavBarLoaded(true);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void setupNavBarToggle(IConfigNavigationBar config) {
    }

    public void setupFooterNavBar(IConfigNavigationBar config) {
        setupFooterNavBar(config, true);
    }

    public void setupFooterNavBar(IConfigNavigationBar config, boolean useDelay) {
        setupFooterNavBar(config, true, useDelay);
    }

    public void setupFooterNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean useDelay) {
        setupFooterNavBar(config, hideWhileUpdating, false, useDelay, false);
    }

    public void setupFooterNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean usesTabs, boolean useDelay, boolean overrideHideWhileUpdating) {
        try {
            if (mFooterNavBar == null) {
                mFooterNavBar = (PSNavigationBarView) mRootView.findViewById(R.id.footerNavigationBar);
            }

            if (mFooterNavBar != null) {
                // The footer needs loading if any of left, middle or right holds at least one
                // item. Example: empty left, two middle items and null right gives true.
                boolean navBarNeedsLoad = config != null && config.getItems() != null && ((config.getItems().left != null && config.getItems().left.size() > 0) || (config.getItems().middle != null && config.getItems().middle.size() > 0) || (config.getItems().right != null && config.getItems().right.size() > 0));
                if (navBarNeedsLoad || overrideHideWhileUpdating) {
                    if (navBarNeedsLoad) {
                        // The false flag selects footer states. The header path uses the
                        // one-argument form.
                        ReaderManagerInstance.getInstance().getConfigManager().getEditionState().setupNavBarStates(config, false);
                    }

                    if (useDelay) {
                        if (mFooterNavBar.getMeasuredHeight() > 0 && mFooterNavBar.isLaidOut()) {
                            updateFooterState(config, hideWhileUpdating, usesTabs);
                        } else {
                            mFooterNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try {
                                        // Unlike the header listener, this one has no null check
                                        // on mFooterNavBar.
                                        if (mFooterNavBar.getMeasuredHeight() > 0 && mFooterNavBar.isLaidOut()) {
                                            mFooterNavBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            updateFooterState(config, hideWhileUpdating, usesTabs);
                                        }
                                    } catch (Throwable t) {
                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    }
                                }
                            });
                        }
                    }
                } else {
                    if (getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null) {
                        // Unlike the header path, an empty footer is only hidden. onNavBarLoaded
                        // is not called.
                        hideFooterNavBar(getConfig().getReader().getSettings().navbarOverlayMode);
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void showFooterNavBar() {
        try {
            if (mFooterNavBar != null) {
                mFooterNavBar.showToolbar();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void showNavBar() {
        try {
            if (mHeaderNavBar != null) {
                mHeaderNavBar.showToolbar();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Runs after updateHeaderState's delay, or directly through runHeaderStateUpdate. It reads the
     * header states (true) that setupNavBarStates prepared, then hands the config to the bar's
     * setup with the navBarAssets key.
     */
    private void applyHeaderState(IConfigNavigationBar config, boolean hideWhileUpdating, boolean usesTabs, boolean navBarNeedsLoad) {
        try {
            EditionState mState = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
            mHeaderNavBar.updateMiddleStates(mState.getMiddleStates(true));
            mHeaderNavBar.updateLeftStates(mState.getLeftStates(true));
            mHeaderNavBar.updateRightStates(mState.getRightStates(true));

            // The bar reports back through this callback. Its success value is forwarded to
            // onNavBarLoaded before any visibility change.
            mHeaderNavBar.setup(config, "navBarAssets", hideWhileUpdating, usesTabs, new LoadingCallback() {
                @Override
                public void loaded(boolean success) {
                    try {
                        onNavBarLoaded(success);
                        if (mNavBarsAreVisible) {
                            if (navBarNeedsLoad) {
                                showNavBar();
                            } else {
                                // A header that was forced through with no items is hidden without
                                // overlay once loading completes.
                                hideNavBar(false);
                            }
                            checkForAutoHideNavBars();
                        }
                    } catch (Throwable t) {
                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }

                @Override
                public void failed(ContentException exception) {
                    try {
                        // onNavBarLoaded(false) posts nothing. The failure itself goes only to
                        // mLoadListener, if one is set.
                        onNavBarLoaded(false);
                        if (mLoadListener != null) {
                            mLoadListener.failed(exception);
                        }
                    } catch (Throwable t) {
                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }
            });
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Defers applyHeaderState by 333 * 2 + 111 = 777 ms on mUiHandler, using a fresh runnable
     * stored in mFooterNavBarRunner.
     */
    public void updateHeaderState(IConfigNavigationBar config, boolean hideWhileUpdating, boolean usesTabs, boolean navBarNeedsLoad) {
        try {
            mFooterNavBarRunner = () -> applyHeaderState(config, hideWhileUpdating, usesTabs, navBarNeedsLoad);
            mUiHandler.removeCallbacks(mFooterNavBarRunner);
            mUiHandler.postDelayed(mFooterNavBarRunner, 333 * 2 + 111);
        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void updateFooterState(final IConfigNavigationBar config, final boolean hideWhileUpdating, final boolean usesTabs) {
        try {
            // The footer update reads the footer states (false) and loads the bar the same way as
            // the header path. A successful load always shows the footer when the bars are
            // visible.
            mHeaderNavBarRunner = () -> {
                try {
                    // Get state manager for edition
                    EditionState mState = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
                    mFooterNavBar.updateMiddleStates(mState.getMiddleStates(false));
                    mFooterNavBar.updateLeftStates(mState.getLeftStates(false));
                    mFooterNavBar.updateRightStates(mState.getRightStates(false));

                    // Hand the config and state managers for file assets to the nav bar to handle any asset insertion needed
                    mFooterNavBar.setup(config, "navBarAssets", hideWhileUpdating, usesTabs, new LoadingCallback() {
                        @Override
                        public void loaded(boolean success) {
                            try {
                                onNavBarLoaded(success);
                                // A failed load reaches onNavBarLoaded(false) here, which
                                // schedules nothing, and the footer is still shown if the bars are
                                // visible.
                                if (mNavBarsAreVisible) {
                                    showFooterNavBar();
                                    checkForAutoHideNavBars();
                                }
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }

                        @Override
                        public void failed(ContentException exception) {
                            try {
                                // Unlike the header path, a footer failure skips onNavBarLoaded
                                // and only goes to mLoadListener.
                                if (mLoadListener != null) {
                                    mLoadListener.failed(exception);
                                }
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }
                    });
                } catch (Throwable t) {
                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            };
            mUiHandler.removeCallbacks(mHeaderNavBarRunner);
            // The footer update is posted with no delay, so it runs on a later pass of the
            // handler's looper.
            mUiHandler.post(mHeaderNavBarRunner);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    // Entry point for ToolbarRunnable.
    public static void runHeaderStateUpdate(BaseToolbarFragment fragment, IConfigNavigationBar config, boolean hideWhileUpdating, boolean usesTabs, boolean navBarNeedsLoad) {
        // Calls the private applyHeaderState at once, without updateHeaderState's 777 ms delay.
        fragment.applyHeaderState(config, hideWhileUpdating, usesTabs, navBarNeedsLoad);
    }
}

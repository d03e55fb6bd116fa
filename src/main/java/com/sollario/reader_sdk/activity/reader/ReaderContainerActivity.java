/*
 * Hosts the reader fragment and arranges the header and footer nav bars, menu drawer, floating
 * menu and FAB, tutorial overlay and banner adverts around it. setupArguments picks the edition
 * from intent extras, a courier object or the edition saved in onPause. loadContent then either
 * hands the edition and ContentOptions to the reader manager or re-attaches the existing reader
 * fragment on renewal. The activity observes the shared action manager. handleAction keeps a
 * five-entry action history, drives nav-bar visibility, opens other screens and turns
 * state-bearing actions into parallel action and state lists. Those lists pass through
 * onStateChanged into refreshControls, which rebuilds only the nav bars and menus whose items
 * changed.
 */
package com.sollario.reader_sdk.activity.reader;


import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.CustomToolbarActivity;
import com.sollario.reader_sdk.activity.FragmentHolderActivity;
import com.sollario.reader_sdk.activity.IReaderContainer;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.listener.BaseListener;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.menu.IMenuView;
import com.sollario.reader_sdk.component.menu.PSFloatingMenu;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.component.menu.PSMenuFAB;
import com.sollario.reader_sdk.component.menu.PSMenuHelper;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.component.tutorial.TutorialView;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PdfPageFragment;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.ColourUtils;
import com.sollario.utilities.DeviceUtils;
import com.soldebex.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * An activity that will be responsible for:
 *  - Containing the reader fragment
 *  - The menus
 *  - Reacting to actions from the attached {@link PSNavigationBarView} / {@link PSMenuDrawer}.
 */
@SuppressLint("RtlHardcoded")
public abstract class ReaderContainerActivity extends CustomToolbarActivity implements IActionListener, IReaderContainer {

    /**
     * Serves as the log tag and as the origin string for every ContentException raised here and
     * for several of the Actions this class creates.
     */
    protected static final String TAG = "PS_ReaderContainerActivity";

    /**
     * Banner views that setupAdvert creates only when the advert config asks for a top or bottom
     * ad. They stay null otherwise, and fetchAdd ignores a null view.
     */
    protected AdView mAdViewTop;
    protected AdView mAdViewBottom;
    /**
     * Layout containers that hold the AdViews. showAdView and hideAdView change the visibility of
     * these containers, not of the AdViews. setupAdvert casts them to RelativeLayout when it adds
     * a banner.
     */
    protected View mAdViewToolbar;
    protected View mAdViewFooter;

    /**
     * Toggle image over the header, looked up once in setupNavBarToggle and then cached.
     * updateToolbarToggleTintForUnderlyingView recolours it to contrast with whatever lies beneath
     * it.
     */
    protected ImageView mToolbarToggle;

    /**
     * Root view that updateTheme paints with the reader background colour. It is null if the
     * layout has no R.id.root_container, and then no colour is applied.
     */
    protected View mRootContainer;

    /**
     * Edition passed to loadContent. It is taken from a courier object in the intent or, failing
     * that, from the saved renewal config. onPause writes it under getRenewEditionFileName so that
     * a later launch without an edition can restore it.
     */
    public ReaderEdition mCurrentEdition;

    /**
     * Filled only when the intent carries an editionGuid extra. The article guid falls back to
     * ContentOptions.pageId when the extra is empty or absent.
     */
    protected String mRequestedEditionGuid;
    protected String mRequestedArticleGuid;
    /**
     * When the intent gives no page number, setupArguments falls back to ContentOptions.pageNum.
     */
    protected int mRequestedPnum = -1;//Requested page number, -1 when none was requested
    /**
     * Options read from the arg_content_options extra, or a default instance when that extra is
     * missing. loadContent uses them, and setupAdvert and onPageChanged check pageType for
     * "normal" to decide whether banners appear. isRenewal is set when the edition came from the
     * saved config.
     */
    protected ContentOptions mInitialContentOptions;

    /**
     * Follows the page browser, both from visibility actions and from the PageBrowser custom view.
     * While it is true, checkForAutoHideNavBars posts no hide task.
     */
    protected boolean isPageBrowserVisible;
    /**
     * Mirrors the font adjuster dialog's visibility as reported by
     * FONT_ADJUSTER_VISIBILITY_CHANGED actions.
     */
    protected boolean isFontAdjusterDialogVisible;

    /**
     * Read by hasBackButtonInToolbar. When either flag is true, onBackPressed publishes a
     * BackToSection custom-view action instead of leaving the activity.
     */
    protected boolean mBackBtnInHeaderToolbar = false;
    protected boolean mBackBtnInFooterToolbar = false;

    /**
     * Spinner of the most recent page-number dialog. It is kept so that the dialog button can read
     * the selected position after the dialog view has been laid out.
     */
    protected Spinner mPageNumberSpinner;

    /**
     * Mirrors the text-to-speech dialog's visibility, set by handleTTSDialogVisibilityChange.
     */
    protected boolean isTTSDialogVisible;

    /**
     * One-shot arming flag for auto-hide. checkForAutoHideNavBars clears it after posting the
     * delayed task, so repeated calls do not stack tasks. It stays cleared until setupComponents,
     * a nav-bar show or the page browser closing sets it again.
     */
    protected boolean mHideNavBarsAfterDuration;

    /**
     * Null when the layout lacks R.id.menu_drawerLayout. Nearly every use is guarded by a null
     * check.
     */
    protected PSMenuDrawer mMenuDrawer;
    /**
     * Current reader. It is set through setReader and cleared in onDestroy, so most methods test
     * it before use.
     */
    protected IReader<? extends PageCollection> mReaderFragment;

    /**
     * Tutorial overlay. While it is showing, it intercepts FAB clicks and back presses.
     */
    protected TutorialView mTutorialView;
    /**
     * Floating menu that opens from the FAB. It is only assigned when the floating-menu config
     * exists and the layout contains the view.
     */
    protected PSFloatingMenu mMenuFabView;
    /**
     * FAB looked up in setupMenu. It is hidden with GONE when there is no floating-menu config.
     */
    protected PSMenuFAB mMenuFabBtn;
    /**
     * Bounded history of actions handed to handleAction, with the most recent last. onPageChanged
     * reads the entry before the newest to learn what led to a page change.
     */
    protected LinkedList<Action> mActionStack = new LinkedList<Action>() {
        // Upper bound on the history size.
        int capacity = 5;

        // Evicts before adding, so the list never holds more than five entries. With A..E stored,
        // adding F drops A and leaves B..F. Only add() is overridden, so addLast, addAll and the
        // index-based inserts of LinkedList are not bounded.
        @Override
        public boolean add(Action action) {
            //If we reach the capacity, remove the first in the queue!
            if (size() >= capacity) {
                removeFirst();
            }
            return super.add(action);
        }
    };

    /**
     * Reset to zero in onPageChanged just before new ads are fetched for the page.
     */
    protected int mAdCount = 0;

    //Static entry points used by the posted tasks and listeners
    public static void forwardRefreshControls(ReaderContainerActivity activity, boolean isSuccess, boolean isUpdateRequired) {
        // The static forwarders pass a captured activity through to private helpers. Posted
        // Runnables and lambdas elsewhere call them instead of the private methods directly.
        activity.applyNavBarLayoutParams(isSuccess, isUpdateRequired);
    }

    /**
     * Setting a view's own layout params again makes it request a new layout, so rebuilt nav bars
     * are measured afresh. The header is redone only when isSuccess is true, and the footer only
     * when isUpdateRequired is true.
     */
    private void applyNavBarLayoutParams(boolean isSuccess, boolean isUpdateRequired) {
        try {
            //Update header
            if (isSuccess && mHeaderNavBar != null) {
                ViewGroup.LayoutParams retainedParams = mHeaderNavBar.getLayoutParams();
                mHeaderNavBar.setLayoutParams(retainedParams);
            }
            //Update Footer
            if (isUpdateRequired && mFooterNavBar != null) {
                // The footer repeats the header step independently, so one bar can be relaid out
                // without the other.
                ViewGroup.LayoutParams retainedParams = mFooterNavBar.getLayoutParams();
                mFooterNavBar.setLayoutParams(retainedParams);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public static void forwardSetupNavBarToggleLayout(ReaderContainerActivity activity, ViewGroup.LayoutParams params) {
        // Reached from the Runnable that setupNavBarToggle posts to mUiHandler, carrying the
        // toggle's resized, centred params.
        activity.applyToggleLayoutParams(params);
    }

    public static void forwardSetupMenuFabPosition(ReaderContainerActivity activity) {
        // Used as the FAB's mListener, installed in setupMenu, so the floating menu follows the
        // button as it moves.
        activity.updateFabPosition();
    }

    /**
     * Null-guarded, and errors are reported through onContentException rather than thrown to the
     * FAB callback.
     */
    private void updateFabPosition() {
        try {
            if( mMenuFabView != null ) {
                mMenuFabView.updatePosition();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public static void forwardSetupMenuTutorialClick(ReaderContainerActivity activity, View v) {
        activity.handleFabClick(v);
    }

    /**
     * While the tutorial overlay is visible, FAB clicks are swallowed so the tutorial stays in
     * front. Otherwise the click goes to the floating menu's no-argument shouldHideMenu.
     */
    private void handleFabClick(View v) {
        try {
            if (mTutorialView != null && !mTutorialView.isHidden()) {
                return;
            }
            // This click handler is installed only after setupMenu has found the floating menu, so
            // mMenuFabView is set whenever it runs.
            mMenuFabView.shouldHideMenu();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public static void forwardHandleActionTint(ReaderContainerActivity activity) {
        activity.updateToggleTintSafely();
    }

    /**
     * Log-only wrapper for layout-change callbacks. It reports errors in the log with a message
     * that names this call site and does not raise a ContentException.
     */
    private void updateToggleTintSafely() {
        try {
            updateToolbarToggleTintForUnderlyingView();
        } catch (Throwable e) {
            Log.e(TAG, "Error updating toolbar toggle tint in layout change", e);
        }
    }

    public static void forwardSetupMenuUpdatePosition(ReaderContainerActivity activity) {
        activity.updateFabPositionLate();
    }

    /**
     * Has no null check and no catch, so callers must run it only after setupMenu has assigned
     * mMenuFabView.
     */
    private void updateFabPositionLate(){
        mMenuFabView.updatePosition();
    }

    public static void forwardSetupNavBarToggleTint(ReaderContainerActivity activity) {
        activity.updateToggleTintInitial();
    }

    /**
     * Same call as updateToggleTintSafely, but with its own log message to tell the initial tint
     * pass apart from later ones.
     */
    private void updateToggleTintInitial() {
        try {
            updateToolbarToggleTintForUnderlyingView();
        } catch (Throwable e) {
            Log.e(TAG, "Error in initial toolbar toggle tint update", e);
        }
    }

    public static void forwardConfigurationChanged(ReaderContainerActivity readerContainerActivity, boolean isHidden) {
        readerContainerActivity.handleConfigurationFab(isHidden);
    }

    /**
     * Runs 333 ms after onConfigurationChanged has closed the floating menu. It repositions the
     * menu for the new screen and reopens it only if it was open before the change, that is, when
     * isHidden was false.
     */
    private void handleConfigurationFab(boolean isHidden) {
        // Has no null guard; onConfigurationChanged calls it only after checking both mMenuFabView
        // and mMenuFabBtn.
        mMenuFabView.updatePosition();

        if (!isHidden) {
            mMenuFabView.shouldHideMenu(false);
        }
    }

    public static void forwardOpenPageNumberSpinner(ReaderContainerActivity activity, AlertDialog dialog, View v) {
        activity.confirmPageNumberSelection(dialog, v);
    }

    /**
     * Runs when the dialog button is pressed. Spinner rows are built from the page groups, so the
     * position is a group index and goes to goToPage directly. getSelectedItemPosition gives -1
     * when nothing is selected, which skips the jump, and the dialog is dismissed in both cases.
     */
    private void confirmPageNumberSelection(AlertDialog dialog, View v) {
        try {
            int selectedPosition = mPageNumberSpinner.getSelectedItemPosition();
            if (selectedPosition > -1) {
                handleSpinnerClick(selectedPosition);
            }
            dialog.dismiss();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }


    public static void forwardSetupTutorial(ReaderContainerActivity mainActivity) {
        mainActivity.showTutorialIfNeeded();
    }

    /**
     * The tutorial is shown only when a FAB exists and shouldShowTutorial agrees, because the
     * tutorial positions itself on the FAB.
     */
    private void showTutorialIfNeeded() {
        try {
            if (mMenuFabBtn != null && shouldShowTutorial()) {
                mTutorialView.showTutorial();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public static void forwardSetupMenuInitialPosition(ReaderContainerActivity activity) {
        activity.setFabInitialPosition();
    }

    /**
     * Has no null check on mMenuFabBtn, so callers must reach it only after setupMenu has found
     * the FAB.
     */
    private void setFabInitialPosition() {
        mMenuFabBtn.setInitialPosition();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A boolean resource decides the phone orientation lock, so resource qualifiers can give
        // larger devices a different value. SENSOR_PORTRAIT still lets the sensor flip between
        // normal and upside-down portrait.
        if (getResources().getBoolean(R.bool.flags_phone_isPortraitLocked)) {
            //Sensor portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Used to determine if the page browser should be opened when the edition is first loaded
     *
     * @param viewEdition
     * @return
     */
    public boolean shouldOpenPageBrowserOnFirstLoad(ReaderEdition viewEdition) {
        // Delegates by edition id. The same id is later used as the preference key when the
        // browser is recorded as opened.
        return shouldOpenPageBrowserOnFirstLoad(viewEdition.getId());
    }

    /**
     * Used to determine if the page browser should be opened when the edition is first loaded
     *
     * @param editionId
     * @return
     */
    public boolean shouldOpenPageBrowserOnFirstLoad(String editionId) {
        // Per-edition records live in the preferences file named by getEditionPrefsKey and are
        // keyed by edition id. A true value means the page browser has already been auto-opened
        // once for that edition.
        SharedPreferences prefs = ReaderPreferences.getPrefs(getEditionPrefsKey());

        // The internal usePageBrowserOnLaunch preference takes precedence. The config's
        // pageBrowserOnLaunch value, or false when there are no settings, is used only when that
        // preference has never been written.
        boolean isPageBrowserEnabledForElaunch = ReaderPreferences.getInternalPrefs().getBoolean("usePageBrowserOnLaunch", getConfigSettings() != null && getConfigSettings().pageBrowserOnLaunch);
        boolean initialNavbarVisible = getConfigSettings() != null && getConfigSettings().displayNavBarOnLaunch;
        boolean alreadyOpen = prefs.getBoolean(editionId, false);
        // All three conditions must hold. For example, with the feature enabled, nav bars shown on
        // launch and edition "e1" not yet recorded, the result is true. Once handleAction stores
        // true for "e1", later loads of "e1" return false.
        return isPageBrowserEnabledForElaunch && initialNavbarVisible && !alreadyOpen;
    }

    /**
     * Subclasses can return another name to keep their own first-open records apart.
     */
    public String getEditionPrefsKey() {
        return "edition_opened";
    }

    /**
     * File name used to save and restore the current edition.
     *
     * @return file name
     */
    public String getRenewEditionFileName() {
        // Name under which onPause saves the edition and setupArguments restores it. Subclasses
        // that override it keep separate renewal state.
        return "renewal_readercontainerfilename";
    }

    /**
     * Hides both nav bars and the page browser, then records the bars as hidden. Each hide call
     * receives true when the config either overlays the bars or consumes their space while hidden.
     */
    public void autoHideNavBars() {
        try {
            //Hide header nav bar
            if (mHeaderNavBar != null) {
                hideNavBar(getConfigSettings().navbarOverlayMode || getConfigSettings().consumeNavBarSpaceWhenHidden);
            }
            //Hide footer nav bar
            if (mFooterNavBar != null) {
                hideFooterNavBar(getConfigSettings().navbarOverlayMode || getConfigSettings().consumeNavBarSpaceWhenHidden);
            }
            // hidePageBrowser works through onBackPressed, which first closes any open drawer,
            // floating menu or tutorial before it reaches the reader's back step.
            if (mReaderFragment.isPageBrowserVisible()) {
                hidePageBrowser("PageBrowser");
            }
            // Set last, so an exception in any hide step leaves the visibility flag as it was.
            mNavBarsAreVisible = false;
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void cancelAutoHideNavBars() {
        try {
            if (mAutoVisibilityHandler != null) {
                // Passing null removes every pending callback and message on this handler, not
                // only the auto-hide task. The handler exists only when setupComponents created
                // it, so without auto-hide configured this call does nothing.
                mAutoVisibilityHandler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void checkForAutoHideNavBars() {
        try {
            // Posts only when the page browser is closed, the one-shot flag is armed and settings
            // exist.
            if (!isPageBrowserVisible && mHideNavBarsAfterDuration && getConfigSettings() != null) {
                int duration = getConfigSettings().autoHideNavBars;
                // A duration of -999 posts nothing and leaves the flag armed.
                if (duration != -999) {
                    // The hide task fires after duration milliseconds unless cancelAutoHideNavBars
                    // drops it first. Clearing the flag afterwards stops further calls from
                    // posting duplicates.
                    mAutoVisibilityHandler.postDelayed(new ReaderActivityTask(this, 1), duration);
                    mHideNavBarsAfterDuration = false;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Shows the header and footer nav bars.
     */
    public void showNavBars() {
        try {
            // Both calls share one try, so a failure showing the header also skips the footer.
            // mNavBarsAreVisible is not changed here.
            showNavBar();
            showFooterNavBar();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Sets up the menu drawer and the floating menu.
     */
    public void setupMenu() {
        // The drawer is optional. A layout without R.id.menu_drawerLayout skips drawer setup and
        // leaves mMenuDrawer null, and later code checks for that.
        try {
            // Setup menu/drawer
            if ((mMenuDrawer = (PSMenuDrawer) findViewById(R.id.menu_drawerLayout)) != null) {
                IConfigMenu PSConfigMenu = getConfigMenu();
                //Configure Menu
                if (PSConfigMenu != null) {
                    // The toolbar comes from the header nav bar when one exists. With no header,
                    // null goes to both the drawer setup and setSupportActionBar.
                    Toolbar t = null;
                    if (mHeaderNavBar != null) {
                        t = mHeaderNavBar.getToolbar();
                    }

                    // Marks the drawer loaded before calling onMenuLoaded. onMenuAndNavLoaded
                    // applies download states only once every present component reports loaded, so
                    // skipping this would block it.
                    LoadingCallback onMenuLoad = new LoadingCallback() {
                        @Override
                        public void loaded(boolean result) {
                            try {
                                mMenuDrawer.setLoaded(true);
                                onMenuLoaded();
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }

                        @Override
                        public void failed(ContentException exception) {
                            try {
                                // Hide options menu if there is a problem setting it up
                                mMenuDrawer.closeDrawers();
                                // Locked closed so swipes cannot open the failed menu afterwards;
                                // the exception is still reported.
                                mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                onContentException(exception);
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }
                    };

                    //Create state helper and setup states
                    EditionState PSEditionOptions = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
                    // The drawer shares the config manager's EditionState. setupMenuStates must
                    // run before the helper is built, because the helper is handed the menu-state
                    // map that call fills.
                    mMenuDrawer.setEditionState(PSEditionOptions);
                    PSEditionOptions.setupMenuStates(PSConfigMenu);//Setup initial state of PSConfigItem options

                    // getMenuDrawerHelper is overridable, so subclasses can supply their own
                    // helper for the same config and states.
                    PSMenuHelper helper = getMenuDrawerHelper(PSConfigMenu, PSEditionOptions.getMenuStates());
                    mMenuDrawer.setup(this, t, helper, onMenuLoad);
                    // Registering the toolbar as the support action bar routes its home item to
                    // onOptionsItemSelected, which opens the drawer.
                    setSupportActionBar(t);
                } else {//Hide Menu
                    // The drawer is still marked loaded when it has no config. Otherwise
                    // onMenuAndNavLoaded would never see all components ready.
                    mMenuDrawer.setLoaded(true);
                    mMenuDrawer.closeDrawers();
                    mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            //Setup floating action button
            mMenuFabBtn = (PSMenuFAB) findViewById(R.id.menu_fab);
            // Everything below depends on the floating-menu config. Without that config, or
            // without the floating-menu view in the layout, the FAB is hidden.
            if (getConfigFloatingMenu() != null) {
                if (getConfigFloatingMenu().getFab() != null) {
                    mMenuFabBtn.setup(getConfigFloatingMenu().getFab());
                }

                // Setup floating menu - solely for fab.
                if ((mMenuFabView = (PSFloatingMenu) findViewById(R.id.menu_fab_floatingMenu)) != null && getConfigFloatingMenu() != null) {
                    // Reports readiness the same way as the drawer callback. onFloatingMenuLoaded
                    // re-checks whether all components are now loaded.
                    LoadingCallback onFloatingMenuLoad = new LoadingCallback() {
                        @Override
                        public void loaded(boolean result) {
                            try {
                                onFloatingMenuLoaded();
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }

                        @Override
                        public void failed(ContentException exception) {
                            try {
                                onContentException(exception);
                            } catch (Throwable t) {
                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }
                    };

                    // Binds the floating menu to the FAB it opens from and to the activity's UI
                    // handler.
                    mMenuFabView.setup(mMenuFabBtn, getConfigFloatingMenu(), mUiHandler, onFloatingMenuLoad);

                    // mListener keeps the floating menu positioned against the FAB as it moves.
                    // Clicks go through handleFabClick so that they are ignored while the tutorial
                    // shows.
                    if (mMenuFabBtn != null) {
                        mMenuFabBtn.mListener = () -> forwardSetupMenuFabPosition(this);
                        mMenuFabBtn.setOnClickListener(v -> forwardSetupMenuTutorialClick(this, v));
                        //Fab initial position after view fully updated
                        mMenuFabBtn.post(new ReaderActivityTask(this, 4));
                        //Menu initial position after view fully updated
                        mMenuFabView.post(new ReaderActivityTask(this, 5));
                    }
                } else {//Hide FAB
                    // GONE rather than INVISIBLE, so the hidden FAB takes no layout space.
                    if (mMenuFabBtn != null) {
                        mMenuFabBtn.setVisibility(View.GONE);
                    }
                }
            } else {//Hide Menu
                if (mMenuFabBtn != null) {
                    mMenuFabBtn.setVisibility(View.GONE);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Called once the menu drawer has loaded.
     */
    public void onMenuLoaded() {
        // The drawer and floating-menu load callbacks both funnel into onMenuAndNavLoaded. That
        // method does its work only when every present component is loaded, so calls that arrive
        // early change nothing.
        try {
            onMenuAndNavLoaded();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Called once the floating menu has loaded.
     */
    public void onFloatingMenuLoaded() {
        // Same funnel as onMenuLoaded, for the floating menu's load callback.
        try {
            onMenuAndNavLoaded();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * A missing component (null) counts as loaded; only one that is present but not loaded blocks.
     * For example, with no drawer, the header loaded and the floating menu still loading, nothing
     * happens until the floating menu's callback calls in again.
     */
    public void onMenuAndNavLoaded() {
        try {
            boolean header = true;
            boolean menu = true;
            boolean floatingMenu = true;

            if (mHeaderNavBar != null && !mHeaderNavBar.isLoaded()) {
                header = false;
            }

            if (mMenuDrawer != null && !mMenuDrawer.isLoaded()) {
                menu = false;
            }

            if (mMenuFabView != null && !mMenuFabView.isLoaded()) {
                floatingMenu = false;
            }

            //Set states of actions
            if (menu && header && floatingMenu) {
                // Brings the download control in line with the edition manager. The checks run in
                // order: downloaded, then in progress, then failed or cancelled. An edition in
                // none of these states leaves the controls as they are.
                if (mReaderFragment != null) {
                    PageCollection edition = getCurrentEdition();
                    if (edition != null) {
                        IEditionManager editionManager = ReaderManagerInstance.getInstance().getEditionManager();
                        //If edition is downloaded, ensure we visually reflect this.
                        if (editionManager.isDownloaded(edition)) {
                            // Sent through handleAction, so it enters mActionStack and is applied
                            // as a state action with INACTIVE.
                            Action downloadFinished = new Action(Action.ActionName.DOWNLOAD_EDITION_FINISHED, TAG);
                            downloadFinished.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.INACTIVE);
                            downloadFinished.addParam(Action.ActionParam.EDITION_GUID, edition.getEditionGuid());
                            handleAction(downloadFinished);
                        } else if (editionManager.isInProgress(edition)) {
                            // In-progress editions show the download control as ACTIVE through the
                            // same state-action path.
                            Action downloadStarted = new Action(Action.ActionName.DOWNLOAD_EDITION_STARTED, TAG);
                            downloadStarted.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.ACTIVE);
                            downloadStarted.addParam(Action.ActionParam.EDITION_GUID, edition.getEditionGuid());
                            handleAction(downloadStarted);
                        } else {
                            PSEditionManager.PSDownloadState state = editionManager.getState(edition.getId());
                            if (editionManager.matchesState(state, PSEditionManager.PSDownloadState.FAILURE) || editionManager.matchesState(state, PSEditionManager.PSDownloadState.CANCELLED)) {
                                //If we know that something happened to a download, reset its visual appearance
                                Action downloadFailed = new Action(Action.ActionName.DOWNLOAD_EDITION_FAILED, TAG);
                                downloadFailed.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.DEFAULT);
                                downloadFailed.addParam(Action.ActionParam.EDITION_GUID, edition.getEditionGuid());
                                // Unlike the other two branches, this one skips handleAction and
                                // the history and applies DEFAULT to the controls directly.
                                handleSingleAction(downloadFailed, PSConfigItemState.ITEM_STATE.DEFAULT);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Called when a navigation bar has loaded; updates page labels and menu contents.
     *
     * @param header
     */
    @Override
    public void onNavBarLoaded(boolean header) {
        // Both bars receive the same page label. Both menus then receive the header bar's removed
        // repository, whichever bar just loaded, and only a header load re-runs
        // onMenuAndNavLoaded.
        try {
            if (mReaderFragment != null) {
                // The header nav bar is not null-checked here, unlike most methods. A missing
                // header ends up in the catch block before super.onNavBarLoaded runs.
                mHeaderNavBar.updatePageLabel(mReaderFragment.getPageNumberLabel(), false);
                if (mFooterNavBar != null) {
                    mFooterNavBar.updatePageLabel(mReaderFragment.getPageNumberLabel(), false);
                }
            }
            if (mMenuDrawer != null) {
                mMenuDrawer.updateMenuContent(getConfigMenu(), mHeaderNavBar.getRemovedRepository(), header);
            }
            if (mMenuFabView != null) {
                mMenuFabView.updateMenuContent(getConfigFloatingMenu(), mHeaderNavBar.getRemovedRepository(), header);
            }
            if (header) {
                onMenuAndNavLoaded();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        // Kept outside the try, so the base class is notified even when the updates above fail.
        super.onNavBarLoaded(header);
    }

    /**
     * Can return null if no ad is configured within the config
     *
     * @return
     */
    public PSAdvert getReaderAdvert() {
        try {
            // Returns the settings' advert only when config, reader and settings all exist. A
            // missing level yields null, and then no banner is created, shown or hidden.
            return getConfig() != null && getConfig().getReader() != null && getConfigSettings() != null && getConfigSettings().advert != null ? getConfigSettings().advert : null;
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Called when actions are published
     *
     * @param action
     * @return true if the action was handled
     */
    @Override
    public boolean handleAction(Action action) {
        // Starts false. Each branch that handles the action sets it true, and a caught exception
        // resets it to false, so callers see false on failure.
        boolean isActionHandled = false;
        if (action != null) {
            try {
                // Recorded before handling. When a PAGE_CHANGED is processed, the newest history
                // entry is therefore that action itself, and the previous action sits at size
                // minus two.
                mActionStack.add(action);

                Action.ActionName actionName = action.getName();
                Log.d(TAG, "Action: " + actionName);

                HashMap<Action.ActionParam, Object> params = action.getParams();
                boolean hasParams = false;
                if (params != null) {
                    hasParams = true;
                    if (params.containsKey(Action.ActionParam.BUTTON_CALL)) {//Button presses cancel the pending auto hide
                        cancelAutoHideNavBars();
                    }
                }

                //Get state of action
                PSConfigItemState.ITEM_STATE actionState = PSConfigItemState.ITEM_STATE.DEFAULT;
                // The STATE param, when it holds an ITEM_STATE, becomes actionState; otherwise
                // DEFAULT stays. The single-state branches and the fit-to-width branch pass it on.
                if (hasParams) {
                    Object stateObj = params.get(Action.ActionParam.STATE);
                    if (stateObj != null && stateObj instanceof PSConfigItemState.ITEM_STATE) {
                        actionState = (PSConfigItemState.ITEM_STATE) stateObj;
                    }
                }
                //Handle actions
                switch (actionName) {
                    //Edition state changes
                    case EDITION_LOADED:
                        // Refreshes controls from the page-changed state plus fit-to-width, then
                        // runs the first-load page-browser check and, if configured, hides the
                        // bars.
                        isActionHandled = true;
                        ActionStateHolder stateEdLoaded = handleEditionLoaded(action, params);
                        if (stateEdLoaded != null) {
                            onStateChanged(stateEdLoaded.mActions, stateEdLoaded.mStates);

                            if (params != null) {
                                // The page number is only logged in this branch.
                                Object pNumObj = params.get(Action.ActionParam.PAGE_NUM);
                                if (pNumObj instanceof Integer) {
                                    int pNum = (int) pNumObj;
                                    Log.d(TAG, "Action: " + actionName + " to " + pNum);
                                }

                                Object edObj = params.get(Action.ActionParam.EDITION);
                                Object edIdObj = params.get(Action.ActionParam.EDITION_GUID);
                                // The id comes from the EDITION object when present, otherwise
                                // from the string form of EDITION_GUID. With neither param,
                                // edIdObj is null, the call throws into the catch, and the
                                // page-browser and auto-hide steps are skipped.
                                String edGuid = edObj instanceof ReaderEdition ? ((ReaderEdition) edObj).getId() : edIdObj.toString();

                                boolean openPageBrowser = shouldOpenPageBrowserOnFirstLoad(edGuid);
                                if (openPageBrowser) {
                                    //Remember that the page browser was opened for this edition
                                    ReaderPreferences.addPref(ReaderPreferences.getPrefs(getEditionPrefsKey()), edGuid, Boolean.TRUE);
                                    // The record is stored before the browser opens, so a second
                                    // EDITION_LOADED for the same edition will not open it again.
                                    mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                                }
                            }

                            // With displayNavBarOnLaunch false the bars are hidden straight after
                            // the edition loads. With no settings the bars are left alone.
                            boolean autoHidePageBrowser = false;
                            if (getConfigSettings() != null && !getConfigSettings().displayNavBarOnLaunch) {
                                autoHidePageBrowser = true;
                            }

                            if (autoHidePageBrowser) {
                                autoHideNavBars();
                            }
                        }
                        break;
                    //Page Changed
                    case PAGE_CHANGED:
                        // Not marked as handled, so this branch returns false even after the
                        // controls refresh.
                        ActionStateHolder stateCreatePgChanged = createPageChangedActions(action, params);
                        onPageChanged(action, stateCreatePgChanged);
                        break;
                    //Page browser visibility
                    case PAGEBROWSER_VISBILITY_CHANGED:
                        // The page-browser handler returns the lists to apply, and also shows or
                        // hides the footer itself.
                        isActionHandled = true;
                        ActionStateHolder stateHolder = handlePageBrowserVisibilityChange(action, params);
                        if (stateHolder != null) {
                            onStateChanged(stateHolder.mActions, stateHolder.mStates);
                        }
                        break;
                    case TTS_DIALOG_VISIBILITY_CHANGED:
                        isActionHandled = true;
                        ActionStateHolder ttsDialogVisibilityChangeState = handleTTSDialogVisibilityChange(action, params);
                        if (ttsDialogVisibilityChangeState != null) {
                            onStateChanged(ttsDialogVisibilityChangeState.mActions, ttsDialogVisibilityChangeState.mStates);
                        }
                        break;
                    case FONT_ADJUSTER_VISIBILITY_CHANGED:
                        isActionHandled = true;
                        ActionStateHolder fontAdHolder = handleFontAdjusterDialogVisibilityChange(action, params);
                        if (fontAdHolder != null) {
                            onStateChanged(fontAdHolder.mActions, fontAdHolder.mStates);
                        }
                        break;
                    //States
                    case BOOKMARK_ADDED:
                    case BOOKMARK_REMOVED:
                    case PAGE_SAVED:
                    case PAGE_DELETED:
                    case ORIENTATION_CHANGED:
                    case DOWNLOAD_EDITION_STARTED:
                    case DOWNLOAD_EDITION_FINISHED:
                    case DOWNLOAD_EDITION_FAILED:
                    case DELETED_EDITION:
                        // These actions carry their own STATE and need no other logic. The single
                        // action and its state go straight through onStateChanged.
                        isActionHandled = true;
                        handleSingleAction(action, actionState);
                        break;

                    case OPEN_BOOKMARKS:
                        // Each OPEN_* branch gets its target class from the class manager and
                        // launches through mActivityLauncher, whose result callback only logs.
                        Class<?> bookmarks = ReaderManagerInstance.getInstance().getClassManager().getBookmarksClass();
                        Bundle bookmarkBundle = new Bundle();
                        bookmarkBundle.putBoolean("arg_loadedFromReader", true);
                        // The edition object is passed through the courier manager only when one
                        // exists and the reader holds a ReaderEdition. Otherwise the target
                        // receives just the flags.
                        if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                            PageCollection collection = getCurrentEdition();
                            if (collection instanceof ReaderEdition) {
                                ReaderEdition edition = (ReaderEdition) collection;
                                String contentUUid = edition.getEditionGuid();
                                ReaderManagerInstance.getInstance().getCourierManager().passObjectViaBundle(bookmarkBundle, edition, contentUUid);
                            }
                        }

                        bookmarkBundle.putString("arg_page_type", "normal");
                        Intent bookmarksIntent = new Intent(this, bookmarks);
                        bookmarksIntent.putExtras(bookmarkBundle);
                        mActivityLauncher.launch(bookmarksIntent);
                        Log.d(TAG, "Action: " + actionName);
                        isActionHandled = true;
                        break;
                    case OPEN_DOWNLOADS:
                        Class<?> downloads = ReaderManagerInstance.getInstance().getClassManager().getDownloadsClass();
                        Bundle downloadBundle = new Bundle();
                        downloadBundle.putBoolean("arg_loadedFromReader", true);
                        if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                            PageCollection collection = getCurrentEdition();
                            if (collection instanceof ReaderEdition) {
                                ReaderEdition edition = (ReaderEdition) collection;
                                String contentUUid = edition.getEditionGuid();
                                ReaderManagerInstance.getInstance().getCourierManager().passObjectViaBundle(downloadBundle, edition, contentUUid);
                            }
                        }

                        Intent downloadsIntent = new Intent(this, downloads);
                        downloadsIntent.putExtras(downloadBundle);
                        mActivityLauncher.launch(downloadsIntent);
                        Log.d(TAG, "Action: " + actionName);
                        isActionHandled = true;
                        break;
                    case OPEN_SEARCH:
                        Class<?> search = ReaderManagerInstance.getInstance().getClassManager().getSearchClass();
                        Bundle searchBundle = new Bundle();
                        // getCurrentEdition is dereferenced here. With no reader the call throws
                        // into the catch, nothing is launched, and the action reports false.
                        searchBundle.putString("arg_edition_id", getCurrentEdition().getEditionGuid());
                        searchBundle.putBoolean("arg_loadedFromReader", true);
                        Intent searchIntent = new Intent(this, search);
                        searchIntent.putExtras(searchBundle);
                        mActivityLauncher.launch(searchIntent);
                        Log.d(TAG, "Action: " + actionName);
                        isActionHandled = true;
                        break;
                    case OPEN_ARCHIVE:
                        // The archive screen gets only the loaded-from-reader flag, with no
                        // edition attached.
                        Class<?> archive = ReaderManagerInstance.getInstance().getClassManager().getArchiveClass();
                        Bundle arcBundle = new Bundle();
                        arcBundle.putBoolean("arg_loadedFromReader", true);
                        Intent archiveIntent = new Intent(this, archive);
                        archiveIntent.putExtras(arcBundle);
                        mActivityLauncher.launch(archiveIntent);
                        Log.d(TAG, "Action: " + actionName);
                        isActionHandled = true;
                        break;
                    case OPEN_PAGE_NUMBER_SPINNER:
                        openPageNumberSpinner();
                        Log.d(TAG, "Action: " + actionName);
                        isActionHandled = true;
                        break;
                    case DOWNLOAD_EDITION:
                        // This progress listener only logs in debug builds and reports failures
                        // through onContentException. It does not touch the controls itself.
                        IContentManager.IContentProgressListener mPSEditionManagerListener = new IContentManager.IContentProgressListener() {

                            @Override
                            public void progressUpdate(String result, int progress, PSEditionManager.PSDownloadState state) {
                                if (PSUtils.isDebug()) Log.d(TAG, "Downloaded: " + progress + "%");
                            }

                            @Override
                            public void deliverContent(IContent collection) {
                                if (PSUtils.isDebug()) Log.d(TAG, "Downloaded and unzipped: " + collection.getUrl());
                            }

                            @Override
                            public void failed(ContentException exception) {
                                onContentException(exception);
                            }

                        };
                        IEditionManager editionManager = ReaderManagerInstance.getInstance().getEditionManager();
                        // Starts the download of the edition the reader currently shows, not
                        // mCurrentEdition.
                        editionManager.get(getCurrentEdition(), mPSEditionManagerListener);
                        Log.d(TAG, "Action: " + actionName);
                        isActionHandled = true;
                        break;
                    case DELETE_EDITION:
                        // The listener is declared with the raw type and cast at the call. A toast
                        // reports success with the edition's display name, or reports failure.
                        IContentManager.IContentListener mPSEditionDeletedManagerListener = new IContentManager.IContentListener<PageCollection>() {

                            @Override
                            public void deliverContent(PageCollection collection) {
                                if (PSUtils.isDebug()) Log.d(TAG, "Deleted: " + collection.getUrl());

                                String editionName = getString(R.string.toast_edition_deleted_success);
                                PSUtils.displayToast(ReaderContainerActivity.this, editionName + ": " + collection.getDisplayName());
                            }

                            @Override
                            public void failed(ContentException exception) {
                                onContentException(exception);
                                String editionName = getString(R.string.toast_edition_deleted_failure);
                                PSUtils.displayToast(ReaderContainerActivity.this, editionName);
                            }

                        };
                        IEditionManager editionManager2 = ReaderManagerInstance.getInstance().getEditionManager();
                        editionManager2.remove(getCurrentEdition(), (IContentManager.IContentListener<PageCollection>) mPSEditionDeletedManagerListener);
                        Log.d(TAG, "Action: " + actionName);
                        isActionHandled = true;
                        break;
                    case CLOSE_READER:
                    case CLOSE_VIEW:
                        // Both close actions go through onBackPressed, so an open drawer, floating
                        // menu, tutorial, reader back step or fragment back stack is dealt with
                        // before the activity closes.
                        onBackPressed();
                        Log.d(TAG, "Action: " + actionName);
                        isActionHandled = true;
                        break;

                    case PDF_TAPPED:
                        // Taps toggle the bars only in magazine mode. Each tap cancels pending
                        // hides and flips the flag. Unlike NAVBAR_TOGGLE, showing the bars here
                        // does not re-arm auto-hide.
                        if (getConfigSettings().magazineMode) {
                            cancelAutoHideNavBars();
                            mNavBarsAreVisible = !mNavBarsAreVisible;
                            if (mNavBarsAreVisible) {
                                showNavBar();
                                showFooterNavBar();
                            } else {
                                autoHideNavBars();
                            }
                        }
                        isActionHandled = true;
                        break;
                    case PDF_PINCH_TO_ZOOM:
                        if (hasParams) {
                            // VISIBILITY is a View visibility constant. VISIBLE shows the bars and
                            // ads and re-arms auto-hide; any other value hides them.
                            Object visibilityObj = params.get(Action.ActionParam.VISIBILITY);
                            if (visibilityObj instanceof Integer) {
                                int visibility = (int) visibilityObj;
                                boolean showNavBar = visibility == View.VISIBLE;
                                // The flag follows the param even when hideNavbarOnPinchToZoom is
                                // off and the bars are left untouched.
                                mNavBarsAreVisible = showNavBar;

                                if (getConfigSettings().hideNavbarOnPinchToZoom) {
                                    if (showNavBar) {
                                        cancelAutoHideNavBars();
                                        showNavBar();
                                        showFooterNavBar();
                                        showAdView();
                                        // Re-arming the one-shot flag before
                                        // checkForAutoHideNavBars lets a new hide task be posted.
                                        mHideNavBarsAfterDuration = true;
                                        checkForAutoHideNavBars();
                                    } else {
                                        hideNavBar(true);
                                        hideFooterNavBar(true);
                                        hideAdView();
                                    }
                                }

                            }

                            // The tint is recomputed only when the bars end up hidden, since the
                            // toggle then sits over page content.
                            if (mToolbarToggle != null) {
                                // Only update if the nav bars are hidden, as the toggle then sits over the page
                                if (!mNavBarsAreVisible) {
                                    updateToolbarToggleTintForUnderlyingView();
                                }
                            }
                        }
                        isActionHandled = true;
                        break;

                    case TOGGLE_PAGEBROWSER:
                        // Closing goes through onBackPressed, so if the drawer or floating menu is
                        // open, that is closed first and the browser stays.
                        if (mReaderFragment.isPageBrowserVisible()) {
                            onBackPressed();
                        } else {
                            mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                        }
                        isActionHandled = true;
                        break;
                    case TOGGLE_NAVBAR_VISIBILITY:
                        if (hasParams) {
                            // Sets visibility from the param instead of flipping it. A missing or
                            // non-Integer param changes nothing but still counts as handled.
                            Object visibility = params.get(Action.ActionParam.VISIBILITY);
                            if (visibility instanceof Integer) {
                                int currentVisibility = (int) visibility;
                                mNavBarsAreVisible = currentVisibility == View.VISIBLE;
                                if (mNavBarsAreVisible) {
                                    cancelAutoHideNavBars();
                                    showNavBar();
                                    showFooterNavBar();
                                    mHideNavBarsAfterDuration = true;
                                    checkForAutoHideNavBars();
                                } else {
                                    autoHideNavBars();
                                }
                            }
                        }
                        isActionHandled = true;
                        break;
                    case NAVBAR_TOGGLE:
                        // Flips the bars. Showing them re-arms auto-hide, hiding goes through
                        // autoHideNavBars, and a task is posted to the UI handler 400 ms later in
                        // both cases.
                        cancelAutoHideNavBars();
                        mNavBarsAreVisible = !mNavBarsAreVisible;
                        if (mNavBarsAreVisible) {
                            showNavBar();
                            showFooterNavBar();
                            mHideNavBarsAfterDuration = true;
                            checkForAutoHideNavBars();
                        } else {
                            autoHideNavBars();
                        }
                        mUiHandler.postDelayed(new ReaderActivityTask(this, 3), 400);
                        isActionHandled = true;
                        break;
                    case OPEN_CUSTOM_VIEW:
                        // Only "tutorial" and "PageBrowser" are handled here, matched
                        // case-insensitively. Any other name, including BackToSection from
                        // onBackPressed, leaves the action unhandled and it is logged.
                        if (params != null && params.size() > 0) {
                            Object o = params.get(Action.ActionParam.CUSTOM_VIEW);
                            if (o instanceof String) {
                                String val = (String) o;
                                if ("tutorial".equalsIgnoreCase(val)) {
                                    isActionHandled = true;
                                    mTutorialView.showTutorial();
                                } else if ("PageBrowser".equalsIgnoreCase(val)) {
                                    if (mReaderFragment != null) {
                                        isActionHandled = true;
                                        if (mReaderFragment.isPageBrowserVisible()) {
                                            onBackPressed();
                                            // The flag is set here as well as by
                                            // PAGEBROWSER_VISBILITY_CHANGED. Opening the browser
                                            // also cancels pending auto-hide so that it is not
                                            // hidden straight away.
                                            isPageBrowserVisible = false;
                                        } else {
                                            isPageBrowserVisible = true;
                                            cancelAutoHideNavBars();
                                            mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                                        }
                                    }
                                }
                            }
                        }
                        if (!isActionHandled) {
                            Log.d(TAG, "Action: " + actionName);
                        }
                        break;
                    case UPDATED_FIT_TO_WIDTH:
                        isActionHandled = true;
                        if (hasParams) {
                            Object widthVal = params.get(Action.ActionParam.FIT_TO_WIDTH);
                            // A missing or non-Boolean FIT_TO_WIDTH counts as false. True forces
                            // ACTIVE; false keeps the STATE param or DEFAULT.
                            boolean value = widthVal instanceof Boolean ? (boolean) widthVal : false;
                            actionState = value ? PSConfigItemState.ITEM_STATE.ACTIVE : actionState;
                            handleSingleAction(action, actionState);
                        }
                        Log.d(TAG, "Action: " + actionName);
                        break;
                    case NOT_SUPPORTED:

                        isActionHandled = true;

                        // Unsupported actions are passed to the action manager with this activity
                        // for context.
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(this, action);
                        break;

                    case CLOSE_MENU:
                        isActionHandled = true;
                        // Closes the floating menu only if it is open; a closed or missing menu is
                        // a no-op that still counts as handled.
                        if (mMenuFabView != null && !mMenuFabView.isHidden()) {
                            mMenuFabView.shouldHideMenu(true);
                        }
                        Log.d(TAG, "Action: " + actionName);
                        break;
                    case TOGGLE_MENU:
                        // The open or closed label is only used for the log. A missing drawer is
                        // logged as an error but still counts as handled.
                        String isOpen = "closed";
                        if (mMenuDrawer != null) {
                            if (mMenuDrawer.isDrawerOpen()) {
                                mMenuDrawer.closeDrawer();
                            } else {
                                mMenuDrawer.openDrawer();
                                isOpen = "opened";
                            }

                            isActionHandled = true;
                            Log.d(TAG, "Action: " + actionName + " - " + isOpen);
                        } else {
                            String menuErrorMsg = "No menu to toggle";
                            Log.e(TAG, menuErrorMsg);
                            isActionHandled = true;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable t) {
                // Any exception in a branch reports the action as unhandled, even if part of the
                // branch has already run.
                isActionHandled = false;
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
        return isActionHandled;
    }

    public void onPageChanged(Action action, ActionStateHolder stateHolder) {
        // Does nothing when stateHolder is null, which createPageChangedActions returns when
        // PAGE_NUM is not an Integer or building the lists failed.
        try {
            HashMap<Action.ActionParam, Object> params = action.getParams();
            Action.ActionName actionName = action.getName();
            if (stateHolder != null) {

                onStateChanged(stateHolder.mActions, stateHolder.mStates);

                PSConfigGenericReaderSettings genericSettings = getConfigSettings();
                // In magazine mode with bars hidden on launch, a page change hides bars that are
                // showing, unless the action before it was a page navigation. For example, history
                // [..., OPEN_NEXT_PAGE, PAGE_CHANGED] keeps the bars, and [..., PDF_TAPPED,
                // PAGE_CHANGED] hides them.
                if (genericSettings != null && genericSettings.magazineMode && !genericSettings.displayNavBarOnLaunch && mNavBarsAreVisible) {
                    int actionCount = mActionStack.size();
                    if (actionCount > 1) {
                        // Index size-2, because size-1 is the PAGE_CHANGED that handleAction has
                        // just recorded. A history holding only that action goes to the else
                        // branch and hides the bars.
                        Action previousAction = mActionStack.get(actionCount - 2);
                        if (previousAction != null) {
                            switch (previousAction.getName()) {
                                case GOTOPAGE:
                                case OPEN_NEXT_PAGE:
                                case OPEN_PREVIOUS_PAGE:
                                    break;
                                default:
                                    cancelAutoHideNavBars();
                                    autoHideNavBars();
                                    break;
                            }
                        } else {
                            cancelAutoHideNavBars();
                            autoHideNavBars();
                        }
                    } else {
                        cancelAutoHideNavBars();
                        autoHideNavBars();
                    }
                }

                if (params != null) {
                    Object pNumObj = params.get(Action.ActionParam.PAGE_NUM);
                    if (pNumObj instanceof Integer) {
                        int pNum = (int) pNumObj;
                        Log.d(TAG, "Action: " + actionName + " to " + pNum);
                    }
                }

                ContentOptions options = mInitialContentOptions;
                // Banners are reloaded on each page change only for the normal page type, so each
                // ad request carries the new page's share link as its content URL.
                if (options != null && options.pageType.equals("normal")) {
                    mAdCount = 0;
                    fetchAdd(mAdViewTop);
                    fetchAdd(mAdViewBottom);
                }
            }
        } catch (Exception e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Whether the current edition should be saved when the activity pauses
     *
     * @return
     */
    public boolean savePSConfig() {
        // Subclasses can return false to stop onPause from saving the edition for renewal.
        return true;
    }

    /**
     * Refreshes the controls for the current page with the given actions and states.
     *
     * @param actions
     * @param states
     * @see #refreshControls(BaseReaderPage, ArrayList, ArrayList)
     */
    public void onStateChanged(ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        // Both branches call refreshControls, with null when there is no current page.
        // refreshControls does not read the page, so the result is the same either way.
        try {
            BaseReaderPage currentReaderPage = getCurrentPage();
            if (currentReaderPage != null) {
                refreshControls(currentReaderPage, actions, states);
            } else {
                refreshControls(null, actions, states);
            }

        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Triggered when the content has first been loaded
     */
    @Override
    public void onFirstLoad() {
    }

    /**
     * Triggered when the content has been updated
     */
    @Override
    public void onContentUpdated() {
    }

    /**
     * Triggered when the content has been loaded.
     */
    @Override
    public void onContentLoaded() {
    }

    /**
     * set the reader
     *
     * @param reader
     */
    @Override
    public <T extends PageCollection> void setReader(IReader<T> reader) {
        try {
            // A hidden container is made visible in a posted Runnable, so it appears on a later
            // frame. The reader reference itself is set immediately.
            View container = findViewById(getReaderFragmentTarget());
            if (container != null && container.getVisibility() != View.VISIBLE) {
                final View fragmentContainer = container;
                fragmentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
            mReaderFragment = reader;
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Is reader ready
     *
     * @return
     */
    public boolean isReaderReady() {
        // True from setReader until onDestroy clears the reader. refreshNavBar passes it on when
        // rebuilding bars.
        return mReaderFragment != null;
    }

    /**
     * Re-reads the arguments from the new intent and loads its content.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Order matters. The new intent must be installed before setupArguments reads its extras,
        // and the reader's first-load state is reset before loadContent runs.
        super.onNewIntent(intent);
        try {
            //Setup new intent
            setIntent(intent);
            setupArguments();

            //Reset fragment first load
            IReader<? extends PageCollection> fragment = mReaderFragment;
            if (fragment != null) {
                fragment.resetFirstLoad();
            }

            //Load new content
            loadContent();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Set up all variables that hold views
     */
    @Override
    public void setupViews() {

        try {
            // Looked up in its own try, so a failure here does not stop the base view setup.
            mRootContainer = findViewById(R.id.root_container);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        super.setupViews();

        // Setup menu views
        try {
            // The three steps share one try, so an exception escaping setupMenu skips the tutorial
            // and advert setup.
            setupMenu();
            setupTutorial();
            setupAdvert();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Set up arguments from the intent prior to loading content.
     */
    @Override
    public void setupArguments() {
        super.setupArguments();
        try {
            // With no extras nothing is read, and the edition and options keep their previous
            // values.
            Bundle args = getIntent().getExtras();
            if (args != null) {
                try {
                    boolean loadSavedConfig = false;
                    if (args.containsKey("editionGuid")) {
                        mRequestedEditionGuid = args.getString("editionGuid");
                        // pnum arrives as a string: "12" gives 12, and an absent extra gives -1. A
                        // non-numeric value throws NumberFormatException into the inner catch,
                        // which skips the rest of the argument setup.
                        mRequestedPnum = Integer.parseInt(args.getString("pnum", "-1"));
                        mRequestedArticleGuid = args.getString("articleGuid");
                    } else if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                        Object obj = ReaderManagerInstance.getInstance().getCourierManager().obtainObjectFromIntent(getIntent());
                        if (obj instanceof ReaderEdition) {
                            mCurrentEdition = (ReaderEdition) obj;
                        }
                    }


                    // When neither source supplied an edition, the one saved in onPause is
                    // restored. Without a saved edition the activity finishes, but finish() does
                    // not return, so the option setup below still runs.
                    if (mCurrentEdition == null) {
                        //Restore the saved edition
                        loadSavedConfig = true;
                        Object itemObj = ReaderManagerInstance.getInstance().getSavedConfig(getRenewEditionFileName());
                        if (itemObj instanceof ReaderEdition) {
                            //Configure previously opened edition
                            mCurrentEdition = (ReaderEdition) itemObj;
                        } else {
                            finish();
                        }

                    }

                    // Options are read again only when none exist yet or on first load. A later
                    // intent otherwise keeps the earlier options.
                    if (mInitialContentOptions == null || mFirstLoad) {
                        ContentOptions options = (ContentOptions) args.getParcelable("arg_content_options");
                        if (options != null) {
                            mInitialContentOptions = options;
                        }

                        if (mInitialContentOptions == null) {
                            mInitialContentOptions = new ContentOptions();
                        }
                    }

                    // Intent values take precedence. pnum 5 with options pageNum 9 keeps 5, while
                    // a missing pnum with pageNum 9 gives 9.
                    if (mRequestedPnum == -1 && mInitialContentOptions.pageNum != -1) {
                        mRequestedPnum = mInitialContentOptions.pageNum;
                    }

                    if (TextUtils.isEmpty(mRequestedArticleGuid)) {
                        mRequestedArticleGuid = mInitialContentOptions.pageId;
                    }

                    // isRenewal tells loadContent to re-attach the existing reader fragment
                    // instead of starting a fresh load.
                    if (loadSavedConfig) {
                        mInitialContentOptions.isRenewal = true;
                    }
                } catch (Throwable t) {
                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Overridable container id. setReader makes this container visible when the reader arrives.
     */
    public int getReaderFragmentTarget() {
        return R.id.reader_fragment_target;
    }

    /**
     * Registers for actions and sets up the nav bar auto hide
     */
    @Override
    public void setupComponents() {
        super.setupComponents();
        try {
            // Registers this activity with the action manager. onPause disables it, doPostOnResume
            // re-enables it, and onDestroy removes it.
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
            if (getConfigSettings() != null) {
                // Auto-hide is armed, and its handler created, only when the bars show on launch
                // and the configured delay is not -999. Bars hidden on launch just start with the
                // flag false.
                if (!getConfigSettings().displayNavBarOnLaunch) {
                    //Default to hidden
                    mNavBarsAreVisible = false;
                } else {
                    int hideDelay = ReaderManagerInstance.getInstance().getConfigManager().getReaderAutoHideNavBars();
                    if (hideDelay != -999) {
                        mAutoVisibilityHandler = new Handler();
                        mHideNavBarsAfterDuration = true;
                    }

                }

            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Loads the current edition with the initial content options.
     */
    @Override
    public void loadContent() {
        try {
            // Uses the edition and options prepared by setupArguments and the base class's load
            // listener.
            loadContent(mCurrentEdition, mInitialContentOptions, mLoadListener);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void loadContent(ReaderEdition edition, ContentOptions options, ReaderLoadListener listener) {
        if (edition != null) {
            try {
                //A renewal re-attaches the existing reader fragment
                if (options != null && options.isRenewal) {
                    // On renewal, the fragment found under the arg_reader_fragment tag gets the
                    // new options and is put back into options.layoutId, replacing what that
                    // container holds. If no such fragment exists, nothing loads and the method
                    // still returns.
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    Fragment fragment = supportFragmentManager.findFragmentByTag("arg_reader_fragment");
                    if (fragment instanceof IReader) {
                        IReader reader = (IReader) fragment;
                        reader.setContentOptions(options);
                        reader.setPageType(options.pageType);
                        setReader(reader);
                        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                        transaction.replace(options.layoutId, (Fragment) reader, "arg_reader_fragment");
                        transaction.commit();
                    }
                    return;
                }
                ReaderManager instance = ReaderManagerInstance.getInstance();
                // Fresh loads go to the reader manager, with this activity passed both as the
                // context and as the reader container.
                instance.loadReader(this, this, edition, options, listener);
            } catch (Throwable t) {
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        } else {
            try {
                // A null edition is reported to mLoadListener as INVALID_EDITION, not to the
                // listener argument.
                BaseListener loadListener = mLoadListener;
                if (loadListener != null) {
                    loadListener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                }
            } catch (Throwable t) {
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    public String getContentUrl() {
        try {
            // Only ReaderPage pages have a share link. Any other page type, or no page, gives
            // null, and the ad request is then built without a content URL.
            BaseReaderPage page = getCurrentPage();
            if (page instanceof ReaderPage) {
                ReaderPage articlePage = (ReaderPage) page;
                return ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(articlePage.getEditionGuid(), articlePage.getPageNum()).toString();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        try {
            // Each press undoes one layer, in this order: drawer, floating menu, tutorial, the
            // reader's own back step, the fragment back stack, the toolbar back action, and
            // finally the default back handling.
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
                mMenuDrawer.closeDrawer();
                return;
            }
            if (mMenuFabView != null && !mMenuFabView.isHidden()) {
                mMenuFabView.shouldHideMenu(true);
                return;
            }
            if (mTutorialView != null && !mTutorialView.isHidden()) {
                mTutorialView.hideTutorial();
                return;
            }
            if (mReaderFragment != null && mReaderFragment.canGoBack()) {
                mReaderFragment.goBack();
                return;
            }
            if (backStackCount > 0) {
                getSupportFragmentManager().popBackStack();
                return;
            }
            // With a back button configured in a toolbar, the press is published as a
            // BackToSection custom-view action instead of leaving the activity.
            if (hasBackButtonInToolbar()) {
                Action backAction = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, TAG);
                ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(backAction);
                backAction.addParam(Action.ActionParam.CUSTOM_VIEW, "BackToSection");
                ReaderManagerInstance.getInstance().getActionManager().notify(backAction);
                return;
            }
            super.onBackPressed();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The home item opens the drawer. Without a drawer the call throws, the error is
            // reported, and the item falls through to the superclass.
            if (item.getItemId() == android.R.id.home) {
                mMenuDrawer.openDrawer();
                return true;
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters first so that no further actions reach the activity while it is torn
            // down. The fragment removal uses commitAllowingStateLoss, because state may already
            // have been saved by onDestroy and a plain commit would then throw.
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
            if (mMenuDrawer != null) {
                mMenuDrawer.onDestroy();
            }

            if (mMenuFabView != null) {
                mMenuFabView.onDestroy();
            }

            // Only a reader that is a Fragment is removed; the reference is cleared in both cases.
            if (mReaderFragment instanceof Fragment) {
                FragmentTransaction supportTransaction = getSupportFragmentManager().beginTransaction();
                supportTransaction.remove((Fragment) mReaderFragment);
                supportTransaction.commitAllowingStateLoss();
            }
            mReaderFragment = null;
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The observer is disabled rather than removed, so doPostOnResume can re-enable it without
        // registering again.
        try {
            //Unregister activity
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
            if (mMenuFabView != null) {
                mMenuFabView.onPause();
            }
            if (savePSConfig()) {
                ReaderManagerInstance.getInstance();
                // saveReaderConfig is static and stores mCurrentEdition under the renewal file
                // name, which setupArguments reads when an intent supplies no edition.
                ReaderManager.saveReaderConfig(mCurrentEdition, getRenewEditionFileName());
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onPause();
    }

    @Override
    public void doPostOnResume(boolean hasOrientationChanged) {
        super.doPostOnResume(hasOrientationChanged);
        try {
            // Re-enables the observer and reruns onMenuAndNavLoaded, so the download control
            // matches the edition manager's current state. Ad containers are shown again after any
            // pinch-to-zoom hide.
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
            if (mMenuFabView != null) {
                mMenuFabView.onResume();
            }
            onMenuAndNavLoaded();
            showAdView();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Applies a single action with the given state to the controls.
     *
     * @param action
     * @param itemState
     */
    public void handleSingleAction(Action action, PSConfigItemState.ITEM_STATE itemState) {
        // Wraps a single action and state into one-element lists so they can follow the same
        // onStateChanged path as batches. Default params are added first.
        try {
            //Add default params
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
            ArrayList<Action> sa = new ArrayList();
            ArrayList<PSConfigItemState.ITEM_STATE> ss = new ArrayList();
            sa.add(action);
            ss.add(itemState);
            onStateChanged(sa, ss);
            Log.d(TAG, "Action: " + action);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Builds the nav bar actions and states for a page change.
     * <p>
     * Uses {@link Action.ActionParam#PAGE_NUM}, {@link Action.ActionParam#IS_BOOKMARKED_STATE},
     * {@link Action.ActionParam#IS_DOWNLOADED_STATE}, {@link Action.ActionParam#IS_FIRSTPAGE_STATE}
     * and {@link Action.ActionParam#IS_LASTPAGE_STATE}.
     * </p>
     *
     * @param action
     * @param params
     * @return null if its not handled
     */
    public ActionStateHolder createPageChangedActions(Action action, HashMap<Action.ActionParam, Object> params) {
        // Returns null unless PAGE_NUM is an Integer. Otherwise it builds parallel lists, where
        // state i belongs to action i: current nav-bar items first, then the bookmark, download,
        // previous-page and next-page entries.
        ActionStateHolder holder = null;
        try {
            //Create or update navigation bars
            if (params != null) {
                Object pNumObj = params.get(Action.ActionParam.PAGE_NUM);
                if (pNumObj instanceof Integer) {

                    ArrayList<Action> actions = new ArrayList();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList();

                    //Update header nav bar
                    addNavBarActions(mHeaderNavBar, actions, states);

                    //Update footer nav bar
                    addNavBarActions(mFooterNavBar, actions, states);

                    //Retrieve bookmarked status
                    Action currentAction = new Action(Action.ActionName.ADD_BOOKMARK, action.getOrigin());
                    // If a nav bar already contributed an ADD_BOOKMARK, that entry is moved to the
                    // end with the page's state. For example, [BACK, ADD_BOOKMARK, SHARE] becomes
                    // [BACK, SHARE, ADD_BOOKMARK]. Without IS_BOOKMARKED_STATE the entry is
                    // removed and not re-added.
                    int currentPosition = -1;
                    int actionCount = actions.size();
                    for (int i = 0; i < actionCount; i++) {
                        Action tmpAction = actions.get(i);
                        if (tmpAction.getName() == Action.ActionName.ADD_BOOKMARK) {
                            currentAction = tmpAction;
                            currentPosition = i;
                            break;
                        }
                    }
                    if (currentPosition > -1) {
                        currentAction = actions.remove(currentPosition);
                        states.remove(currentPosition);
                    }
                    // The page action's params are merged in, so the bookmark entry carries the
                    // page number and state flags of this page.
                    currentAction.addParams(action.getParams());
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(currentAction);
                    //Can only add a bookmark action/state if ITEM STATE exists
                    PSConfigItemState.ITEM_STATE state = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_BOOKMARKED_STATE);
                    if (state != null) {
                        actions.add(currentAction);
                        states.add(state);
                    }

                    //Use the existing download action if its already registered
                    currentAction = new Action(Action.ActionName.DOWNLOAD_PAGE, action.getOrigin());
                    // DOWNLOAD_PAGE gets the same move-to-end treatment, driven by
                    // IS_DOWNLOADED_STATE.
                    currentPosition = -1;
                    actionCount = actions.size();
                    for (int i = 0; i < actionCount; i++) {
                        Action tmpAction = actions.get(i);
                        if (tmpAction.getName() == Action.ActionName.DOWNLOAD_PAGE) {
                            currentAction = tmpAction;
                            currentPosition = i;
                            break;
                        }
                    }
                    if (currentPosition > -1) {
                        currentAction = actions.remove(currentPosition);
                        states.remove(currentPosition);
                    }
                    currentAction.addParams(action.getParams());
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(currentAction);
                    //Can only add a download action/state if ITEM STATE exists
                    state = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_DOWNLOADED_STATE);
                    if (state != null) {
                        actions.add(currentAction);
                        states.add(state);
                    }

                    //Previous Page
                    if (action.getParam(Action.ActionParam.IS_FIRSTPAGE_STATE) != null) {
                        // Previous-page and next-page entries are always new actions appended at
                        // the end, even when a nav bar has already listed the same action. The
                        // later entry is then applied after the earlier one.
                        currentAction = new Action(Action.ActionName.OPEN_PREVIOUS_PAGE, action.getOrigin());
                        currentAction.setParams(action.getParams());
                        ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(currentAction);
                        state = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_FIRSTPAGE_STATE);
                        if (state != null) {
                            actions.add(currentAction);
                            states.add(state);
                        }
                    }
                    //Next Page
                    if (action.getParam(Action.ActionParam.IS_LASTPAGE_STATE) != null) {
                        currentAction = new Action(Action.ActionName.OPEN_NEXT_PAGE, action.getOrigin());
                        currentAction.setParams(action.getParams());
                        ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(currentAction);
                        state = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_LASTPAGE_STATE);
                        if (state != null) {
                            actions.add(currentAction);
                            states.add(state);
                        }
                    }

                    // The holder is created only on this path; every early exit or exception
                    // returns null.
                    holder = new ActionStateHolder();
                    holder.mActions = actions;
                    holder.mStates = states;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return holder;
    }


    /**
     * Reacts to a page browser visibility change ({@link Action.ActionParam#VISIBILITY}).
     * While visible the footer nav bar is hidden; once hidden again the page state is refreshed.
     *
     * @param action
     * @param params
     * @return
     */
    public ActionStateHolder handlePageBrowserVisibilityChange(Action action, HashMap<Action.ActionParam, Object> params) {
        // Returns null unless VISIBILITY is an Integer. The last entry is always OPEN_CUSTOM_VIEW
        // carrying the CUSTOM_VIEW name, ACTIVE while the browser shows and DEFAULT once it is
        // hidden.
        ActionStateHolder holder = null;
        try {
            //Check params
            if (params != null && params.size() > 0) {
                //Check for visibility changes
                Object visibility = params.get(Action.ActionParam.VISIBILITY);
                if (visibility instanceof Integer) {
                    Object customViewObj = params.get(Action.ActionParam.CUSTOM_VIEW);
                    String customView = null;
                    if (customViewObj instanceof String) {
                        customView = (String) customViewObj;
                    }
                    int visible = (int) visibility;
                    ArrayList<Action> actions = new ArrayList();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList();
                    PSConfigItemState.ITEM_STATE actionState = PSConfigItemState.ITEM_STATE.DEFAULT;

                    if (visible == View.VISIBLE) {
                        isPageBrowserVisible = true;
                        // Showing the browser hides only the footer and stops any pending
                        // auto-hide; the header stays.
                        hideFooterNavBar(false);
                        cancelAutoHideNavBars();
                        actionState = PSConfigItemState.ITEM_STATE.ACTIVE;
                    } else {
                        isPageBrowserVisible = false;
                        // The footer returns only if the bars were visible. Re-arming the flag
                        // lets a later check post a new hide task.
                        if (mNavBarsAreVisible) {
                            showFooterNavBar();
                            mHideNavBarsAfterDuration = true;
                        }
                        actionState = PSConfigItemState.ITEM_STATE.DEFAULT;

                        if (mReaderFragment != null) {
                            BaseReaderPage page = getCurrentPage();
                            if (page != null) {

                                // A synthetic PAGE_CHANGED for the current page rebuilds the
                                // nav-bar state when the browser closes, carrying the page's
                                // number and bookmark flag.
                                Action pageChangedAction = new Action(Action.ActionName.PAGE_CHANGED, TAG);
                                pageChangedAction.setParams(action.getParams());
                                pageChangedAction.addParam(Action.ActionParam.PAGE_NUM, page.getPageNum());

                                boolean bookmarked = page.isBookmarked();
                                pageChangedAction.addParam(Action.ActionParam.IS_BOOKMARKED, page.isBookmarked());
                                PSConfigItemState.ITEM_STATE isBookmarkedState = bookmarked ? PSConfigItemState.ITEM_STATE.ACTIVE : PSConfigItemState.ITEM_STATE.DEFAULT;
                                action.addParam(Action.ActionParam.IS_BOOKMARKED_STATE, isBookmarkedState);

                                boolean downloaded = page.isDownloaded();
                                action.addParam(Action.ActionParam.IS_DOWNLOADED, downloaded);
                                PSConfigItemState.ITEM_STATE downloadedState = downloaded ? PSConfigItemState.ITEM_STATE.ACTIVE : PSConfigItemState.ITEM_STATE.DEFAULT;
                                action.addParam(Action.ActionParam.IS_DOWNLOADED_STATE, downloadedState);

                                // When the rebuild succeeds, its lists replace the empty ones and
                                // the custom-view entry is appended after them.
                                ActionStateHolder pageChangedHolder = createPageChangedActions(pageChangedAction, pageChangedAction.getParams());
                                if (pageChangedHolder != null) {
                                    actions = pageChangedHolder.mActions;
                                    states = pageChangedHolder.mStates;
                                }
                            }
                        }
                    }

                    Action customViewAction = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, action.getOrigin());
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(customViewAction);
                    customViewAction.addParam(Action.ActionParam.CUSTOM_VIEW, customView);
                    actions.add(customViewAction);
                    states.add(actionState);

                    holder = new ActionStateHolder();
                    holder.mActions = actions;
                    holder.mStates = states;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return holder;
    }

    /**
     * Maps dialog visibility to the state of TOGGLE_TTS_DIALOG: ACTIVE when visible, DEFAULT
     * otherwise. Unlike the font-adjuster handler, it adds no default params to the action.
     */
    public ActionStateHolder handleTTSDialogVisibilityChange(Action action, HashMap<Action.ActionParam, Object> params) {
        ActionStateHolder holder = null;
        try {
            //Check params
            if (params != null && params.size() > 0) {
                //Check for visibility changes
                Object visibility = params.get(Action.ActionParam.VISIBILITY);
                if (visibility instanceof Integer) {
                    int visible = (int) visibility;
                    ArrayList<Action> actions = new ArrayList();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList();
                    PSConfigItemState.ITEM_STATE actionState = PSConfigItemState.ITEM_STATE.DEFAULT;

                    if (visible == View.VISIBLE) {
                        isTTSDialogVisible = true;
                        actionState = PSConfigItemState.ITEM_STATE.ACTIVE;
                    } else {
                        isTTSDialogVisible = false;
                        actionState = PSConfigItemState.ITEM_STATE.DEFAULT;
                    }

                    Action ttsAction = new Action(Action.ActionName.TOGGLE_TTS_DIALOG, action.getOrigin());
                    actions.add(ttsAction);
                    states.add(actionState);

                    holder = new ActionStateHolder();
                    holder.mActions = actions;
                    holder.mStates = states;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return holder;
    }

    /**
     * Updates the font adjuster state after its dialog visibility changed
     *
     * @param action
     * @param params
     * @return
     */
    public ActionStateHolder handleFontAdjusterDialogVisibilityChange(Action action, HashMap<Action.ActionParam, Object> params) {
        // Same pattern as the TTS handler, for FONT_ADJUSTER, with default params added to the
        // action.
        ActionStateHolder holder = null;
        try {
            //Check params
            if (params != null && params.size() > 0) {
                //Check for visibility changes
                Object visibility = params.get(Action.ActionParam.VISIBILITY);
                if (visibility instanceof Integer) {
                    int visible = (int) visibility;
                    ArrayList<Action> actions = new ArrayList();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList();
                    PSConfigItemState.ITEM_STATE actionState = PSConfigItemState.ITEM_STATE.DEFAULT;

                    if (visible == View.VISIBLE) {
                        isFontAdjusterDialogVisible = true;
                        actionState = PSConfigItemState.ITEM_STATE.ACTIVE;
                    } else {
                        isFontAdjusterDialogVisible = false;
                        actionState = PSConfigItemState.ITEM_STATE.DEFAULT;
                    }

                    Action fontAdjusterAction = new Action(Action.ActionName.FONT_ADJUSTER, action.getOrigin());
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(fontAdjusterAction);
                    actions.add(fontAdjusterAction);
                    states.add(actionState);

                    holder = new ActionStateHolder();
                    holder.mActions = actions;
                    holder.mStates = states;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return holder;
    }

    /**
     * Needs a reader and non-empty params; otherwise it returns null and EDITION_LOADED skips the
     * refresh. It starts from the page-changed lists, which stay empty when PAGE_NUM is missing,
     * then appends TOGGLE_FIT_TO_WIDTH.
     */
    public ActionStateHolder handleEditionLoaded(Action action, HashMap<Action.ActionParam, Object> params) {
        ActionStateHolder holder = null;
        try {
            if (params != null && params.size() > 0) {
                if (mReaderFragment != null) {
                    ArrayList<Action> actions = new ArrayList();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList();

                    ActionStateHolder pageChangedHolder = createPageChangedActions(action, params);
                    if (pageChangedHolder != null) {
                        actions = pageChangedHolder.mActions;
                        states = pageChangedHolder.mStates;
                    }

                    //Update fit to width actions
                    Action.ActionParam param = Action.ActionParam.FIT_TO_WIDTH;
                    if (action.getParam(param) != null) {
                        // FIT_TO_WIDTH must be a Boolean. Any other type throws ClassCastException
                        // into the catch, and the method returns null.
                        Boolean fitToWidth = (Boolean) action.getParam(param);
                        boolean value = fitToWidth;

                        Action fitToWidthAction = new Action(Action.ActionName.TOGGLE_FIT_TO_WIDTH, TAG);
                        fitToWidthAction.addParam(param, fitToWidth);
                        actions.add(fitToWidthAction);
                        states.add(value ? PSConfigItemState.ITEM_STATE.ACTIVE : PSConfigItemState.ITEM_STATE.DEFAULT);
                    }

                    holder = new ActionStateHolder();
                    holder.mActions = actions;
                    holder.mStates = states;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return holder;
    }

    public PSConfigFloatingMenu getConfigFloatingMenu() {
        try {
            // Read from the config manager on every call, and setupMenu calls it several times.
            // Returns null if the lookup throws.
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderFloatingMenu();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    @Nullable
    public PSMenuHelper getMenuDrawerHelper(IConfigMenu PSConfigMenu, Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> menuStates) {
        // Overridable so a subclass can provide its own helper for the given config and states.
        return new PSMenuHelper(PSConfigMenu, menuStates);
    }

    @Override
    public void updateTheme() {
        try {
            //Apply the reader background colour
            if (mRootContainer != null) {
                // The colour comes from the config manager's reader background string, converted
                // by ColourUtils and applied under the reader_primary style key. super.updateTheme
                // runs afterwards even if this step fails.
                IStylingManager manager = ReaderManagerInstance.getInstance().getStylingManager();
                if (manager != null) {
                    int rgbColour = ColourUtils.toColour(ReaderManagerInstance.getInstance().getConfigManager().getReaderBackgroundColor());
                    manager.applyBackgroundColor(mRootContainer, "reader_primary", rgbColour);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.updateTheme();
    }

    /**
     * Returns the header or footer nav bar config
     *
     * @param header
     */
    public IConfigNavigationBar getConfigNavBar(boolean header) {
        return header ? getConfigHeaderNavBar() : getConfigFooterNavBar();
    }

    /**
     * Returns the reader's header nav bar config
     */
    @Override
    public IConfigNavigationBar getConfigHeaderNavBar() {
        try {
            // Falls back to the base class's header config when there is no reader config.
            return getConfig() != null && getConfig().getReader() != null ? getConfig().getReader().getHeader() : super.getConfigHeaderNavBar();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return super.getConfigHeaderNavBar();
    }

    /**
     * Returns the reader's footer nav bar config
     */
    @Override
    public IConfigNavigationBar getConfigFooterNavBar() {
        try {
            // A missing config or reader section throws here. The error is reported, and the base
            // class's footer config is used instead.
            return getConfig().getReader().getFooter();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return super.getConfigFooterNavBar();
    }

    /**
     * Get the menu
     *
     * @return
     */
    @Nullable
    public IConfigMenu getConfigMenu() {
        try {
            // Null when the reader section is missing, and setupMenu then locks the drawer closed.
            if (getConfig() != null && getConfig().getReader() != null) {
                return getConfig().getReader().getMenu();
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Sets up the tutorial view and schedules showing it when required
     */
    public void setupTutorial() {
        try {
            // On show, the FAB is moved back to its starting point so the tutorial points at it,
            // and shownTutorial is stored in user_preferences for shouldShowTutorial.
            mTutorialView = (TutorialView) findViewById(R.id.tutorialView);
            if (mTutorialView != null) {
                mTutorialView.mTutorialListener = new TutorialView.TutorialListener() {
                    @Override
                    public void shown() {
                        try {
                            resetFabPosition();

                            //Store evidence that the tutorial has shown in shared preferences
                            SharedPreferences preferences = getSharedPreferences("user_preferences", MODE_PRIVATE);
                            preferences.edit().putBoolean("shownTutorial", true).apply();
                        } catch (Throwable t) {
                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }

                    @Override
                    public void hidden() {
                        try {
                            // resetFabPosition disabled dragging while the tutorial was shown;
                            // hiding the tutorial allows it again.
                            mMenuFabBtn.enableDrag();
                        } catch (Throwable t) {
                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }
                };
                // Posted on the tutorial view with a 333 ms delay, so it runs after the view is
                // attached and laid out.
                mTutorialView.postDelayed(new ReaderActivityTask(this, 0), 333);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Moves the FAB back to its initial position and points the tutorial at it
     **/
    public void resetFabPosition() {
        try {
            if (mTutorialView != null && mMenuFabBtn != null) {
                // The initial position is read as [x, y], and y is reduced by the header height.
                // For example, a FAB at (900, 1500) with a 168 px header puts the tutorial target
                // at (900, 1332); without a header y stays 1500.
                float[] positionArray = mMenuFabBtn.getInitialPosition();
                //Update tutorial view with Fab Button initial position
                mTutorialView.updatePosition(positionArray[0], positionArray[1] - (mHeaderNavBar != null ? mHeaderNavBar.getHeight() : 0));
                mMenuFabBtn.resetPosition();
                mMenuFabBtn.disableDrag();//Drag is re-enabled once the tutorial is hidden
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Return true if the tutorial needs to be shown.
     *
     * @return
     */
    public boolean shouldShowTutorial() {
        try {
            // alwaysShowTutorial takes precedence. Otherwise showTutorial shows it only until
            // shownTutorial has been stored. With neither flag, or without settings, it never
            // shows.
            PSConfigGenericReaderSettings settings = getConfigSettings();
            if (settings != null) {
                if (settings.alwaysShowTutorial)
                    return true;

                if (settings.showTutorial) {
                    //Check if tutorial was shown in the past
                    SharedPreferences preferences = getSharedPreferences("user_preferences", MODE_PRIVATE);
                    return !preferences.getBoolean("shownTutorial", false);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return false;
    }

    public void setupAdvert() {

        try {
            PSAdvert advert = getReaderAdvert();
            if (advert != null) {
                // The Mobile Ads SDK is initialised whenever an advert is configured, even when no
                // banner is then created because the page type is not normal.
                MobileAds.initialize(this);

                // Only display the adverts within the regular reading view
                ContentOptions options = mInitialContentOptions;
                // Banners exist only for the normal page type; other page types get no AdViews and
                // nothing is fetched.
                if (options != null && options.pageType.equals("normal")) {

                    mAdViewToolbar = findViewById(R.id.adViewToolbar);
                    mAdViewFooter = findViewById(R.id.adViewFooter);
                    String adUnitId = advert.adUnit;

                    // Both an ad unit and an ad type are required. Top and bottom banners share
                    // the same size and unit.
                    if (!TextUtils.isEmpty(adUnitId)) {
                        String requestedAdType = advert.getAdType();
                        if (!TextUtils.isEmpty(requestedAdType)) {//Check its not null or empty string
                            AdSize adSize = getAdType(requestedAdType);

                            // Each banner is built only when its container exists and its flag is
                            // set. The container must be a RelativeLayout for the cast below.
                            if (mAdViewToolbar != null && advert.showTopBarAd) {
                                mAdViewToolbar.setVisibility(View.VISIBLE);
                                mAdViewTop = new AdView(this);
                                mAdViewTop.setAdSize(adSize);
                                mAdViewTop.setAdUnitId(adUnitId);
                                ((RelativeLayout) mAdViewToolbar).addView(mAdViewTop);
                                fetchAdd(mAdViewTop);
                            }

                            if (mAdViewFooter != null && advert.showBottomBarAd) {
                                mAdViewFooter.setVisibility(View.VISIBLE);
                                mAdViewBottom = new AdView(this);
                                mAdViewBottom.setAdSize(adSize);
                                mAdViewBottom.setAdUnitId(adUnitId);
                                ((RelativeLayout) mAdViewFooter).addView(mAdViewBottom);
                                fetchAdd(mAdViewBottom);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void fetchAdd(final AdView adView) {

        // The request is built now, with the current page's share link as content URL when one
        // exists. loadAd is posted to the view's queue so that it runs on the UI thread after
        // pending work.
        if (adView != null) {
            try {
                Log.d("fetchAdd", "In fetchAdd AdRequest loading.. ");
                AdRequest.Builder builder = new AdRequest.Builder();
                String contentUrl = getContentUrl();
                if (!TextUtils.isEmpty(contentUrl))
                    builder.setContentUrl(contentUrl);
                final AdRequest mAdRequest = builder.build();
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adView.loadAd(mAdRequest);
                        } catch (Throwable t) {
                            // Load failures are only printed and are not passed to
                            // onContentException.
                            t.printStackTrace();
                        }
                    }
                });
            } catch (Throwable t) {
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    /**
     * Get ad type based on String value
     *
     * @param strType Ad Type
     * @return
     */
    public AdSize getAdType(String strType) {
        // Unknown or empty names fall back to BANNER. Matching is case-sensitive, so "full_banner"
        // gives BANNER rather than FULL_BANNER.
        AdSize adSize = AdSize.BANNER;//Default to Banner ad

        if (!TextUtils.isEmpty(strType)) {
            switch (strType) {
                case "BANNER":
                    adSize = AdSize.BANNER;
                    break;
                case "FULL_BANNER":
                    adSize = AdSize.FULL_BANNER;
                    break;
                case "LARGE_BANNER":
                    adSize = AdSize.LARGE_BANNER;
                    break;
                case "LEADERBOARD":
                    adSize = AdSize.LEADERBOARD;
                    break;
                case "MEDIUM_RECTANGLE":
                    adSize = AdSize.MEDIUM_RECTANGLE;
                    break;
                case "SMART_BANNER":
                    adSize = AdSize.SMART_BANNER;
                    break;
                case "FLUID":
                    adSize = AdSize.FLUID;
                    break;
                case "SEARCH":
                    adSize = AdSize.SEARCH;
                    break;

            }
        }
        return adSize;
    }

    /**
     * Show AD view
     */
    public void showAdView() {
        // Containers reappear only when an ad unit is configured. hideAdView hides them without
        // checking the unit.
        try {
            PSAdvert advert = getReaderAdvert();
            if (advert != null) {
                String adUnitId = advert.adUnit;
                if (!TextUtils.isEmpty(adUnitId)) {
                    if (advert.showTopBarAd && mAdViewToolbar != null) {
                        mAdViewToolbar.setVisibility(View.VISIBLE);
                    }

                    if (advert.showBottomBarAd && mAdViewFooter != null) {
                        mAdViewFooter.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Hide AD view
     */
    public void hideAdView() {
        try {
            PSAdvert advert = getReaderAdvert();
            if (advert != null) {
                if (advert.showTopBarAd && mAdViewToolbar != null) {
                    mAdViewToolbar.setVisibility(View.GONE);
                }

                if (advert.showBottomBarAd && mAdViewFooter != null) {
                    mAdViewFooter.setVisibility(View.GONE);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Registered as a field initialiser so that it exists before the activity starts, which
     * registerForActivityResult requires. The result itself is only logged.
     */
    protected ActivityResultLauncher<Intent> mActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Log.d(TAG, "onActivityResult: ");
        }
    });


    @Override
    public void setupNavBarToggle(IConfigNavigationBar headerNavBar) {
        try {
            // The toggle view is looked up once and cached. It stays GONE unless the header
            // settings have a toolbarToggle whose DEFAULT state is enabled.
            if (mToolbarToggle == null) {
                mToolbarToggle = (ImageView) findViewById(R.id.toolbar_toggle);
            }

            if (mToolbarToggle != null) {
                if (headerNavBar != null && headerNavBar.getSettings() != null) {

                    if (headerNavBar.getSettings().toolbarToggle != null) {

                        mHeaderNavBar.setToggleNavBarBtn(mToolbarToggle);

                        PSConfigItemState state = headerNavBar.getSettings().toolbarToggle.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                        if (state != null && state.isEnabled(ReaderManagerInstance.getInstance().getApplicationContext())) {

                            // Update the toggle image with the desired image & tint
                                IContentManager.IContentListener<ByteContent> toggleUpdateListener = new IContentManager.IContentListener<ByteContent>() {
                                    @Override
                                    public void deliverContent(ByteContent content) {
                                        try {
                                            // tag_imageLoaded marks a finished image load. With it
                                            // set and the URL unchanged, later setup calls skip
                                            // loading and just run this callback again with null.
                                            mToolbarToggle.setTag(R.id.tag_imageLoaded, true);

                                            // Only show the view once the layout has been completed
                                            mToolbarToggle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                                @Override
                                                public void onGlobalLayout() {
                                                    try {
                                                        // Visibility waits for a layout pass with a non-zero
                                                        // width. The listener then removes itself, so it
                                                        // acts once per load.
                                                        if (mToolbarToggle.getMeasuredWidth() > 0) {
                                                            mToolbarToggle.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                                            if (mToolbarToggle.getVisibility() != View.VISIBLE) {
                                                                mToolbarToggle.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    } catch (Throwable t) {
                                                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                                    }
                                                }
                                            });

                                            IStylingManager PSStylingManager = ReaderManagerInstance.getInstance().getStylingManager();
                                            // The state's tint colour is applied under the
                                            // reader_icon_primary key. The failure path below
                                            // applies the same tint to whatever image the view
                                            // already holds.
                                            PSStylingManager.applyImageTint(mToolbarToggle, "reader_icon_primary", state.tintColor);
                                        } catch (Throwable t) {
                                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                        }
                                    }

                                    @Override
                                    public void failed(ContentException e) {
                                        try {
                                            IStylingManager PSStylingManager = ReaderManagerInstance.getInstance().getStylingManager();
                                            PSStylingManager.applyImageTint(mToolbarToggle, "reader_icon_primary", state.tintColor);
                                            onContentException(e);
                                        } catch (Throwable t) {
                                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                        }
                                    }
                                };

                                // The URL tag decides whether to load. With no tag, or no finished
                                // load, the image is loaded. A finished load with a different URL,
                                // compared case-insensitively, loads the new image; the same URL
                                // only reapplies the callback.
                                Object o = mToolbarToggle.getTag(R.id.tag_imageUrl);
                                if (o == null) {
                                    // Add the tag
                                    mToolbarToggle.setTag(R.id.tag_imageUrl, state.url);

                                    ReaderManagerInstance.getInstance().getImageManager().loadImage(mToolbarToggle, state.url, toggleUpdateListener);
                                } else if (mToolbarToggle.getTag(R.id.tag_imageLoaded) == null) {
                                    mToolbarToggle.setTag(R.id.tag_imageUrl, state.url);

                                    ReaderManagerInstance.getInstance().getImageManager().loadImage(mToolbarToggle, state.url, toggleUpdateListener);
                                } else if (o instanceof String) {
                                    String toggleUrl = (String) o;
                                    if (!state.url.equalsIgnoreCase(toggleUrl)) {
                                        mToolbarToggle.setTag(R.id.tag_imageUrl, state.url);
                                        ReaderManagerInstance.getInstance().getImageManager().loadImage(mToolbarToggle, state.url, toggleUpdateListener);
                                    } else {
                                        toggleUpdateListener.deliverContent(null);
                                    }
                                }

                                // Update the click that gets used to publish the state changing
                                if (state.action != null) {
                                    // Clicks on the toggle publish the state's action through the
                                    // action manager.
                                    Action PSAction = new Action(state.action);
                                    mToolbarToggle.setOnClickListener(ReaderManagerInstance.getInstance().getActionManager().getOnActionClickedListener(PSAction));
                                }

                            // The existing params object is changed in place and applied later
                            // through a post to mUiHandler.
                            ViewGroup.LayoutParams params = mToolbarToggle.getLayoutParams();

                            if (params instanceof RelativeLayout.LayoutParams) {
                                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
                                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            }

                            // size is scaled by screen density, so 24 at density 2.0 gives 48 px
                            // for both width and height.
                            if (state.size > 0) {
                                float density = DeviceUtils.getDensity(this);
                                params.width = params.height =  (int) (state.size * density);
                            }

                            mUiHandler.post(() -> forwardSetupNavBarToggleLayout(this, params));
                        } else {
                            mToolbarToggle.setVisibility(View.GONE);
                        }
                    } else {
                        mToolbarToggle.setVisibility(View.GONE);
                    }
                } else {
                    mToolbarToggle.setVisibility(View.GONE);
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    private void applyToggleLayoutParams(ViewGroup.LayoutParams params) {
        try {

            if (mToolbarToggle != null) {
                // When the bars start hidden, the toggle is rotated to 180 degrees by an
                // animation. A task is then posted 100 ms later in all cases.
                mToolbarToggle.setLayoutParams(params);

                // Rotate the toggle when the nav bars start hidden
                if (!getConfigSettings().displayNavBarOnLaunch) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(mToolbarToggle, View.ROTATION, 180f);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.start();
                }

                mUiHandler.postDelayed(new ReaderActivityTask(this, 2), 100);
            }
        } catch (Throwable t) {
            // Errors here are only printed, not reported through onContentException.
            t.printStackTrace();
        }
    }

    /**
     * Returns black for light colours and white for dark colours, based on the
     * perceived luminance of the given colour.
     *
     * @param color
     * @return
     */
    public int calculateContrastingColor(int color) {

        // Uses the Rec. 601 luma weights on channels 0 to 255, scaled to 0 to 1. White gives 1.0
        // and returns BLACK; pure red gives 0.299 and returns WHITE; grey 128 gives about 0.502
        // and returns BLACK.
        float r = Color.red(color);
        float g = Color.green(color);
        float b = Color.blue(color);

        double luminance = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;

        return (luminance > 0.5) ? Color.BLACK : Color.WHITE;
    }

    /**
     * Add the actions/states of the nav bar's items to the lists
     *
     * @param header
     * @param actions
     * @param states
     */
    private void addNavBarActions(PSNavigationBarView header, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        // Collects the left, then middle, then right items, keeping actions and states in step.
        if (header != null) {
            PSConfigNavigationBarItems items = header.getItemsList();
            if (items != null) {
                //Update left
                addNavItemsToActions(items.left, actions, states);

                //Update middle
                addNavItemsToActions(items.middle, actions, states);

                //Update right
                addNavItemsToActions(items.right, actions, states);
            }
        }
    }

    /**
     * Add the current action and state of each item that has an action
     *
     * @param items
     * @param actions
     * @param states
     */
    private void addNavItemsToActions(List<IConfigItem> items, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        if (items != null) {
            for (IConfigItem item : items) {
                // Items without a current state or action are skipped, so both lists hold only
                // items that can publish something.
                if (item.getCurrentConfigItemState() != null && item.getCurrentConfigItemState().action != null) {
                    Action action = new Action(item.getCurrentConfigItemState().action);
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
                    actions.add(action);
                    states.add(item.getCurrentState());
                }
            }
        }
    }

    /**
     * Show the page for the relevant PNUM value
     *
     * @param pNum
     */
    public void doPageJump(int pNum) {
        // For example, with 10 pages, pNum 0 and 11 are ignored while 10 is accepted and mapped to
        // the group holding it.
        try {
            // The bounds test is pNum greater than 0 and at most the page count. pNum is a page
            // number, which is turned into a group index below.
            if (mReaderFragment != null && pNum > 0 && pNum <= mReaderFragment.getPageCount()) {

                //Configure page number
                int tappedIndex = mReaderFragment.getPageGroups().getIndexForPnum(pNum);

                //Load selected page
                mReaderFragment.goToPage(tappedIndex);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void updateToolbarToggleTintForUnderlyingView() {
        // Starts from black in dark mode and white otherwise. The tint returned is the contrasting
        // colour, so dark mode gives white and light mode gives black.
        if (mToolbarToggle == null) return;

        try {
            int backgroundColor;
            boolean night = ReaderManagerInstance.getInstance().isDarkMode();

            if (night) {
                backgroundColor = Color.BLACK;
            } else {
                backgroundColor = Color.WHITE;
            }

            // With the header hidden, a PDF page under the toggle decides the colour
            if (mHeaderNavBar.getVisibility() != View.VISIBLE) {
                // If the current page is a PDF page whose canvas reaches past the toggle's left
                // edge and the bars are hidden, the background is taken as white, which gives a
                // black tint.
                Fragment currentFragment = getCurrentPageFragment();
                if (currentFragment instanceof PdfPageFragment) {

                    PdfPageFragment fragment = (PdfPageFragment) currentFragment;
                    View contentView = fragment.getContentView();
                    if (contentView instanceof PDFViewCtrl && ((PDFViewCtrl) contentView).getCanvasWidth() > mToolbarToggle.getLeft() && !mNavBarsAreVisible) {
                        // The page under the toggle is treated as white
                        backgroundColor = Color.WHITE;
                    }
                }
            }

            // Calculate a colour contrasting with the background of the toggle
            int backgroundColorHex = calculateContrastingColor(backgroundColor);

            ReaderManagerInstance.getInstance().getStylingManager().setViewTint(mToolbarToggle, backgroundColorHex);
            // Both colours are logged as six hex digits with the alpha byte masked off.
            Log.d(TAG, String.format("Updated toolbar toggle tint based on underlying view color: #%06X -> #%06X",
                    Integer.valueOf(backgroundColor & 0xFFFFFF), backgroundColorHex & 0xFFFFFF));
        } catch (Throwable e) {
            Log.e(TAG, "Error updating toolbar toggle tint", e);
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Shows the page browser in its container.
     */
    public void showPageBrowser() {
        // Errors here go straight to ReaderManager.reportError rather than through
        // onContentException.
        try {
            IReader reader = mReaderFragment;
            if (reader != null) {
                mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    public void hidePageBrowser(String customTag) {
        try{
            // Hiding is just a back press, so an open drawer, floating menu or tutorial is closed
            // first and the browser stays until the next press.
            onBackPressed();
        }catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Update the page browser container height from the resources for the current configuration
     */
    public void onConfigurationUpdated() {
        try {
            //Update page browser size
            View pageBrowserContainer = findViewById(R.id.pageBrowser_container);
            // A float resource gives each configuration its own height fraction; for example, 0.3
            // makes the container 30% of its parent's height. The params are changed in place,
            // with no setLayoutParams call here.
            if (pageBrowserContainer != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pageBrowserContainer.getLayoutParams();
                TypedValue outValue = new TypedValue();
                getResources().getValue(R.dimen.page_browser_height_percentage, outValue, true);
                float pageBrowserHeight = outValue.getFloat();
                params.matchConstraintPercentHeight = pageBrowserHeight;
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The floating menu is closed at once, then repositioned after 333 ms and reopened
            // only if it was open. The drawer is refreshed now, and the toggle tint waits 1333 ms.
            if( mMenuFabView != null && mMenuFabBtn != null ) {

                boolean isHidden = mMenuFabView.isHidden();

                mMenuFabView.shouldHideMenu(true);

                // Reposition the menu once it has been hidden
                mMenuFabView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleConfigurationFab(isHidden);
                    }
                }, 333);
            }

            if( mMenuDrawer != null ) {
                mMenuDrawer.refreshMenu();
            }

            if( mToolbarToggle != null) {
                mToolbarToggle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateToolbarToggleTintForUnderlyingView();
                    }
                }, 1333);
            }

            onConfigurationUpdated();

        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Updates only the header label; the footer label is set in onNavBarLoaded.
     */
    public void updatePageLabel(String pageNumberLabel) {
        try {
            if (mHeaderNavBar != null) {
                mHeaderNavBar.updatePageLabel(pageNumberLabel, false);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Refresh the nav bars and menus based on the given actions and their states.
     *
     * @param page
     * @param actions
     * @param states
     */
    public void refreshControls(BaseReaderPage page, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        try {
            // Null lists become empty ones, which isNavBarUpdateNeeded treats as a request to
            // update when an edition state exists.
            if (actions == null) {
                actions = new ArrayList<Action>();
            }

            if (states == null) {
                states = new ArrayList<PSConfigItemState.ITEM_STATE>();
            }

            // The header and footer are checked first, and each is rebuilt only when its items
            // changed. The drawer result is inverted, so an absent or unchanged drawer counts as
            // needing the layout refresh.
            boolean isFloatingFabShouldUpdate = false;
            //Refresh header
            boolean isHeaderShouldUpdate = refreshNavBar(actions, states, true);
            //Refresh footer
            boolean isFooterShouldUpdate = refreshNavBar(actions, states, false);

            //Refresh menu options (for menu)
            boolean isFloatingMenuShouldUpdate = mMenuDrawer == null || getConfigMenu() == null || !refreshTargetMenu(mMenuDrawer, actions, states, getConfigMenu());

            //Refresh menu options (for FAB)
            if (mMenuFabView != null && getConfigFloatingMenu() != null) {
                // The floating menu and its toolbars are refreshed whenever the menu exists, and
                // that alone satisfies the menu half of the layout-refresh condition.
                refreshTargetMenu(mMenuFabView, actions, states, getConfigFloatingMenu());
                // Refresh the toolbars header/footers, if required
                mMenuFabView.refreshToolbars(actions, states);
                isFloatingFabShouldUpdate = true;
            }

            // Dispatches a layout refresh on the UI thread when a nav bar was rebuilt and either
            // the drawer did not refresh or a FAB menu exists. For example, a rebuilt header with
            // a refreshed drawer and no FAB dispatches nothing.
            if ((isFloatingMenuShouldUpdate || isFloatingFabShouldUpdate) && (isHeaderShouldUpdate || isFooterShouldUpdate)) {
                //Refresh layout params
                runOnUiThread(new ReaderDispatchTask(0, this, isHeaderShouldUpdate, isFooterShouldUpdate));
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Check if the nav bar needs updating for the given actions and their states
     *
     * @param actions
     * @param states
     * @param isHeader
     */
    public boolean isNavBarUpdateNeeded(IConfigNavigationBar config, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states, boolean isHeader) {
        // Lists are read in parallel: states.get(i) belongs to actions.get(i), so states must be
        // at least as long as actions.
        boolean shouldUpdate = false;
        try {
            PSConfigNavigationBarItems items = config != null && config.getItems() != null ? config.getItems() : null;
            // With no items in the config, the result depends only on whether the bar view still
            // holds a config.
            if (items == null)
                return isHeader ? mHeaderNavBar.getNavBarConfig() != null : mFooterNavBar.getNavBarConfig() != null;
            // Each action and state pair is applied to the shared edition state. Any area that
            // returns a non-empty index list marks the bar for an update.
            EditionState states1 = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();

            //Determine if the nav bar should be updated based on action onStateChanged
            int actionCount = actions != null ? actions.size() : 0;
            if (states1 != null) {
                if (actionCount > 0) {
                    for (int i = 0; i < actionCount; i++) {
                        Map<PSNavigationBarView.NavBar_Area, List<Integer>> osStates = states1.updateNavBarStates(actions.get(i), states.get(i), items, isHeader);
                        if (osStates != null) {
                            Iterator<PSNavigationBarView.NavBar_Area> keys = osStates.keySet().iterator();
                            while (keys.hasNext()) {
                                PSNavigationBarView.NavBar_Area key = keys.next();
                                List<Integer> states2 = osStates.get(key);
                                if (states2 != null && states2.size() > 0) {
                                    shouldUpdate = true;
                                }
                            }
                        }
                    }
                } else {
                    //No actions given - always update
                    shouldUpdate = true;
                }
            }

            // Items with a single state always need an update
            if (!shouldUpdate) {
                // Checked left, then middle, then right, stopping at the first item with exactly
                // one state.
                List<IConfigItem> items2 = items.left;
                if (items2 != null) {
                    for (IConfigItem item : items2) {
                        if (item.getStates() != null && item.getStates().size() == 1) {
                            shouldUpdate = true;
                            break;
                        }
                    }
                }

                if (!shouldUpdate) {
                    items2 = items.middle;
                    if (items2 != null) {
                        for (IConfigItem item : items2) {
                            if (item.getStates() != null && item.getStates().size() == 1) {
                                shouldUpdate = true;
                                break;
                            }
                        }
                    }
                }

                if (!shouldUpdate) {
                    items2 = items.right;
                    if (items2 != null) {
                        for (IConfigItem item : items2) {
                            if (item.getStates() != null && item.getStates().size() == 1) {
                                shouldUpdate = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return shouldUpdate;
    }

    /**
     * Rebuild the header or footer nav bar if its items need updating
     *
     * @param actions
     * @param states
     * @param isHeader
     * @return true if the nav bar was rebuilt
     */
    public boolean refreshNavBar(ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states, boolean isHeader) {
        // Returns true only when a rebuild was started. The bar is rebuilt from the current config
        // through the base class setup.
        boolean isShouldUpdate = false;
        try {
            //Determine if the current nav bar exists
            PSNavigationBarView navBar = isHeader ? mHeaderNavBar : mFooterNavBar;
            if (navBar != null) {
                IConfigNavigationBar config = getConfigNavBar(isHeader);

                boolean shouldUpdate = isNavBarUpdateNeeded(config, actions, states, isHeader);
                if (shouldUpdate) {
                    if (isHeader) {
                        //Header
                        setupHeaderNavBar(config, false, isReaderReady());
                        isShouldUpdate = shouldUpdate;
                    } else {
                        //Footer
                        setupFooterNavBar(config, false, isReaderReady());
                        isShouldUpdate = shouldUpdate;
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return isShouldUpdate;
    }

    /**
     * Update the menu item states for the given actions and refresh the menu if any changed
     *
     * @param menuView
     * @param actions
     * @param states
     * @param PSConfigMenu
     * @return
     */
    public boolean refreshTargetMenu(IMenuView menuView, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states, IConfigMenu PSConfigMenu) {
        //Menu Drawer
        boolean isShouldUpdate = false;
        // Applies every action and state pair to every menu in the config's item map. Returns true
        // after refreshing a loaded menu whose items changed, and also when the config has no item
        // map. Returns false when there are no actions, nothing changed, or the menu is not
        // loaded.
        try {
            if (menuView != null && PSConfigMenu != null) {
                //Determine if the current menu exists
                EditionState states1 = menuView.getEditionState();
                if (states1 != null) {
                    int actionCount = actions != null ? actions.size() : 0;
                    int itemStateCount = states != null ? states.size() : 0;
                    if (states1 != null && actionCount > 0 && itemStateCount > 0) {
                        Map<String, List<IConfigItem>> menuItems = PSConfigMenu.getItemMap();
                        if (menuItems != null) {
                            Iterator<Map.Entry<String, List<IConfigItem>>> iterator = menuItems.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, List<IConfigItem>> entry = iterator.next();
                                //Get menu id and list of items
                                String id = entry.getKey();
                                List<IConfigItem> menuListItems = entry.getValue();
                                for (int i = 0; i < actionCount; i++) {
                                    // A non-empty result list means that menu's items changed
                                    // state.
                                    List<Integer> menuStates = states1.updateMenuStates(actions.get(i), states.get(i), id, menuListItems);
                                    if (menuStates != null && menuStates.size() > 0) {
                                        isShouldUpdate = true;
                                    }
                                }
                            }
                            if (!isShouldUpdate || !menuView.isLoaded())
                                return false;
                            menuView.refreshMenu();
                        }
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return false;
    }

    public void openPageNumberSpinner() {
        try {
            @SuppressLint("InflateParams") LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent because the dialog supplies one. Filling the spinner waits
            // for the first layout pass.
            final View promptsView = inflater.inflate(R.layout.view_reader_pagenumber, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setView(promptsView);
            final AlertDialog dialog = alertDialogBuilder.show();

            //Get spinner
            Spinner spinner = (Spinner) promptsView.findViewById(R.id.spinnerView);
            Button button = (Button) promptsView.findViewById(R.id.spinnerButton);

            if (spinner != null) {
                mPageNumberSpinner = spinner;
            }

            promptsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // The listener removes itself after one run, so the adapter is filled once
                        // per dialog.
                        updateSpinnerContent(mPageNumberSpinner);

                        promptsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Throwable t) {
                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }
            });

            //Setup button click
            button.setOnClickListener(v -> forwardOpenPageNumberSpinner(this, dialog, v));

        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * tappedIndex is a page group index, not a page number, because the spinner rows follow
     * getPageGroups.
     */
    public void handleSpinnerClick(int tappedIndex) {
        try {
            if (mReaderFragment != null) {
                //Load selected page
                mReaderFragment.goToPage(tappedIndex);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void updateSpinnerContent(Spinner pageNumberSpinner) {
        try {
            if (pageNumberSpinner != null) {
                Object tag = pageNumberSpinner.getTag();
                int configOrientation = getResources().getConfiguration().orientation;
                // The orientation tag rebuilds the adapter only the first time or after the
                // orientation changes. For example, a spinner built in portrait (tag 1) and shown
                // in landscape (2) is rebuilt.
                if (tag == null || (tag instanceof Integer && (int) tag != configOrientation)) {
                    pageNumberSpinner.setTag(configOrientation);
                    loadSpinnerAdapter(pageNumberSpinner, mReaderFragment.getPageGroups());
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @SuppressWarnings("unchecked")
    public void loadSpinnerAdapter(Spinner spinnerView, PageGroups pageGroups) {
        try {
            // One label per page group, taken from the reader, so row i maps to group i.
            List<String> pageLabels = new ArrayList<String>(pageGroups.size());
            for (int i = 0, l = pageGroups.size(); i < l; i++) {
                pageLabels.add(mReaderFragment.getPageNumberString(i));
            }

            // Both views are inflated fresh for every row, ignoring convertView, so the primary
            // font and label are always applied.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.view_pagenumber, pageLabels) {
                @Override
                public View getDropDownView(int position, View convertView, @NotNull ViewGroup parent) {
                    View view = null;
                    try {
                        LayoutInflater inflater = getLayoutInflater();
                        view = inflater.inflate(R.layout.view_pagenumber, parent, false);
                        TextView textView = (TextView) view.findViewById(R.id.text1);

                        if (mPrimaryFont != null) {
                            textView.setTypeface(mPrimaryFont);
                        }

                        textView.setText(String.valueOf(pageLabels.get(position)));
                    } catch (Throwable t) {
                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }

                    return view;
                }

                @SuppressLint("ViewHolder")
                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    View view = null;
                    try {
                        LayoutInflater inflater = getLayoutInflater();
                        view = inflater.inflate(R.layout.view_pagenumber, parent, false);
                        TextView textView = (TextView) view.findViewById(R.id.text1);

                        if (mPrimaryFont != null) {
                            textView.setTypeface(mPrimaryFont);
                        }

                        textView.setText(String.valueOf(pageLabels.get(position)));
                    } catch (Throwable t) {
                        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }

                    return view;
                }
            };

            // The selection starts at the reader's current page index, which is in the same index
            // space as the rows.
            spinnerView.setAdapter(spinnerArrayAdapter);

            // Set initial position
            spinnerView.setSelection(mReaderFragment.getCurrentPageIndex());
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public PageCollection getCurrentEdition() {
        // Reads the reader's collection rather than mCurrentEdition, so it is null before
        // setReader and after onDestroy.
        return mReaderFragment != null ? mReaderFragment.getPageCollection() : null;
    }

    @Override
    public IReader<? extends PageCollection> getReader() {
        return mReaderFragment;
    }

    @Nullable
    public BaseReaderPage getCurrentPage() {
        // Null whenever there is no reader, which onStateChanged and getContentUrl allow for.
        return mReaderFragment != null ? mReaderFragment.getCurrentPage() : null;
    }

    /**
     * Retrieve the currently-displayed {@link Fragment} from the reader's page adapter.
     *
     * @return the {@link Fragment} instance for the current page, or null if unavailable.
     */
    @Nullable
    public Fragment getCurrentPageFragment() {
        // Short-circuit if reader is not initialized
        if (mReaderFragment == null) {
            Log.w(TAG, "mReaderFragment is null, cannot query current page adapter info");
            return null;
        }

        try {
            // Each lookup step returns null on its own failure, so callers only need one null
            // check.
            BasePagerAdapter<PageGroup, PageGroups> adapter = mReaderFragment.getPagesAdapter();
            if (adapter == null) {
                Log.w(TAG, "Pages adapter is null");
                return null;
            }

            int index = mReaderFragment.getCurrentPageIndex();
            int count = adapter.getCount();
            // The bounds check guards getItem: with a count of 4, indexes 0 to 3 pass, and -1 or 4
            // return null.
            if (index < 0 || index >= count) {
                return null;
            }

            try {
                return adapter.getItem(index);
            } catch (Exception ex) {
                // Callers handle a null return
                Log.w(TAG, "Could not get current page group from adapter", ex);
                return null;
            }
        } catch (Throwable t) {
            Log.e(TAG, "Error querying current page adapter info", t);
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            return null;
        }
    }

    @Override
    public PSConfigGenericReaderSettings getConfigSettings() {
        try {
            // Null unless config, reader and settings all exist.
            return (getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null) ? getConfig().getReader().getSettings() : null;
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Check if there is a back button on the header or footer navigation bar
     *
     * @return
     */
    public boolean hasBackButtonInToolbar() {
        // True when either the header or the footer toolbar has a back button; onBackPressed uses
        // it as its last step before default handling.
        return mBackBtnInHeaderToolbar || mBackBtnInFooterToolbar;
    }

    /**
     * Opens a {@link FragmentHolderActivity} showing the given fragment class
     *
     * @param activity
     * @param fragmentName
     * @param title
     * @param bundle
     */
    public void loadFragmentHolder(@NonNull Activity activity, @NonNull String fragmentName, @Nullable String title, @Nullable Bundle bundle) {
        // The drawer is closed first. The fragment class name and title go in as extras, and the
        // optional bundle is merged afterwards, so it overwrites those two keys if it contains
        // them.
        try {
            //Close menu (if open)
            if (mMenuDrawer != null) {
                if (mMenuDrawer.isDrawerOpen())
                    mMenuDrawer.closeDrawer();
            }

            Intent intent = new Intent(activity, FragmentHolderActivity.class);
            intent.putExtra("fragment_class", fragmentName);
            intent.putExtra("fragment_title", title);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Started from the given activity, which need not be this one.
            activity.startActivity(intent);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
}

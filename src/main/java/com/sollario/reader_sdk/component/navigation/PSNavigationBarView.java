/*
 * Builds a toolbar-style navigation bar from a configuration object and places each configured
 * item as a child view in one of three groups (left, middle, right). A setup call styles the bar,
 * then sends every item through setupItem, which reuses, replaces, removes or creates its view;
 * mWaitingCount counts the items still outstanding, including images that load asynchronously.
 * Once the count reaches zero, finishSetup either reports completion straight away or first runs
 * prioritiseItems, which drops lower-priority items until the groups no longer overlap. The
 * mIsUpdating flag keeps a second setup from starting while one is in progress, and only
 * onNavigationBarViewLoaded or failedToLoad clears it. The same view also animates showing and
 * hiding of the bar, shows the page number label and search query, and reacts to page and edition
 * actions from the action manager between onCreate and onDestroy.
 */
package com.sollario.reader_sdk.component.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import com.sollario.reader_sdk.component.action.Action.ActionParam;
import com.sollario.reader_sdk.component.action.Action.ActionTarget;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.config.PSConfigTabBarSettings;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.provider.EditionSearchProvider;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Navigation bar that renders the configured items into the left, middle and right areas of its toolbar.
 */
public class PSNavigationBarView extends RelativeLayout implements INavigationBarView {
    protected static final String TAG = "PS_PSNavigationBarView";
    protected static ReaderManager mReaderManager;
    //region LOCAL VARS
    protected IActionManager mActionManager;
    /**
     * Set false at the start of each setup and true in onNavigationBarViewLoaded, so isLoaded
     * reports whether the most recent rebuild has finished.
     */
    protected boolean mLoaded;
    /**
     * Holds the three item groups; it is hidden during a setup with toggleBasedOnVisibility and
     * shown again once loading completes.
     */
    protected RelativeLayout mItemsContainer = null;
    protected int mOriginalHeight;
    protected ProgressBar mProgressBar;
    protected ViewGroup mItemsLeft;
    protected ViewGroup mItemsRight;
    protected ViewGroup mItemsMiddle;
    /**
     * The configuration lists from the latest setupAllItems, also read by showToolbar to decide
     * whether there is anything to animate.
     */
    protected PSConfigNavigationBarItems mAllItems;
    /**
     * Collects the items that prioritiseItems dropped for lack of space, each marked OVERFLOWED;
     * it is replaced by a fresh instance on every prioritisation run.
     */
    protected PSConfigNavigationBarItems mRemovedRepository;
    /**
     * Set when a show or hide is requested rather than when its animation ends, so toggleNavBar
     * chooses its direction from the last request.
     */
    protected boolean mShowingToolbar;
    protected boolean mUsesTabs;
    /**
     * The text view of a "text2" item; submitSearchQuery writes the quoted query into it and the
     * search callbacks show, hide or read it.
     */
    protected TextView mSearchTitle;
    /**
     * The text view of a "pageNumberSpinner" item; it stays null until such an item has been
     * built.
     */
    protected TextView mPageNumberLabel;
    protected String mStorageNum;          // pending page label, applied once the page number item has been created
    protected TabLayout mTabLayout;
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;
    protected View mKeyline;
    protected View mFooterCurveContainer;
    protected View mFooterCurve;
    protected View mFooterCurveShadow;
    protected View mHeaderCurveContainer;
    protected View mHeaderCurve;
    protected View mHeaderCurveShadow;
    protected Toolbar mToolbar;
    protected ViewGroup mNavBarFoundation;
    protected View mRootView;
    /**
     * Identifier passed by the caller; when non-empty, image loads request the temporary directory
     * the path manager gives for it.
     */
    protected String mUniqueId;
    protected LoadingCallback mLoadingCallback;
    /**
     * Per-group item states keyed by position in the group's item list; a missing position falls
     * back to ITEM_STATE.DEFAULT in setupItem.
     */
    protected SparseArray<ITEM_STATE> mStatesLeft;
    protected SparseArray<ITEM_STATE> mStatesRight;
    protected SparseArray<ITEM_STATE> mStatesMiddle;
    protected IConfigNavigationBar mNavBarConfig;
    protected AnimatorSet mCurrentAnimator;
    protected ImageView mToggleNavBarBtn;
    protected int mDuration;
    protected AppBarLayout mAppBarLayout;
    /**
     * Measured width of the page label just before its text last changed, compared in lazyInit to
     * decide whether the bar must be rebuilt.
     */
    protected int mCurrentPageNumberLabelWidth;
    /**
     * Starts as SETUP, becomes HIDDEN when a setup begins, VISIBLE when loading completes or a
     * show animation starts, and HIDDEN or OVERLAID when a hide animation ends.
     */
    protected NavBar_LifeCycle mLifeCycleState = NavBar_LifeCycle.SETUP;
    /**
     * Posted with a 100 ms delay by updatePageLabel; any pending copy is removed first, so several
     * label changes in quick succession lead to one run.
     */
    protected Runnable mNavBarUpdaterRunnable;
    /**
     * True once any item in the current rebuild was added, replaced or removed; it selects between
     * prioritiseItems and direct completion in finishSetup and is passed to the loading callback.
     */
    protected volatile boolean mNavBarChanged;
    /**
     * Reentrancy flag for setup: set when a rebuild starts and cleared when it completes or fails.
     */
    protected volatile boolean mIsUpdating;
    /**
     * Number of items still to be processed in the current rebuild; every path through setupItem
     * lowers it by one and calls finishSetup, which acts only at zero.
     */
    protected volatile int mWaitingCount;
    /**
     * When true, finishSetup reports completion without running prioritiseItems, even if items
     * changed.
     */
    protected boolean skipPrioritise = false;
    //endregion

    //region CONSTRUCTORS/VIEW INIT
    public PSNavigationBarView(Context context) {
        super(context);
        // Each constructor runs the same init, which inflates the layout and looks up every child
        // view used later.
        this.init(context);
    }

    public PSNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public PSNavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    @SuppressLint("NewApi")
    public PSNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    //endregion
    //region SETUP
    @SuppressLint("UseCompatLoadingForDrawables")
    public void setup(IConfigNavigationBar navBarConfig, String uniqueId, boolean toggleBasedOnVisibility, boolean usesTabs, LoadingCallback loadingCallback) {
        try {
            mLoadingCallback = loadingCallback;

            // Reentrancy guard. A setup call while another is still rendering is ignored entirely,
            // apart from the callback reassignment above. mIsUpdating is cleared in
            // onNavigationBarViewLoaded, or when loading fails.
            if (!mIsUpdating) {
                // The bar counts as not loaded from here until onNavigationBarViewLoaded sets it
                // again.
                setLoaded(false);

                mLifeCycleState = NavBar_LifeCycle.HIDDEN;

                mIsUpdating = true;

                // With toggleBasedOnVisibility set, the old items are hidden while the new ones
                // are built, so a half-built bar is never shown; onNavigationBarViewLoaded shows
                // them again.
                if (mItemsContainer != null && toggleBasedOnVisibility) {
                    mItemsContainer.setVisibility(View.INVISIBLE);
                    toggleItemsVisibility(false);
                }

                mUniqueId = uniqueId;

                this.mUsesTabs = usesTabs;

                if (navBarConfig != null) {
                    this.mNavBarConfig = navBarConfig;
                    if (mNavBarConfig.getSettings() != null) {
                        if (mTabLayout != null) {
                            if (usesTabs) {
                                // With tabs, the tab strip takes the same background colour as the
                                // bar and is shown; without tabs it is hidden (GONE).
                                mTabLayout.setBackgroundColor(navBarConfig.getSettings().backgroundColor);

                                PSConfigTabBarSettings tabBarSettings = navBarConfig.getSettings().tabBarSettings;

                                if (tabBarSettings != null) {
                                    // A configured colour of 0 means not set, so the layout's
                                    // indicator colour stays.
                                    if (tabBarSettings.mHairlineColor != 0) {
                                        mTabLayout.setSelectedTabIndicatorColor(navBarConfig.getSettings().tabBarSettings.mHairlineColor);
                                    }

                                    // Order matters: a ColorStateList returns the colour of the
                                    // first entry that matches, so selected must come before
                                    // enabled and the empty catch-all must come last.
                                    int[][] states = new int[][]{
                                            new int[]{android.R.attr.state_selected},
                                            new int[]{android.R.attr.state_enabled},
                                            new int[]{}
                                    };
                                    // The current tab colours are read first so that any colour
                                    // the configuration leaves at 0 keeps its existing value.
                                    ColorStateList textColors = mTabLayout.getTabTextColors();
                                    int[] colors = new int[]{
                                            textColors.getColorForState(states[0], 0),
                                            textColors.getColorForState(states[1], 0),
                                            textColors.getColorForState(states[2], 0)
                                    };

                                    int selectedTextColor = tabBarSettings.mSelectedTabTextColor;

                                    if (selectedTextColor != 0) {
                                        colors[0] = selectedTextColor;
                                    }

                                    int selectedLabelColor = tabBarSettings.mTabTextColor;

                                    // The unselected label colour fills both the enabled and the
                                    // fallback entries; for example, a non-zero mTabTextColor with
                                    // mSelectedTabTextColor at 0 replaces only colors[1] and
                                    // colors[2].
                                    if (selectedLabelColor != 0) {
                                        colors[1] = selectedLabelColor;
                                        colors[2] = selectedLabelColor;
                                    }

                                    textColors = new ColorStateList(
                                            states,
                                            colors
                                    );
                                    mTabLayout.setTabTextColors(textColors);
                                }


                                mTabLayout.setVisibility(VISIBLE);
                            } else {
                                mTabLayout.setVisibility(GONE);
                            }
                        }

                        int backgroundColour = getBackgroundColour(navBarConfig);

                        int radius = navBarConfig.getSettings().bkgCornerRadius;

                        // The footer curve views are the default; a header configuration switches
                        // to the header set, so only one curve container is styled per setup.
                        View navbarCurveContainer = mFooterCurveContainer;
                        View navbarCurveShadowView = mFooterCurveShadow;
                        View navbarCurveView = mFooterCurve;

                        if (navBarConfig.getSettings().isHeader) {
                            navbarCurveContainer = mHeaderCurveContainer;
                            navbarCurveShadowView = mHeaderCurveShadow;
                            navbarCurveView = mHeaderCurve;
                        }

                        // keep the progress bar next to the app bar layout (after it for headers, before it for footers)
                        if (mProgressBar != null) {
                            // Example: for a header with the app bar at index 0 and the progress
                            // bar at index 2, the check fails (0 + 1 is not 2), so the bar is
                            // removed and re-added at 0 + 1 = 1, directly after the app bar.
                            int indexOfAppBarLayout = mNavBarFoundation.indexOfChild(mAppBarLayout);
                            int indexOfProgressBarContainer = mNavBarFoundation.indexOfChild(mProgressBar);
                            boolean shouldAdjustPosition = false;

                            if (indexOfProgressBarContainer > -1 && indexOfAppBarLayout > -1) {
                                int increment = 1;
                                if (this.mNavBarConfig.getSettings().isHeader() && (indexOfAppBarLayout + increment) != indexOfProgressBarContainer) {
                                    shouldAdjustPosition = true;
                                } else if (!this.mNavBarConfig.getSettings().isHeader() && (indexOfAppBarLayout - increment) != indexOfProgressBarContainer) {
                                    shouldAdjustPosition = true;
                                    increment *= -1;
                                }

                                if (shouldAdjustPosition) {
                                    mNavBarFoundation.removeViewAt(indexOfProgressBarContainer);

                                    // The app bar index is looked up again because removing the
                                    // progress bar shifts the indices of all later children.
                                    indexOfAppBarLayout = mNavBarFoundation.indexOfChild(mAppBarLayout);
                                    mNavBarFoundation.addView(mProgressBar, indexOfAppBarLayout + Math.max(increment, 0));
                                }
                            }
                        }

                        if (navBarConfig.getSettings().radiusStyle != null) {
                            // Individual corner radii
                            PSRadiusStyle radiusConfig = navBarConfig.getSettings().radiusStyle;
                            // Per-corner radii are passed to the drawables as they are, without
                            // the dp conversion used for the single radius below.
                            int tl = radiusConfig.topLeft;
                            int tr = radiusConfig.topRight;
                            int bl = radiusConfig.bottomLeft;
                            int br = radiusConfig.bottomRight;

                            if (navbarCurveContainer != null) {
                                if (navbarCurveContainer.getVisibility() != VISIBLE) {
                                    navbarCurveContainer.setVisibility(VISIBLE);
                                }
                            }

                            if (navbarCurveShadowView != null) {
                                if (navBarConfig.getSettings().requiresShadow) {
                                    // mutate gives this view its own copy of the drawable state,
                                    // so the orientation, radii and colour set here do not change
                                    // other users of the same resource.
                                    GradientDrawable curveShadowDrawable = (GradientDrawable) navbarCurveShadowView.getContext().getDrawable(R.drawable.background_curved_shadow);
                                    curveShadowDrawable = (GradientDrawable) curveShadowDrawable.mutate();
                                    curveShadowDrawable.setOrientation(navBarConfig.getSettings().isHeader ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.BOTTOM_TOP);
                                    // GradientDrawable takes eight values in x/y pairs for
                                    // top-left, top-right, bottom-right and bottom-left, which is
                                    // why each corner appears twice.
                                    curveShadowDrawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
                                    if (navbarCurveShadowView.getVisibility() != VISIBLE) {
                                        navbarCurveShadowView.setVisibility(VISIBLE);
                                    }
                                    navbarCurveShadowView.setBackground(curveShadowDrawable);
                                } else if (navbarCurveShadowView.getVisibility() != GONE) {
                                    navbarCurveShadowView.setVisibility(GONE);
                                }
                            }

                            if (navbarCurveView != null) {
                                GradientDrawable curveDrawable = (GradientDrawable) navbarCurveView.getContext().getDrawable(R.drawable.background_curved);
                                curveDrawable = (GradientDrawable) curveDrawable.mutate();
                                curveDrawable.setColor(backgroundColour);
                                curveDrawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
                                navbarCurveView.setBackground(curveDrawable);
                            }
                        } else if (navbarCurveContainer != null) {
                            if (radius != 0) {
                                if (navbarCurveContainer.getVisibility() != VISIBLE) {
                                    navbarCurveContainer.setVisibility(VISIBLE);
                                }

                                // The single radius is configured in dp; for example, 16 at a
                                // display density of 3.0 gives 48 px.
                                int radiusPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());

                                if (navbarCurveShadowView != null) {
                                    if (navBarConfig.getSettings().requiresShadow) {
                                        GradientDrawable curveShadowDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.background_curved_shadow);
                                        curveShadowDrawable = (GradientDrawable) curveShadowDrawable.mutate();
                                        curveShadowDrawable.setOrientation(navBarConfig.getSettings().isHeader ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.BOTTOM_TOP);

                                        // Indices 0 to 3 of the radii array are the top corners
                                        // and 4 to 7 the bottom corners, so a header rounds only
                                        // its bottom corners and a footer only its top corners.
                                        int leftRadius = navBarConfig.getSettings().isHeader ? 0 : radiusPixels;
                                        int rightRadius = navBarConfig.getSettings().isHeader ? radiusPixels : 0;

                                        curveShadowDrawable.setCornerRadii(new float[]{leftRadius, leftRadius, leftRadius, leftRadius, rightRadius, rightRadius, rightRadius, rightRadius});
                                        if (navbarCurveShadowView.getVisibility() != VISIBLE) {
                                            navbarCurveShadowView.setVisibility(VISIBLE);
                                        }
                                        navbarCurveShadowView.setBackground(curveShadowDrawable);
                                    } else if (navbarCurveShadowView.getVisibility() != GONE) {
                                        navbarCurveShadowView.setVisibility(GONE);
                                    }
                                }

                                if (navbarCurveView != null) {
                                    GradientDrawable curveDrawable = (GradientDrawable) navbarCurveView.getContext().getDrawable(R.drawable.background_curved);
                                    curveDrawable = (GradientDrawable) curveDrawable.mutate();
                                    curveDrawable.setColor(backgroundColour);
                                    int leftRadius = navBarConfig.getSettings().isHeader ? 0 : radiusPixels;
                                    int rightRadius = navBarConfig.getSettings().isHeader ? radiusPixels : 0;

                                    curveDrawable.setCornerRadii(new float[]{leftRadius, leftRadius, leftRadius, leftRadius, rightRadius, rightRadius, rightRadius, rightRadius});
                                    navbarCurveView.setBackground(curveDrawable);
                                }

                            } else {
                                // A radius of 0 without per-corner radii hides the curve container
                                // entirely.
                                if (navbarCurveContainer.getVisibility() != GONE) {
                                    navbarCurveContainer.setVisibility(GONE);
                                }
                            }
                        }

                        if (mToolbar != null) {
                            // The toolbar and this view are made transparent so that the
                            // background comes only from the curve drawable and the app bar
                            // layout.
                            mToolbar.setBackgroundColor(Color.TRANSPARENT);
                        }

                        if (mAppBarLayout != null) {
                            applyBackgroundToAppBarLayout(navBarConfig);
                        }

                        setBackgroundColor(Color.TRANSPARENT);
                    }

                    PSConfigNavigationBarItems allItems = navBarConfig.getItems();
                    // Item rendering starts here; completion is reported later through finishSetup
                    // or failedToLoad.
                    setupAllItems(allItems);
                } else {
                    // A null configuration clears every group and completes at once, passing
                    // changed = true to the callback.
                    mNavBarChanged = true;
                    removeAllItems();
                    onNavigationBarViewLoaded();
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            // Any exception during setup still clears mIsUpdating through failedToLoad, so a later
            // setup is not ignored.
            failedToLoad();
        }
    }

    public void init(Context context) {
        try {
            // Returns before any SDK access when the view is drawn by a layout preview tool.
            if (isInEditMode()) return;
            mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
            mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();

            mOriginalHeight = R.attr.actionBarSize;
            // The platform's long animation duration is used for the alpha show and hide
            // animations.
            mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);

            mActionManager = ReaderManagerInstance.getInstance().getActionManager();

            mStatesLeft = new SparseArray<>();
            mStatesMiddle = new SparseArray<>();
            mStatesRight = new SparseArray<>();

            // The layout is inflated into this view with attachToRoot true, so the returned view
            // is this view itself; all child lookups below depend on that layout's IDs.
            View navigationBarView = inflateRootView(context);

            if (navigationBarView != null) {
                mShowingToolbar = true;
                mRootView = navigationBarView;

                mNavBarFoundation = navigationBarView.findViewById(R.id.navbar_foundation);

                mTabLayout = mNavBarFoundation.findViewById(R.id.tabLayout);
                mProgressBar = mNavBarFoundation.findViewById(R.id.navigationBar_progressBar);

                //region Shapes/Curves
                View appBarView = mNavBarFoundation.findViewById(R.id.appBarLayout);
                if (appBarView instanceof AppBarLayout) {
                    mAppBarLayout = (AppBarLayout) appBarView;
                }

                mFooterCurveContainer = mNavBarFoundation.findViewById(R.id.footerNavigationBar_curveContainer);
                if (mFooterCurveContainer != null) {
                    mFooterCurve = mFooterCurveContainer.findViewById(R.id.footerNavigationBar_curve);
                    mFooterCurveShadow = mFooterCurveContainer.findViewById(R.id.footerNavigationBar_curveShadow);
                }

                mHeaderCurveContainer = mNavBarFoundation.findViewById(R.id.navigationBar_curveContainer);
                if (mHeaderCurveContainer != null) {
                    mHeaderCurve = mHeaderCurveContainer.findViewById(R.id.navigationBar_curve);
                    mHeaderCurveShadow = mHeaderCurveContainer.findViewById(R.id.navigationBar_curveShadow);
                }
                //endregion

                mToolbar = mNavBarFoundation.findViewById(R.id.toolbar);
                if (mToolbar != null) {
                    mToolbar.setTitle("");

                    // The three item groups are found inside the toolbar's items container; if the
                    // container is missing they stay null and setupItems returns early for each
                    // group.
                    mItemsContainer = mToolbar.findViewById(R.id.toolbar_itemsContainer);

                    if (mItemsContainer != null) {
                        mItemsLeft = mItemsContainer.findViewById(R.id.toolbar_itemsLeft);
                        mItemsMiddle = mItemsContainer.findViewById(R.id.toolbar_itemsMiddle);
                        mItemsRight = mItemsContainer.findViewById(R.id.toolbar_itemsRight);
                    }

                    mKeyline = mToolbar.findViewById(R.id.toolbar_keyline);

                    // Created only when a toolbar is found, so updatePageLabel posts nothing
                    // usable without one.
                    mNavBarUpdaterRunnable = new NavigationBarLoadTask(this, 1);
                }
            }

            // Starts with no pending page label; updatePageLabel stores one when the label view
            // does not exist yet.
            mStorageNum = null;
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }
    //endregion

    //region ITEM RENDERING
    @Override
    public void setupAllItems(PSConfigNavigationBarItems allItems) {
        try {
            if (allItems != null) {
                mAllItems = allItems;

                // The count is set before any item is processed because image items may finish
                // asynchronously and call finishSetup at any later point.
                mWaitingCount = mAllItems.getItemCount();

                if (mWaitingCount > 0) {
                    List<IConfigItem> middleItems = mAllItems.middle;

                    // In right-to-left layouts the middle items are processed in reverse order, so
                    // they appear mirrored on screen; the left and right lists are processed
                    // unchanged.
                    if (ReaderManagerInstance.getInstance().getConfigManager().isRightToLeft() && middleItems != null) {
                        //Invert middle items
                        List<IConfigItem> reversed = new ArrayList<>(middleItems);
                        Collections.reverse(reversed);
                        middleItems = reversed;
                    }

                    // Middle is processed before left and right, so a "text2" title in the middle
                    // exists before a search item in the side groups attaches its click listener
                    // to it.
                    setupItems(mItemsMiddle, mStatesMiddle, middleItems);
                    setupItems(mItemsLeft, mStatesLeft, mAllItems.left);
                    setupItems(mItemsRight, mStatesRight, mAllItems.right);
                } else {
                    // An item list with no items clears the bar and completes immediately, as with
                    // a null configuration.
                    mNavBarChanged = true;
                    removeAllItems();
                    onNavigationBarViewLoaded();
                }
            } else {
                // A null item list ends the update; the failure callback runs only when a loading
                // callback is set.
                mIsUpdating = false;
                if (mLoadingCallback != null) {
                    failedToLoad();
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            failedToLoad();
        }
    }

    @Override
    public void setupItems(ViewGroup parent, SparseArray<ITEM_STATE> itemStates, List<IConfigItem> items) {
        try {
            // A missing group or list leaves that group's existing views untouched.
            if (getContext() == null || parent == null || items == null) return;

            int itemCount = items.size();

            if (itemCount > 0) {
                int routineCount = parent.getChildCount();

                // First pass: removes every child whose GUID tag matches no item in the new list
                // (compared case-insensitively); children without a GUID tag are kept.
                if (routineCount > 0) {
                    List<View> removeItems = new ArrayList<>();
                    View routineView;
                    for (int i = 0; i < routineCount; i++) {
                        routineView = parent.getChildAt(i);
                        if (routineView == null) continue;
                        Object tag = routineView.getTag(R.id.tag_itemGuid);

                        if (tag != null) {
                            boolean found = false;

                            for (int j = 0; j < itemCount; j++) {
                                IConfigItem item = items.get(j);
                                if (((String) tag).equalsIgnoreCase(item.getGuid())) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                removeItems.add(routineView);
                            }
                        }
                    }

                    ((ArrayList<View>) removeItems).trimToSize();

                    int removeItemsSize = removeItems.size();

                    if (removeItemsSize > 0) {
                        for (int i = 0; i < removeItemsSize; i++) {
                            parent.removeView(removeItems.get(i));
                        }
                    }
                }

                // removed counts the items skipped so far so that later items are placed at the
                // correct child index; setupItem returns the updated count.
                int removed = 0;
                for (int i = 0; i < itemCount; i++) {
                    IConfigItem item = items.get(i);
                    removed = setupItem(parent, item, itemStates, i, removed);
                }
            } else {
                // An empty list clears the group without changing mWaitingCount, since the empty
                // group contributed no items to the count.
                parent.removeAllViews();
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public int setupItem(ViewGroup parent, IConfigItem item, SparseArray<ITEM_STATE> itemStates, int position, int removedCount) {
        try {
            if (getContext() == null || parent == null || item == null)
                return removedCount;

            // The state is looked up by the item's position in the list, not by its GUID, so state
            // arrays must match the order of the configured items.
            ITEM_STATE itemState = itemStates.get(position);
            if (itemState == null) {
                itemState = ITEM_STATE.DEFAULT;
            }

            // If the item has no configuration for the requested state, its DEFAULT state
            // configuration is used instead.
            PSConfigItemState configItemState = item.getState(itemState);
            if (configItemState != null) {
                Log.i(TAG, "Item: " + configItemState.label + " & state: " + itemState.name());
            } else {
                configItemState = item.getState(ITEM_STATE.DEFAULT);
            }

            // Try to find an existing view in the parent
            int childCount = parent.getChildCount();
            PSNavigationBarItemView existingItem = null;
            boolean exists = false;
            boolean needsRefresh = false;
            boolean displayChanged = false;

            for (int i = 0; i < childCount; i++) {
                View childView = parent.getChildAt(i);
                Object itemGuid = childView.getTag(R.id.tag_itemGuid);
                Object itemStateTag = childView.getTag(R.id.tag_itemState);
                Object orientationTag = childView.getTag(R.id.tag_orientation);

                // Only children carrying all three tags written by an earlier setupItem are
                // candidates for reuse.
                if (itemGuid instanceof String && itemStateTag instanceof PSConfigItemState && orientationTag instanceof Integer) {
                    if (((String) itemGuid).equalsIgnoreCase(item.getGuid())) {
                        // Same state configuration: the view is rebuilt only if the stored
                        // orientation no longer fits, or if checkUnhandledDisplayChange asks for
                        // it; a different state always forces a rebuild.
                        if (itemStateTag.equals(configItemState)) {
                            if (PSConfigItemState.hasDisplayChanged(getContext(), (Integer) orientationTag, (PSConfigItemState) itemStateTag)) {
                                displayChanged = true;
                            } else {
                                needsRefresh = checkUnhandledDisplayChange(item, configItemState);
                            }
                        } else {
                            needsRefresh = true;
                        }

                        if (childView instanceof PSNavigationBarItemView) {
                            existingItem = (PSNavigationBarItemView) childView;
                        }

                        exists = true;
                        break;
                    }
                }
            }

            // Check if the item needs to be updated or not
            boolean shouldSetup = needsRefresh || displayChanged || !exists;

            // A new item that is disabled doesn't count as a change
            boolean countsAsChange = !shouldSetup || exists || configItemState.isEnabled(getContext());

            // Once set to true the flag is not reset here, so one changed item is enough to make
            // finishSetup run prioritiseItems.
            if (!mNavBarChanged && countsAsChange) {
                mNavBarChanged = shouldSetup;
            }

            // Example: items A, B, C at positions 0, 1, 2 where B is disabled; A goes to index 0,
            // B raises removedCount to 1, and C goes to 2 - 1 = 1.
            int targetIndex = position - removedCount;
            // An unchanged item keeps its view; only its tint or text colour is applied again for
            // the current state before it is counted as done.
            if (!shouldSetup) {
                try {
                    if (existingItem instanceof PSNavigationBarItemImageView) {
                        ReaderManagerInstance.getInstance().getStylingManager().applyImageTint(existingItem.getContentView(), "reader_icon_primary", item.getCurrentState().name(), configItemState.tintColor);
                    } else if (existingItem instanceof PSNavigationBarItemTextView) {
                        ReaderManagerInstance.getInstance().getStylingManager().applyTextColor((TextView) existingItem.getContentView(), "reader_navbar_text", item.getCurrentState().name(), configItemState.textColor);
                    }
                } catch (Throwable e) {
                    ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ex.setInternalException(e);
                    ReaderManager.reportError(ex);
                }

                mWaitingCount--;
                finishSetup();
                return removedCount;
            }

            // A disabled item is not shown; its old view, if any, is taken out at targetIndex, and
            // the count of skipped items rises either way.
            if (configItemState == null || !configItemState.isEnabled(getContext())) {
                if (exists) {
                    parent.removeViewAt(targetIndex);
                }
                removedCount += 1;
                mWaitingCount--;
                finishSetup();
                return removedCount;
            }

            PSNavigationBarItemView naviItemView;
            if ("image".equals(item.getType())) {
                naviItemView = setupImageNaviItem(item, configItemState, existingItem);
            } else if ("text".equals(item.getType()) || "pageNumberSpinner".equals(item.getType()) || "text2".equals(item.getType())) {
                naviItemView = setupTextNaviItem(item, configItemState);
            } else if ("search".equals(item.getType())) {
                naviItemView = setupSearchNaviItem(item, configItemState);
            } else {
                // When the override returns a view, mWaitingCount is not lowered here, so the
                // rebuild reaches zero only if the override lowers it itself.
                naviItemView = handleUnexpectedType(item, configItemState, itemStates, existingItem);
                if (naviItemView == null) {
                    // The fallback empty text view is counted as done here, since it passes
                    // through no builder that would lower the count.
                    naviItemView = new PSNavigationBarItemTextView(getContext());
                    mWaitingCount--;
                }
            }

            naviItemView.setAction(configItemState.action);

            if (naviItemView.getOnClickListener() == null) {
                // The click listener is built from the item's action; for a non-clickable state it
                // is removed again just below.
                naviItemView.setOnClickListener(getNavBarItemClickListener(naviItemView.getAction()));
            }

            if (!configItemState.clickable) {
                naviItemView.setOnClickListener(null);
            }

            naviItemView.setParentView(parent);

            setupNaviItemLayoutParams(naviItemView, item, configItemState);
            setupNaviItemContentViewLayoutParams(naviItemView, item, configItemState);

            // These tags are what the next setupItem call compares to decide whether the view can
            // be reused.
            naviItemView.setTag(R.id.tag_itemConfig, item);
            naviItemView.setTag(R.id.tag_itemGuid, item.getGuid());
            naviItemView.setTag(R.id.tag_itemState, configItemState);
            naviItemView.setTag(R.id.tag_orientation, getResources().getConfiguration().orientation);

            Integer itemVisibilityTag = null;

            // A hidden item keeps its place in the layout while staying invisible; the visibility
            // tag makes toggleItemsVisibility keep it invisible as well.
            if (configItemState.hidden) {
                itemVisibilityTag = View.INVISIBLE;
                naviItemView.setVisibility(View.INVISIBLE);
            }

            naviItemView.setTag(R.id.tag_itemVisibility, itemVisibilityTag);

            // A rebuilt item replaces its old view at the same index, so the order of items in the
            // group is unchanged.
            if ((needsRefresh || displayChanged) && exists) {
                parent.removeViewAt(targetIndex);
            }

            // Update the layout direction of the item before adding it to the parent
            naviItemView.updateLayoutDirection(naviItemView);

            parent.addView(naviItemView, targetIndex);

            // The group is set back to wrap its content after each insertion, so its width follows
            // its items.
            ViewGroup.LayoutParams parentLayoutParams = parent.getLayoutParams();
            if (parentLayoutParams != null) {
                parentLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                parent.setLayoutParams(parentLayoutParams);
            }

            // A page label that arrived before any page number item existed is applied now and
            // then cleared.
            if ("pageNumberSpinner".equals(item.getType()) && !TextUtils.isEmpty(mStorageNum)) {
                updatePageLabel(mStorageNum, false);
                mStorageNum = null;
            }

            // Text, search and unexpected-type items have already lowered mWaitingCount; image
            // items may still be loading, in which case this call does nothing until their
            // callback lowers the count.
            finishSetup();
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return removedCount;
    }

    public boolean checkUnhandledDisplayChange(IConfigItem item, PSConfigItemState configItemState) {
        // Hook for subclasses; returning true forces an existing view whose state and orientation
        // are unchanged to be rebuilt.
        return false;
    }

    /**
     * Override this method to render item types that are not handled by default.
     * Returning null falls back to an empty text item.
     */
    public PSNavigationBarItemView handleUnexpectedType(IConfigItem item, PSConfigItemState configItemState, SparseArray<ITEM_STATE> itemStates, PSNavigationBarItemView existingItem) {
        return null;
    }

    public PSNavigationBarItemView setupImageNaviItem(final IConfigItem item, PSConfigItemState configState, PSNavigationBarItemView existingItem) {
        try {
            final PSNavigationBarItemView itemView;

            // Image items reuse the existing view when there is one, so an image that has already
            // loaded is not reloaded.
            if (existingItem == null) {
                itemView = getImageViewForType(item);
            } else {
                itemView = existingItem;
            }

            if (itemView.getUrl() == null || !itemView.getUrl().equalsIgnoreCase(configState.url)) {
                itemView.setUrl(configState.url);
            }

            // Accessibility text is the label, or the URL when no label is set.
            String description = !TextUtils.isEmpty(configState.label) ? configState.label : configState.url;
            itemView.setContentDescription(description);

            ImageView imageView = (ImageView) itemView.getContentView();

            // The image view's URL tag records which image it already shows or is loading.
            Object itemViewTag = imageView.getTag(R.id.tag_imageUrl);

            // An empty URL, or one equal to the stored tag (ignoring case), needs no load, so the
            // item completes at once after tinting.
            if (TextUtils.isEmpty(itemView.getUrl()) || itemViewTag != null && ((String) itemViewTag).equalsIgnoreCase(itemView.getUrl())) {
                ReaderManagerInstance.getInstance().getStylingManager().applyImageTint(itemView.getContentView(), "reader_icon_primary", item.getCurrentState().name(), configState.tintColor);
                mWaitingCount--;
                finishSetup();
            } else {
                // The tag is set before loading starts, so a rebuild during the load does not
                // start a second load of the same URL.
                imageView.setTag(R.id.tag_imageUrl, itemView.getUrl());

                IContentManager.IContentListener<ByteContent> contentListener = new IContentManager.IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(ByteContent byteContent) {
                        try {
                            // Completion waits for the first layout pass in which the image has a
                            // positive measured width, so prioritiseItems later measures the group
                            // with the image in place.
                            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try {
                                        if (itemView.getContentView().getMeasuredWidth() > 0 && itemView.getContentView().isLaidOut()) {
                                            // The listener removes itself on the first layout that
                                            // qualifies, so the count is lowered only once per
                                            // load.
                                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            mWaitingCount--;
                                            finishSetup();

                                        }
                                    } catch (Throwable e) {
                                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                        ex.setInternalException(e);
                                        ReaderManager.reportError(ex);
                                    }
                                }
                            });

                            ReaderManagerInstance.getInstance().getStylingManager().applyImageTint(itemView.getContentView(), "reader_icon_primary", item.getCurrentState().name(), configState.tintColor);
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public void failed(ContentException exception) {
                        try {
                            // A failed load still counts the item as done, so the rebuild
                            // completes without the image.
                            mWaitingCount--;
                            finishSetup();

                        } catch (Exception e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }
                };

                ImageOptions options = new ImageOptions();
                if (!TextUtils.isEmpty(mUniqueId)) {
                    options.requestedPath = ReaderManagerInstance.getInstance().getPathManager().getTempDirFor(mUniqueId);
                }
                ReaderManagerInstance.getInstance().getImageManager().loadImage(imageView, itemView.getUrl(), options, contentListener);
            }

            return itemView;
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return null;
    }

    public PSNavigationBarItemView setupSearchNaviItem(IConfigItem item, PSConfigItemState configState) {
        try {
            // A new search view is created on every rebuild; the existing view is not reused.
            PSNavigationBarItemSearchView itemSearchView = new PSNavigationBarItemSearchView(getContext());
            final SearchView searchView = (SearchView) itemSearchView.getContentView();

            if (mNavBarConfig.getSettings() != null) {
                searchView.setBackgroundColor(mNavBarConfig.getSettings().backgroundColor);
            }
            searchView.setIconifiedByDefault(true);

            searchView.setOnSearchClickListener(new NavigationBarSearchClickListener(this, searchView, 0));
            // lazySearchOpen shows the search title and returns false, so the SearchView still
            // performs its own close handling.
            searchView.setOnCloseListener(() -> onSearchClose(this));

            if (item.getCurrentConfigItemState() != null) {
                itemSearchView.updateTintColour(item.getCurrentConfigItemState());
            }

            // Keep the keyboard from switching to the fullscreen extract UI
            searchView.setImeOptions(searchView.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            // Searchable config comes from the hosting activity, when suggestions are enabled
            SearchManager searchManager = (SearchManager) ReaderManagerInstance.getInstance().getApplicationContext().getSystemService(Context.SEARCH_SERVICE);
            // Suggestions are wired only when the context is an AppCompatActivity and the
            // configuration enables them; the searchable info comes from that activity's
            // component.
            if (getContext() instanceof AppCompatActivity && ReaderManagerInstance.getInstance().getConfigManager().shouldShowSearchSuggestions()) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(((AppCompatActivity) getContext()).getComponentName()));
            }

            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int i) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    try {
                        // The cursor is moved to the clicked row and the string at column index 2
                        // is submitted as the query; setQuery with submit true ends in
                        // onQueryTextSubmit below.
                        Cursor ps1Cursor = searchView.getSuggestionsAdapter().getCursor();
                        ps1Cursor.moveToPosition(position);
                        String suggestionText = ps1Cursor.getString(2);
                        searchView.setQuery(suggestionText, true);
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }

                    return true;                                                                                        // true means event has been handled - otherwise default action is taken
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {         // on submit, set the search title and close the search view
                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    submitSearchQuery(searchView, s);

                    return true;
                }
            });

            // The search view starts collapsed to its icon.
            searchView.setIconified(true);

            // The title listener is attached only if a "text2" item was built earlier in this
            // rebuild, because mSearchTitle is set only when that item is built.
            if (mSearchTitle != null) {
                mSearchTitle.setOnClickListener(new NavigationBarSearchClickListener(this, searchView, 1));
            }

            // The search item is counted as done here; setupItem calls finishSetup after adding
            // it.
            mWaitingCount--;

            return itemSearchView;
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return null;
    }

    public PSNavigationBarItemView setupTextNaviItem(IConfigItem item, PSConfigItemState configState) {
        try {
            PSNavigationBarItemTextView itemTextView = new PSNavigationBarItemTextView(getContext());
            View contentView = itemTextView.getContentView();

            if (contentView instanceof TextView) {
                TextView textView = (TextView) contentView;

                // The page number item gets no label here; its text comes from updatePageLabel,
                // and it is kept in mPageNumberLabel for that.
                if ("pageNumberSpinner".equals(item.getType())) {
                    mPageNumberLabel = textView;
                } else if (!TextUtils.isEmpty(configState.label)) {
                    textView.setText(configState.label);
                    PSLanguageTranslations psLanguageTranslations = PSLanguageTranslations.getInstance();

                    // For the page browser, previous page and next page actions, a valid
                    // translation replaces the configured label.
                    if (psLanguageTranslations != null && configState.action != null) {
                        if (ActionName.OPEN_PAGEBROWSER.getConfigName().equalsIgnoreCase(configState.action.name) && PSUtils.isValidString(psLanguageTranslations.viewAllPages)) {
                            textView.setText(psLanguageTranslations.viewAllPages);
                        }
                        if (ActionName.OPEN_PREVIOUS_PAGE.getConfigName().equalsIgnoreCase(configState.action.name) && PSUtils.isValidString(psLanguageTranslations.previous)) {
                            textView.setText(psLanguageTranslations.previous);
                        }
                        if (ActionName.OPEN_NEXT_PAGE.getConfigName().equalsIgnoreCase(configState.action.name) && PSUtils.isValidString(psLanguageTranslations.next)) {
                            textView.setText(psLanguageTranslations.next);
                        }
                    }
                }

                ReaderManagerInstance.getInstance().getStylingManager().applyTextColor(textView, "reader_navbar_text", item.getCurrentState().name(), configState.textColor);

                if (configState.fontSize > 0) {
                    textView.setTextSize(configState.fontSize);
                }

                // A font style of -1 means not set.
                if (configState.fontStyle != -1) {
                    textView.setTypeface(textView.getTypeface(), configState.fontStyle);
                }

                if (configState.minWidth != -1) {
                    // The minimum width is configured in dp; for example, 48 at density 2.0 gives
                    // 96 px.
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, configState.minWidth, this.getResources().getDisplayMetrics());
                    textView.setMinWidth(width);
                }

                if ("text2".equals(item.getType())) {
                    mSearchTitle = textView;
                }

                // This runs after the style step, so when a primary font exists it replaces the
                // typeface chosen there.
                if (mPrimaryFont != null) {
                    textView.setTypeface(mPrimaryFont);
                }

                // The count is lowered only when the content view is a TextView.
                mWaitingCount--;
            }

            return itemTextView;
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return null;
    }

    public PSNavigationBarItemView getImageViewForType(IConfigItem item) {
        return new PSNavigationBarItemImageView(getContext());
    }

    public void setupNaviItemLayoutParams(PSNavigationBarItemView itemView, IConfigItem item, PSConfigItemState configState) {
        try {
            LinearLayout.LayoutParams lpNaviItem = null;

            // An item with an empty type gets null layout params, so the group's default params
            // apply when it is added.
            if (!TextUtils.isEmpty(item.getType())) {
                lpNaviItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lpNaviItem.gravity = Gravity.CENTER_VERTICAL;

                lpNaviItem.leftMargin = configState.mMarginLeft;
                lpNaviItem.rightMargin = configState.mMarginRight;

                lpNaviItem.topMargin = configState.mMarginTop;
                lpNaviItem.bottomMargin = configState.mMarginBottom;
            }

            itemView.setLayoutParams(lpNaviItem);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void setupNaviItemContentViewLayoutParams(PSNavigationBarItemView itemView, IConfigItem item, PSConfigItemState configState) {
        try {

            // Before the toolbar has been measured its height is 0, and the content size
            // configured below is then skipped.
            int height = mToolbar.getMeasuredHeight();                                                                      // do this just before rendering - height should stay constant

            if (height > 0 && !TextUtils.isEmpty(item.getType())) {
                ViewGroup.LayoutParams lpItemView = itemView.getContentView().getLayoutParams();

                if (lpItemView instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) lpItemView).gravity = Gravity.CENTER;
                }

                if (configState.heightPercentage > 0) {
                    // Example: heightPercentage 60 with a 140 px toolbar gives 84 px, and a square
                    // item also gets a width of 84 px.
                    float itemHeight = (configState.heightPercentage / 100.0f) * height;
                    lpItemView.height = Math.round(itemHeight);

                    if (configState.isSquare) {
                        lpItemView.width = Math.round(itemHeight);
                    }

                    itemView.getContentView().setLayoutParams(lpItemView);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }
    //endregion

    //region MISC
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @SuppressLint("SetTextI18n")
    public void submitSearchQuery(SearchView searchView, String s) {
        try {
            // Focus is cleared and the view collapsed before anything else, so the keyboard closes
            // and the query field does not stay open.
            searchView.clearFocus();

            //Close after successfully searching!
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();

            if (mSearchTitle != null) {
                mSearchTitle.setText("\"" + s + "\"");
                mSearchTitle.setVisibility(VISIBLE);
                // The bar is rebuilt with the title visible so that the changed title width goes
                // through the layout again; this is ignored if a rebuild is already in progress.
                setup(mNavBarConfig, mUniqueId, false, mUsesTabs, mLoadingCallback);
            }

            // Store the search query locally
            SearchRecentSuggestions searchRecentSuggestions = new SearchRecentSuggestions(searchView.getContext(), EditionSearchProvider.AUTHORITY, 1);
            searchRecentSuggestions.saveRecentQuery(s, null);

            // Notify observers to run the search query
            Action searchAction = new Action(ActionName.DO_SEARCH, ActionTarget.READER_ACTIVITY_DRAWER.name(), ActionParam.QUERY, s);
            ReaderManagerInstance.getInstance().getActionManager().notify(searchAction);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public View inflateRootView(Context context) {
        try {
            LayoutInflater layoutInflaterService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Subclasses change the layout through getLayout; any layout used must contain the IDs
            // init looks up.
            return layoutInflaterService.inflate(getLayout(), this, true);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return null;
    }

    /**
     * type selects the repository list: 0 left, 1 right, 2 middle; other values still mark the
     * item OVERFLOWED but record it nowhere.
     */
    public void checkRemovedView(View routineView, int type) {
        try {
            if (routineView != null) {
                Object tag = routineView.getTag(R.id.tag_itemConfig);

                if (tag instanceof IConfigItem) {
                    IConfigItem configItem = (IConfigItem) tag;
                    configItem.setCurrentState(ITEM_STATE.OVERFLOWED);

                    // In right-to-left layouts prioritiseItems passes 0 for the group it treats as
                    // left, which is mItemsRight, so these lists follow on-screen sides rather
                    // than the field names.
                    if (type == 0) {
                        if (mRemovedRepository.left == null) {
                            mRemovedRepository.left = new ArrayList<>();
                        }

                        mRemovedRepository.left.add(configItem);
                    } else if (type == 1) {
                        if (mRemovedRepository.right == null) {
                            mRemovedRepository.right = new ArrayList<>();
                        }

                        mRemovedRepository.right.add(configItem);
                    } else if (type == 2) {
                        if (mRemovedRepository.middle == null) {
                            mRemovedRepository.middle = new ArrayList<>();
                        }

                        mRemovedRepository.middle.add(configItem);
                    }
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Matches the DEFAULT state's priority exactly; the stack returns the children last-first when
     * popped, so removal runs from the end of the group.
     */
    public Stack<View> getChildrenWithPriority(ViewGroup group, int priority) {
        Stack<View> children = new Stack<>();

        try {
            int childrenCount = group.getChildCount();

            for (int i = 0; i < childrenCount; i++) {
                View child = group.getChildAt(i);
                Object tag = child.getTag(R.id.tag_itemConfig);

                if (tag instanceof IConfigItem) {
                    PSConfigItemState configItemState = ((IConfigItem) tag).getState(ITEM_STATE.DEFAULT);
                    if (configItemState != null) {
                        if (configItemState.priority == priority) {
                            children.add(child);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return children;
    }

    /**
     * Uses >= rather than ==, so it reports a collision as unresolved while any item at this or a
     * higher priority remains.
     */
    private boolean hasChildrenFromPriority(ViewGroup group, int priority) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Object tag = group.getChildAt(i).getTag(R.id.tag_itemConfig);
            if (tag instanceof IConfigItem) {
                PSConfigItemState state = ((IConfigItem) tag).getState(ITEM_STATE.DEFAULT);
                if (state != null && state.priority >= priority) {
                    return true;
                }
            }
        }
        return false;
    }

    public RelativeLayout getItemsContainer() {
        return mItemsContainer;
    }

    public void updateHeight(int targetHeight) {
        try {
            if (mNavBarFoundation != null) {
                ViewGroup.LayoutParams navBarLayoutParams = mNavBarFoundation.getLayoutParams();
                // The height is written into the live params object now, but the params are
                // applied to the view in a posted call on the next pass of the message loop.
                navBarLayoutParams.height = targetHeight;
                mNavBarFoundation.post(() -> applyNavBarLayoutParams(this, navBarLayoutParams));
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void updateLeftStates(SparseArray<PSConfigItemState.ITEM_STATE> itemStates) {
        // The new states replace the old array and take effect on the next setup; keys are
        // positions in the group's item list.
        mStatesLeft = itemStates;
    }

    public void updateMiddleStates(SparseArray<PSConfigItemState.ITEM_STATE> itemStates) {
        mStatesMiddle = itemStates;
    }

    public void updateRightStates(SparseArray<PSConfigItemState.ITEM_STATE> itemStates) {
        mStatesRight = itemStates;
    }

    /**
     * Hides lower-priority items until the left, middle and right groups stop overlapping. It runs
     * only once every item has reported in (mWaitingCount is 0). Each pass removes all items whose
     * DEFAULT state has the current priority from each colliding group, then moves on to the next
     * priority. Example: if priority-0 items collide on the first pass, they are removed, and pass
     * two checks again with priority 1. The loop ends on a pass where nothing was removed and no
     * removable item is left to resolve a collision.
     */
    public void prioritiseItems() {
        try {
            // Runs only after every item has reported in; an early call does nothing.
            if (mWaitingCount == 0) {
                int priority = 0;

                mRemovedRepository = new PSConfigNavigationBarItems();

                boolean finished = false;
                while (!finished) {
                    int leftWidth;
                    int rightWidth;

                    ViewGroup left = mItemsLeft;
                    ViewGroup right = mItemsRight;

                    // Right-to-left layouts swap which physical group is measured as the start
                    // side, so the edge comparisons work in reading order.
                    if (ReaderManagerInstance.getInstance().getConfigManager().isRightToLeft()) {
                        left = mItemsRight;
                        right = mItemsLeft;
                    }


                    // leftWidth is the end edge of the start group's content, and rightWidth is
                    // the start edge of the end group; for example, start content from 0 to 300
                    // and the end group starting at 500 leaves 200 px between them.
                    leftWidth = left.getLeft() + PSUtils.calculateViewGroupWidth(left);

                    rightWidth = right.getLeft();

                    // With no middle items the middle span collapses onto the end group's start
                    // edge, so only the start-against-end check below applies.
                    int middleStartEdge = mItemsMiddle.getChildCount() == 0 ? rightWidth : mItemsMiddle.getLeft();
                    int middleEndEdge = middleStartEdge + PSUtils.calculateViewGroupWidth(mItemsMiddle);

                    boolean leftPushedCol = false;
                    boolean rightPushedCol = false;
                    boolean sideCOLForced = false;

                    if (mItemsMiddle.getChildCount() > 0) {
                        // Example: start content ends at 300 and the middle begins at 250, so the
                        // 50 px overlap removes the current priority's items from both the start
                        // and middle groups.
                        if (leftWidth > middleStartEdge) {
                            leftPushedCol = hasChildrenFromPriority(left, priority) || hasChildrenFromPriority(mItemsMiddle, priority);
                            Stack<View> removedLeft = getChildrenWithPriority(left, priority);
                            Stack<View> removedMiddle = getChildrenWithPriority(mItemsMiddle, priority);

                            while (!removedLeft.empty()) {
                                View v = removedLeft.pop();
                                checkRemovedView(v, 0);
                                left.removeView(v);
                            }

                            while (!removedMiddle.empty()) {
                                View v = removedMiddle.pop();
                                checkRemovedView(v, 2);
                                mItemsMiddle.removeView(v);
                            }
                        }

                        if (rightWidth < middleEndEdge) {
                            rightPushedCol = hasChildrenFromPriority(right, priority) || hasChildrenFromPriority(mItemsMiddle, priority);
                            Stack<View> removedRight = getChildrenWithPriority(right, priority);
                            Stack<View> removedMiddle = getChildrenWithPriority(mItemsMiddle, priority);

                            while (!removedRight.empty()) {
                                View v = removedRight.pop();
                                checkRemovedView(v, 1);
                                right.removeView(v);
                            }

                            while (!removedMiddle.empty()) {
                                View v = removedMiddle.pop();
                                checkRemovedView(v, 2);
                                mItemsMiddle.removeView(v);
                            }
                        }
                    }

                    // The start-against-end check runs only when neither middle check reported a
                    // collision in this pass.
                    if (!leftPushedCol && !rightPushedCol && leftWidth > rightWidth) {
                        Stack<View> removedLeft = getChildrenWithPriority(left, priority);
                        Stack<View> removedRight = getChildrenWithPriority(right, priority);

                        // sideCOLForced keeps the loop going only when something was actually
                        // removed; if nothing at this priority exists, the loop may end even
                        // though the groups still overlap.
                        if (removedLeft.size() > 0 || removedRight.size() > 0)
                            sideCOLForced = true;

                        while (!removedLeft.empty()) {
                            View v = removedLeft.pop();
                            checkRemovedView(v, 0);
                            left.removeView(v);
                        }

                        while (!removedRight.empty()) {
                            View v = removedRight.pop();
                            checkRemovedView(v, 1);
                            right.removeView(v);
                        }

                    }

                    if (!leftPushedCol && !rightPushedCol && !sideCOLForced) {                                              // make sure we eventually enter this condition so that we break out and show toolbar again!
                        finished = true;
                        onNavigationBarViewLoaded();
                    }

                    // Each pass moves to the next priority, so items with lower priority values
                    // are removed first.
                    priority++;
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    @Override
    public PSConfigNavigationBarItems getItemsList() {
        return mAllItems;
    }

    @Override
    public void setItemsList(PSConfigNavigationBarItems configNavigationBarItems) {
        // Replaces the stored list without rebuilding any views.
        mAllItems = configNavigationBarItems;
    }

    public boolean isUpdating() {
        return mIsUpdating;
    }

    public PSConfigNavigationBarItems getRemovedRepository() {
        return mRemovedRepository;
    }

    public View getKeyline() {
        return mKeyline;
    }

    public int getBackgroundColour(IConfigNavigationBar configEnvironment) {
        try {
            // The colour comes from the styling manager under the header or footer background
            // name, and is 0 if the lookup throws.
            String shapeName = configEnvironment.getSettings().isHeader ? "reader_header_bg" : "reader_footer_bg";
            return ReaderManagerInstance.getInstance().getStylingManager().getColor(shapeName);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void applyBackgroundToAppBarLayout(IConfigNavigationBar configEnvironment) {
        try {
            String shapeName = configEnvironment.getSettings().isHeader ? "reader_header_bg" : "reader_footer_bg";
            ReaderManagerInstance.getInstance().getStylingManager().applyBackgroundColor(mAppBarLayout, shapeName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public TextView getSearchTitle() {
        return mSearchTitle;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public IConfigNavigationBar getNavBarConfig() {
        return mNavBarConfig;
    }

    @Override
    public void updatePageLabel(final String storageNum, boolean previousLabelUnAvailable) {
        try {
            if (mPageNumberLabel != null && storageNum != null) {                 //Page Number Label
                // The width before the text change is kept so that lazyInit can tell whether the
                // new text changed the label's size.
                mCurrentPageNumberLabelWidth = mPageNumberLabel.getMeasuredWidth();
                mPageNumberLabel.setText(storageNum);
                mPageNumberLabel.setHint(getContext().getString(R.string.pageBrowser_open_hint));
                // Removing the pending callback before posting again restarts the 100 ms delay, so
                // only the last of several quick updates leads to a run.
                mPageNumberLabel.removeCallbacks(mNavBarUpdaterRunnable);
                mPageNumberLabel.postDelayed(mNavBarUpdaterRunnable, 100);
            } else if (previousLabelUnAvailable) {
                mStorageNum = storageNum;
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void failedToLoad() {
        try {
            // Clearing the flag first allows the next setup call through even if the failure
            // callback throws.
            mIsUpdating = false;
            if (mLoadingCallback != null) {
                mLoadingCallback.failed(new ContentException(ContentException.Reason.CONFIG_INCOMPLETE, TAG));
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void finishSetup() {
        try {
            if (mWaitingCount == 0) {
                // If no item changed, the earlier layout is still valid, so prioritisation is
                // skipped.
                if (skipPrioritise || !mNavBarChanged) {
                    onNavigationBarViewLoaded();
                } else {
                    prioritiseItems();
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public View.OnClickListener getNavBarItemClickListener(Action action) {
        try {
            if (action != null) {
                // The action object from the item's configuration is changed in place, getting the
                // button-call flag and the drawer origin before the listener is created.
                action.addParam(ActionParam.BUTTON_CALL, Boolean.TRUE);
                action.setOrigin(ActionTarget.READER_ACTIVITY_DRAWER.name());
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return mActionManager.getOnActionClickedListener(action);
    }

    public int getLayout() {
        return R.layout.navigation_bar_with_tabs;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }
    //endregion

    //region LIFECYCLE
    public NavBar_LifeCycle getLifeCycleState() {
        return mLifeCycleState;
    }

    public void setLifeCycleState(NavBar_LifeCycle state) {
        this.mLifeCycleState = state;
    }

    /**
     * Resets the outstanding count to 0 together with removing the views, so no pending image
     * callback can take it back to zero and finish a rebuild that was cleared.
     */
    @Override
    public void removeAllItems() {
        try {
            mWaitingCount = 0;

            if (mItemsLeft != null) {
                mItemsLeft.removeAllViews();
            }

            if (mItemsMiddle != null) {
                mItemsMiddle.removeAllViews();
            }

            if (mItemsRight != null) {
                mItemsRight.removeAllViews();
            }

        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void onCreate() {
        // onCreate, onResume, onPause and onDestroy register, enable, disable and remove this view
        // as an action observer, so actions reach handleAction only between resume and pause.
        mActionManager.addObserver(this);
    }

    public void onResume() {
        mActionManager.enableObserver(this);
    }

    public void onPause() {
        mActionManager.disableObserver(this);
    }

    public void onDestroy() {
        mActionManager.removeObserver(this);

        mFooterCurveContainer = null;
        mFooterCurve = null;
        mFooterCurveShadow = null;

        mHeaderCurveContainer = null;
        mHeaderCurve = null;
        mHeaderCurveShadow = null;

        mAppBarLayout = null;
        mTabLayout = null;

        mToggleNavBarBtn = null;
        mToolbar = null;

        // Items are removed before the group fields are set to null; removeAllItems checks each
        // group for null before clearing it.
        removeAllItems();
        mItemsContainer = null;
        mItemsMiddle = null;
        mItemsLeft = null;
        mItemsRight = null;

        mKeyline = null;
        mPageNumberLabel = null;
        mRootView = null;
        mSearchTitle = null;
        mProgressBar = null;
        mNavBarFoundation = null;

        // A running show or hide animation is cancelled, so its listeners do not act on the
        // released views.
        if (mCurrentAnimator != null) {
            if (mCurrentAnimator.isRunning()) {
                mCurrentAnimator.cancel();
            }

            mCurrentAnimator = null;
        }

        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
    //endregion

    //region ACTION MANAGER
    @Override
    public boolean handleAction(Action action) {
        try {
            if (action != null) {
                ActionName actionName = action.getName();
                boolean showBtn = false;

                HashMap<ActionParam, Object> params = action.getParams();

                switch (actionName) {
                    // EDITION_LOADED falls through into PAGE_CHANGED with showBtn true, so a label
                    // that arrives before the page number item exists is kept for later; a plain
                    // page change without the label view is dropped.
                    case EDITION_LOADED:
                        showBtn = true;
                    case PAGE_CHANGED:
                        if (params != null) {
                            Object pageNumObj = params.get(ActionParam.PAGE_NUM_LABEL);
                            String pageNumLabelStr;

                            // Only a String label is applied; the action is still reported as
                            // handled when the parameter is missing.
                            if (pageNumObj instanceof String) {
                                pageNumLabelStr = (String) pageNumObj;
                                updatePageLabel(pageNumLabelStr, showBtn);
                                Log.d(TAG, "Action: " + actionName + " to " + pageNumLabelStr);
                            }
                        }
                        return true;
                    case NOT_SUPPORTED:
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(getContext(), action);
                        return true;
                    default:
                        return false;
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return false;
    }

    public ImageView getToggleNavBarBtn() {
        return mToggleNavBarBtn;
    }

    public void setToggleNavBarBtn(ImageView btn) {
        try {
            mToggleNavBarBtn = btn;

            if (mToggleNavBarBtn != null) {
                // The side is chosen only when this view has been measured; example: width 1080
                // and a 96 px button at x = 40 gives 40 < 540, so the value 40 + 96 = 136 is
                // posted with mode 0.
                int outerWidth = getMeasuredWidth();

                if (outerWidth > 0) {
                    int mBtnX = mToggleNavBarBtn.getLeft();
                    int mBtnWidth = mToggleNavBarBtn.getMeasuredWidth();

                    if (mBtnX < outerWidth / 2) {
                        mItemsLeft.post(new NavigationBarIndexTask(this, mBtnX + mBtnWidth, 0));
                    } else {
                        // On the right side the value is the button width plus the quad_offset
                        // dimension.
                        int mRightPadding = mBtnWidth;
                        mRightPadding += getResources().getDimensionPixelSize(R.dimen.quad_offset);
                        mItemsRight.post(new NavigationBarIndexTask(this, mRightPadding, 1));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setup(IConfigNavigationBar config, LoadingCallback callback) {
        try {
            // Defaults to hiding the items during the rebuild.
            setup(config, true, callback);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public void setup(IConfigNavigationBar config, boolean toggleBasedOnVisibility, LoadingCallback callback) {
        try {
            // No unique ID, so image loads use the image manager's default location.
            setup(config, null, toggleBasedOnVisibility, callback);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void setup(IConfigNavigationBar config, String foreignUniqueId, boolean toggleBasedOnVisibility, LoadingCallback callback) {
        try {
            // Defaults to no tabs, which hides the tab strip when the settings and tab layout
            // exist.
            setup(config, foreignUniqueId, toggleBasedOnVisibility, false, callback);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }
    //endregion

    public void showToolbar() {
        try {
            // A running animation is cancelled so a show and a hide never run together.
            if (mCurrentAnimator != null && mCurrentAnimator.isRunning()) {
                mCurrentAnimator.cancel();
            }

            mShowingToolbar = true;

            // With no configured items the flag is set but nothing is animated or made visible.
            int toolbarItemCount = mAllItems != null ? mAllItems.getItemCount() : 0;
            if (toolbarItemCount > 0) {
                mCurrentAnimator = showToolbarAnim();

                if (mCurrentAnimator != null) {
                    mCurrentAnimator.start();
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public AnimatorSet showToolbarAnim() {
        Animator btnAnimator = null;
        Animator translateAnimator = null;
        Animator alphaAnimator = null;
        AnimatorSet animatorSet = new AnimatorSet();

        try {
            if (mNavBarConfig != null && mNavBarConfig.getSettings() != null) {
                // ALPHA fades back to full opacity over mDuration; KINETIC moves the bar back to
                // translation 0; NONE adds no animator for the bar.
                if (mNavBarConfig == null || mNavBarConfig.getSettings() == null || mNavBarConfig.getSettings().navBarHideType == NavBar_HideType.ALPHA) {
                    alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1f).setDuration(mDuration);
                } else if (mNavBarConfig.getSettings().navBarHideType == NavBar_HideType.KINETIC) {
                    translateAnimator = ObjectAnimator.ofFloat(this, TRANSLATION_Y, 0f);
                    translateAnimator.setInterpolator(new AccelerateInterpolator());
                }
            }

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    try {
                        // Visibility is restored when the animation starts, not when it ends, so
                        // the fade or slide is visible while it runs.
                        setLifeCycleState(NavBar_LifeCycle.VISIBLE);

                        setVisibility(VISIBLE);
                        notifyToolbarChanged();
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }
                }
            });

            if (mToggleNavBarBtn != null) {
                // The toggle button rotates back to 0° together with the bar.
                btnAnimator = ObjectAnimator.ofFloat(mToggleNavBarBtn, ROTATION, 0f);
                btnAnimator.setInterpolator(new AccelerateInterpolator());

                if (translateAnimator != null) {
                    animatorSet.playTogether(translateAnimator, btnAnimator);
                } else if (alphaAnimator != null) {
                    animatorSet.playTogether(alphaAnimator, btnAnimator);
                }
            } else if (translateAnimator != null) {
                animatorSet.play(translateAnimator);
            } else if (alphaAnimator != null) {
                animatorSet.play(alphaAnimator);
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return animatorSet.getChildAnimations() != null ? animatorSet : null;
    }

    public void hideToolbar(final boolean isOverlay) {
        try {
            if (mCurrentAnimator != null && mCurrentAnimator.isRunning()) {
                mCurrentAnimator.cancel();
            }

            mShowingToolbar = false;
            // The hide animation is built on the next pass of the message loop, so it reads this
            // view's position after any pending layout.
            post(() -> lazyHideToolbar(isOverlay));
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public AnimatorSet hideToolbarAnim(final boolean isOverlay) {
        Animator btnAnimator = null;
        Animator translateAnimator = null;
        Animator alphaAnimator = null;
        AnimatorSet animatorSet = new AnimatorSet();

        try {
            if (mNavBarConfig != null && mNavBarConfig.getSettings() != null) {
                if (mNavBarConfig == null || mNavBarConfig.getSettings() == null || mNavBarConfig.getSettings().navBarHideType == NavBar_HideType.ALPHA) {
                    alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0f).setDuration(mDuration);
                } else if (mNavBarConfig.getSettings().navBarHideType == NavBar_HideType.KINETIC) {
                    // By default the bar moves up by its bottom edge, so a bar at top 0 and bottom
                    // 150 moves by -150 and ends just above its parent.
                    int kineticValue = -getBottom();

                    ViewGroup.LayoutParams currentLayoutParams = getLayoutParams();
                    if (currentLayoutParams instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) currentLayoutParams;
                        if (constraintLayoutParams.bottomToBottom == ConstraintLayout.LayoutParams.PARENT_ID) {
                            // A bar constrained to the parent's bottom moves down by its top edge
                            // instead; for example, top 1850 gives +1850.
                            kineticValue = getTop();
                        }
                    }

                    translateAnimator = ObjectAnimator.ofFloat(this, TRANSLATION_Y, kineticValue);
                    translateAnimator.setInterpolator(new AccelerateInterpolator());
                }
            }

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        int viewState = INVISIBLE;
                        NavBar_LifeCycle lifeCycleState = NavBar_LifeCycle.HIDDEN;

                        // An overlay hide uses GONE, which frees the bar's layout space, and
                        // records OVERLAID; otherwise INVISIBLE keeps the space and records
                        // HIDDEN.
                        if (isOverlay) {
                            lifeCycleState = NavBar_LifeCycle.OVERLAID;
                            viewState = GONE;
                        }

                        setVisibility(viewState);
                        setLifeCycleState(lifeCycleState);

                        notifyToolbarChanged();
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }
                }
            });

            if (mToggleNavBarBtn != null) {
                // The toggle button turns 180° while the bar hides and back to 0° when it shows.
                btnAnimator = ObjectAnimator.ofFloat(mToggleNavBarBtn, ROTATION, 180f);
                btnAnimator.setInterpolator(new AccelerateInterpolator());

                if (translateAnimator != null) {
                    animatorSet.playTogether(translateAnimator, btnAnimator);
                } else if (alphaAnimator != null) {
                    animatorSet.playTogether(alphaAnimator, btnAnimator);
                }
            } else if (translateAnimator != null) {
                animatorSet.play(translateAnimator);
            } else if (alphaAnimator != null) {
                animatorSet.play(alphaAnimator);
            }

        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return animatorSet;
    }

    public void toggleNavBar(boolean isOverlay) {
        try {
            // The direction follows the last request, so a second tap during an animation cancels
            // it and reverses.
            if (mShowingToolbar) {
                hideToolbar(isOverlay);
            } else {
                showToolbar();
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public void toggleItemsVisibility(boolean toShow) {
        try {
            synchronized (mItemsContainer) {
                if (mItemsContainer != null) {
                    // Items with an Integer visibility tag keep that tagged value, such as hidden
                    // items staying INVISIBLE; all others follow toShow.
                    int state = toShow ? VISIBLE : INVISIBLE;
                    int leftCount, rightCount, childCount, j;
                    Object viewTag;
                    View v;

                    if (mItemsLeft != null) {
                        leftCount = mItemsLeft.getChildCount();

                        for (j = 0; j < leftCount; j++) {
                            v = mItemsLeft.getChildAt(j);
                            viewTag = v.getTag(R.id.tag_itemVisibility);

                            if (viewTag instanceof Integer) {
                                v.setVisibility((Integer) v.getTag(R.id.tag_itemVisibility));
                            } else {
                                v.setVisibility(state);
                            }
                        }
                    }

                    if (mItemsMiddle != null) {
                        childCount = mItemsMiddle.getChildCount();
                        for (j = 0; j < childCount; j++) {
                            v = mItemsMiddle.getChildAt(j);
                            viewTag = v.getTag(R.id.tag_itemVisibility);

                            if (viewTag instanceof Integer) {
                                v.setVisibility((Integer) v.getTag(R.id.tag_itemVisibility));
                            } else {
                                v.setVisibility(state);
                            }
                        }
                    }

                    if (mItemsRight != null) {
                        rightCount = mItemsRight.getChildCount();
                        for (j = 0; j < rightCount; j++) {
                            v = mItemsRight.getChildAt(j);
                            viewTag = v.getTag(R.id.tag_itemVisibility);

                            if (viewTag instanceof Integer) {
                                v.setVisibility((Integer) v.getTag(R.id.tag_itemVisibility));
                            } else {
                                v.setVisibility(state);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void lazyUpdateHeight(ViewGroup.LayoutParams lp) {
        try {
            mNavBarFoundation.setLayoutParams(lp);

            // The layout is requested again so the new height applies on the next layout pass.
            mNavBarFoundation.requestLayout();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void lazySearchSubmit(SearchView searchView, View v) {
        try {
            // Expands the search view and fills in the current title text without quotes, without
            // submitting it.
            searchView.setIconified(false);
            String s = mSearchTitle.getText().toString().replace("\"", "");
            searchView.setQuery(s, false);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public boolean lazySearchOpen() {
        try {
            if (mSearchTitle != null) {
                // Returns false so the SearchView still runs its own close handling after the
                // title is shown again.
                mSearchTitle.setVisibility(VISIBLE);
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return false;
    }

    @SuppressWarnings("SpellCheckingInspection")
    protected void lazySearchClose(SearchView searchView, View v) {
        try {
            if (mSearchTitle != null) {
                // The title is hidden while the search field is open, and its text without quotes
                // is copied into the field without submitting.
                mSearchTitle.setVisibility(GONE);

                String s = mSearchTitle.getText().toString();
                s = !TextUtils.isEmpty(s) ? s.replace("\"", "") : s;
                searchView.setQuery(s, false);
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    protected void lazySetToggleRightPadding(int i) {
        try {
            // Only the right padding changes; the other three are kept.
            mItemsRight.setPadding(mItemsRight.getPaddingLeft(), mItemsRight.getPaddingTop(), i, mItemsRight.getPaddingBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void lazySetToggleLeftPadding(int i) {
        try {
            // Only the left padding changes; the other three are kept.
            mItemsLeft.setPadding(i, mItemsLeft.getPaddingTop(), mItemsLeft.getPaddingRight(), mItemsLeft.getPaddingBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void lazyHideToolbar(final boolean isOverlay) {
        try {
            AnimatorSet animator = hideToolbarAnim(isOverlay);
            // The new set is stored before it starts, so a later show or hide can cancel it.
            mCurrentAnimator = animator;

            if (mCurrentAnimator != null) {
                mCurrentAnimator.start();
            }
        } catch (Exception e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void notifyToolbarChanged() {
        try {
            // Observers learn about visibility changes through a TOOLBAR_CHANGED action sent with
            // this class's tag as origin.
            Action action = new Action(ActionName.TOOLBAR_CHANGED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    protected void lazyInit() {
        try {
            // Example: the label grows from 40 px to 58 px when its text changes from "9" to "10",
            // the widths differ and the bar is rebuilt so prioritisation runs again.
            int width = mPageNumberLabel.getMeasuredWidth();

            if (mCurrentPageNumberLabelWidth != width) {
                setup(mNavBarConfig, false, mLoadingCallback);
            }
        } catch (Exception e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void setUpdating(boolean isUpdating) {
        mIsUpdating = isUpdating;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    @Override
    public void onNavigationBarViewLoaded() {
        try {
            // Views are touched only on the main thread; calls from other threads post a
            // NavigationBarLoadTask instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {               // items container may be null while re-initialising
                // When mItemsContainer is null none of these steps run, so mIsUpdating and the
                // loaded flag keep their values.
                if (mItemsContainer != null) {
                    toggleItemsVisibility(true);
                    setLifeCycleState(NavBar_LifeCycle.VISIBLE);
                    mItemsContainer.setVisibility(VISIBLE);
                    mIsUpdating = false;
                    setLoaded(true);

                    if (mLoadingCallback != null) {
                        // The changed flag is reported and then reset only when a callback exists;
                        // without one it remains set into the next rebuild.
                        mLoadingCallback.loaded(mNavBarChanged);
                        mNavBarChanged = false;
                    }
                }
            } else {
                post(new NavigationBarLoadTask(this, 0));
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public enum NavBar_LifeCycle {
        SETUP, VISIBLE, HIDDEN, OVERLAID
    }

    public enum NavBar_HideType {
        ALPHA("alpha"),
        KINETIC("kinetic"),
        NONE("none");

        protected String mConfigName;

        NavBar_HideType(final String name) {
            mConfigName = name;
        }

        public String getConfigName() {
            return mConfigName;
        }

        /**
         * Changes the name on the shared enum constant, so the new name applies everywhere that
         * constant is used.
         */
        public void setConfigName(String mConfigName) {
            this.mConfigName = mConfigName;
        }
    }

    public enum NavBar_Area {
        MIDDLE, LEFT, RIGHT
    }

    // Entry points for the runnable and listener classes (NavigationBarLoadTask,
    // NavigationBarIndexTask, NavigationBarSearchClickListener, CallbackRouter, DeferredCallRunnable).
    public static void runDeferredUpdate(PSNavigationBarView view) {
        // Re-runs setup when the page label's width has changed since its text was last set.
        view.lazyInit();
    }

    public static void runPositionUpdate(PSNavigationBarView view, int position) {
        // Applies the value as the left padding of the left group.
        view.lazySetToggleLeftPadding(position);
    }

    public static void runPositionRefresh(PSNavigationBarView view, int position) {
        // Applies the value as the right padding of the right group.
        view.lazySetToggleRightPadding(position);
    }

    public static void handleSearchClick(PSNavigationBarView view, SearchView searchView, View v) {
        // Hides the title and copies its text into the search field without submitting.
        view.lazySearchClose(searchView, v);
    }

    public static void handleSearchCloseClick(PSNavigationBarView view, SearchView searchView, View v) {
        // Expands the search field and fills it with the title text.
        view.lazySearchSubmit(searchView, v);
    }

    public static boolean onSearchClose(PSNavigationBarView view) {
        // Used as the SearchView close listener; its false return leaves default close handling in
        // place.
        return view.lazySearchOpen();
    }

    public static void applyNavBarLayoutParams(PSNavigationBarView view, ViewGroup.LayoutParams lp) {
        // Applies layout params prepared by updateHeight and requests a new layout.
        view.lazyUpdateHeight(lp);
    }
}

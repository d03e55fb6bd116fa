/*
 * Provides the shared base for a page browser screen: a carousel of page images with optional
 * section tabs, jump-to-start and jump-to-end controls, a title that doubles as a page label, and
 * a close button. The setup hooks work together through shared fields. setupArguments reads reader
 * settings and the start page. setupViews finds the views and applies the show flags.
 * setupComponents registers this fragment as an action observer, styles the views and wires the
 * listeners. doPostOnCreateView works out tab and divider visibility and then asks the subclass to
 * fetchContents; pages arrive through obtainedPagesFromDB. Incoming actions reach handleAction
 * while the observer is enabled, which happens between onResume and onPause.
 */
package com.sollario.reader_sdk.fragment.pagebrowser;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.listener.OnClickedIndexListener;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.ImageCarouselView;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for page browsers over any IBrowsable item type T. Subclasses supply content loading,
 * the tab lookup for a page, and reactions to page changes, index clicks and tab selection. This
 * class owns the layout, styling, visibility rules and action handling.
 */
public abstract class PageBrowserFragment <T extends IBrowsable> extends BaseContentFragment implements IPageBrowserFragment, IActionListener {

    private static final String TAG = "PS_PageBrowserFragment";
    /**
     * Matches runs of uppercase letters or runs of digits, so a display name such as "B12" splits
     * into "B" and "12". getPageLabel uses the first letter run as a section name.
     */
    protected static final Pattern VALID_PATTERN = Pattern.compile("[A-Z]+|[0-9]+");

    /**
     * Positions this close to either end hide the matching jump control. With 10 pages and a limit
     * of 2, positions 0 and 1 hide jump-to-start, and positions 8 and 9 hide jump-to-end, because
     * 8 > 10 - 1 - 2.
     */
    public static int JUMP_TO_EDGE_PAGE_LIMIT = 2;

    /**
     * Views below are looked up in setupViews and may stay null when the layout lacks them, so
     * each use is null-checked.
     */
    public ImageCarouselView mImageCarouselView;
    public ViewGroup mJumpControlsView;
    public TextView mJumpToStartBtn;
    public TextView mJumpToEndBtn;
    public ViewGroup mHeaderView;
    public TextView mTitleTV;
    public View mCloseBtn;

    /**
     * Holds the page the browser was opened on. setupArguments reads its page number, and the
     * SECTION_SELECTED handling builds a label from it.
     */
    protected PageGroup mCurrentPageGroup;
    protected TabLayout.Tab mCurrentTab;
    protected View mDivider1;
    protected View mDivider2;

    /**
     * Maps a section name to that section's pages. Only its sizes are read here, as per-section
     * totals when section page numbering is on.
     */
    protected HashMap<String, ArrayList<BaseReaderPage>> mNamedSections;
    protected TabLayout mSectionTabs;
    protected List<ReaderSection> mSections;

    /**
     * Popup mode switches the labels from page wording to article wording. Zipped mode asks image
     * loading to look for downloaded copies.
     */
    protected boolean mIsPopup = false;
    protected boolean mIsZipped = false;
    /**
     * Cleared by updateTabs just before it selects a tab in code, so subclass tab handling can
     * tell that selection apart from a user tap. Nothing in this class sets it back to true.
     */
    protected boolean allowOnTabSelected = true;
    /**
     * Both flags are refreshed from the reader instance in setupArguments and affect label text in
     * getPageLabel.
     */
    protected boolean mUsePageDisplayName;
    protected boolean mUseSectionPageNumbering;


    protected ImageView mJumpToEndIv;
    protected ImageView mJumpToStartIv;
    protected PSConfigGenericView mConfig;
    /**
     * The edition shown. Its GUID goes into the close and visibility-changed actions.
     */
    protected ReaderEdition mPageCollection;

    /**
     * Pages in carousel order, so a carousel position indexes straight into this list. It is set
     * by setPages or obtainedPagesFromDB.
     */
    protected List<T> mPages;
    /**
     * Created fresh in setupComponents, and only when the tab strip is shown.
     */
    protected SparseIntArray mTabs;



    /**
     * One-based page number of the opening page, or -1 when none is known. onOrientationChanged
     * scrolls the carousel to mStartPage - 1.
     */
    public int mStartPage = -1;
    protected boolean mEnableSkipBtns = true;
    /**
     * Makes the SECTION_SELECTED action update the title label only once. setupArguments resets
     * it.
     */
    protected boolean skipUpdateLabel = false;

    /**
     * These show flags are read during setup. The setters for close, top strip and title also
     * apply the change at once if the view already exists.
     */
    protected boolean mShowPageNumbers = true;
    protected boolean mShowDividers = true;
    protected boolean mShowTopStrip = true;
    protected boolean mShowTopTitle = true;
    protected boolean mShowClose = true;
    protected boolean mShowTabStrip = true;

    /**
     * Lets an embedding screen keep its own carousel top margin and item decoration.
     */
    protected boolean mApplyTopMargin = true;
    protected boolean mApplyItemDecoration = true;


    /**
     * Visibility used for items that are hidden
     */
    protected int mVisibility = View.GONE;

    /**
     * Static accessor so the anonymous Runnable in onOrientationChanged can tag its error report.
     */
    public static String getLogTag() {
        return TAG;
    }


    /**
     * Called from handleAction for PAGE_CHANGED. item is null when the action carried no
     * IBrowsable page.
     */
    public abstract void handlePageChanged(int index, IBrowsable item);


    /**
     * Gathers placeholder, fallback and error settings for carousel images. Drawables and scale
     * types come from the image manager, and image URLs and the broken-URL policy come from the
     * config manager, so the page browser follows the reader-wide image setup. Each call builds a
     * new ImageOptions.
     */
    public ImageOptions buildImageOptions(){
        ImageOptions options = new ImageOptions();
        options.checkForDownloaded = mIsZipped;
        options.placeholderResource = R.drawable.pagebrowser_placeholder;

        options.fallbackResource = R.drawable.pagebrowser_fallback;
        options.errorResource = R.drawable.pagebrowser_fallback;

        options.placeholder = ReaderManagerInstance.getInstance().getImageManager().getPlaceholderDrawable();
        options.fallback = ReaderManagerInstance.getInstance().getImageManager().getFallbackDrawable();
        options.error = ReaderManagerInstance.getInstance().getImageManager().getErrorDrawable();

        options.errorScaleType = ReaderManagerInstance.getInstance().getImageManager().getErrorScaleType();
        options.placeholderScaleType = ReaderManagerInstance.getInstance().getImageManager().getPlaceholderScaleType();
        options.mFallbackScaleType  = ReaderManagerInstance.getInstance().getImageManager().getFallbackScaleType();


        options.placeholderUrl = ReaderManagerInstance.getInstance().getConfigManager().getPageBrowserPlaceholderImage();
        options.errorUrl = ReaderManagerInstance.getInstance().getConfigManager().getPageBrowserErrorImage();
        options.fallbackUrl = ReaderManagerInstance.getInstance().getConfigManager().getPageBrowserFallbackImage();

        options.ignoreBrokenUrls = ReaderManagerInstance.getInstance().getConfigManager().shouldIgnoreBrokenImageUrls();

        //For ImageCarouselView we always apply a matrix scale type
        options.loadedScaleType = ImageView.ScaleType.MATRIX;

        return options;
    }

    /**
     * Always reports success, so content handled by this fragment needs no decryption step.
     */
    @Override
    public boolean decrypt() {
        return true;
    }

    /**
     * Works out visibility in two steps before content is fetched. First, the tab strip is visible
     * when there is at least one section; otherwise it uses the configured hidden visibility. When
     * both jump buttons exist, the divider then follows the jump controls instead of the tabs: it
     * shows only when skipping is enabled and the section list exists but is empty. With three
     * sections and both buttons present, the tabs show and divider 2 is hidden.
     */
    @Override
    public void doPostOnCreateView(boolean fromSaveInstanceState) {
        super.doPostOnCreateView(fromSaveInstanceState);
        try {
            int visibility =  mVisibility;

            if (mSections != null && mSections.size() > 0) {
                visibility = View.VISIBLE;
            }

            // The tab strip is left untouched when the strip is turned off, so its visibility from
            // setupViews and the layout stands.
            if (mSectionTabs != null) {
                if(mShowTabStrip) {
                    mSectionTabs.setVisibility(visibility);
                }
            }

            if (mJumpToStartBtn != null && mJumpToEndBtn != null) {
                int skipVisibility = mVisibility;

                if (mEnableSkipBtns && mSections != null && mSections.size() == 0) {
                    skipVisibility = View.VISIBLE;
                }

                // These listeners replace the plain ones set in setupViews on the text buttons,
                // adding error reporting around jumpToEdge.
                mJumpToStartBtn.setOnClickListener(v -> {
                    try {
                        jumpToEdge(true);
                    } catch (Exception ex) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        exception.setInternalException(ex);
                        ReaderManager.reportError(exception);
                    }
                });
                mJumpToEndBtn.setOnClickListener(v -> {
                    try {
                        jumpToEdge(false);
                    } catch (Exception ex) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        exception.setInternalException(ex);
                        ReaderManager.reportError(exception);
                    }
                });
                visibility = skipVisibility;
            }


            if (mDivider2 != null && mShowDividers) {
                mDivider2.setVisibility(visibility);
            }

            //fetch contents after the visibility has been calculated
            fetchContents();

        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Subclass hook that loads the pages. Its results are expected back through
     * obtainedPagesFromDB or setPages.
     */
    public abstract void fetchContents();

    /**
     * Returns the first direct TextView child of a tab's view. It returns null when the view is
     * not a ViewGroup or has no TextView child, and does not search deeper levels.
     */
    @Nullable
    public TextView findTextViewForTab(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0, z = vg.getChildCount(); i < z; i++) {
                    View c = vg.getChildAt(i);
                    if (c instanceof TextView) {
                        return (TextView) c;
                    }
                }
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
        return null;
    }

    /**
     * Subclass mapping from a page to the section tab that contains it. It may return null, and
     * updateTabs then does nothing.
     */
    public abstract TabLayout.Tab findTabForPage(final T item);

    /**
     * Returns null if the config manager or its config is unavailable, after reporting the error.
     */
    public PSConfig getConfig(){
        try{
            return  ReaderManagerInstance.getInstance().getConfigManager().getConfig();
        }catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }

        return  null;
    }

    /**
     * Walks config, reader and settings, and returns null if any link is missing. Callers that
     * read fields from the result must handle that null.
     */
    public PSConfigGenericReaderSettings getConfigSettings(){
        try{
            if(getConfig() != null && getConfig().getReader() != null
                    && getConfig().getReader().getSettings() != null){
                return getConfig().getReader().getSettings();
            }

        }catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return  null;

    }

    public TabLayout.Tab getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Unselected tabs use the secondary font, falling back to the primary font when no secondary
     * font is set.
     */
    public Typeface getDefaultTabTypeface(){
        return mSecondaryFont != null ? mSecondaryFont : mPrimaryFont;
    }

    @Override
    public int getLayout() {
        return R.layout.ps_pagebrowser_fragment;
    }

    /**
     * Returns null for an empty or missing list. An out-of-range position throws inside the try,
     * so it is reported and null is returned.
     */
    public T getPageForPosition(int position) {
        try {
            if (mPages != null && mPages.size() > 0) {
                return mPages.get(position);
            }
        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
        return null;
    }


    /**
     * Fills a label template by replacing {PAGENUM} and {TOTALNUM}. With a template such as "Page
     * {PAGENUM} of {TOTALNUM}", page 3 of 12 gives "Page 3 of 12". The page value is the display
     * name or the numeric page number, depending on mUsePageDisplayName. The total starts as
     * totalPages and may be swapped for a section size.
     */
    public String getPageLabel(T item, int totalPages) {
        String page = "{PAGENUM}";
        String total = "{TOTALNUM}";
        String pageLabel = getResources().getString(R.string.reader_edition_format_pagenumberlabel);

        String pageNum = null;
        String pageTotal = null;

        try {
            // Popup mode uses the article template instead of the edition page template.
            if (mIsPopup) {
                pageLabel = getResources().getString(R.string.reader_article_format_pagenumberlabel);
            }

            pageNum = mUsePageDisplayName ? item.getDisplayName() : Integer.toString(item.getPageNum());
            pageTotal = Integer.toString(totalPages);


            // With section numbering, the total becomes the size of the section named by the
            // display name's first letter run. For "B12" with section "B" holding 8 pages, the
            // total is 8. Digit runs are skipped, and the loop stops at the first letter run even
            // when no section has that name, leaving totalPages in place.
            if (mUseSectionPageNumbering && mNamedSections != null) {
                Matcher m = VALID_PATTERN.matcher(item.getDisplayName());
                // only the first non-numeric part names the section
                while (m.find()) {
                    if (!TextUtils.isDigitsOnly(m.group())) {
                        ArrayList<BaseReaderPage> sectionPages = mNamedSections.get(m.group());
                        if (sectionPages != null) {
                            pageTotal = Integer.toString(sectionPages.size());
                        }
                        break;
                    }
                }
            }


            // Localises the fixed English words in the template. The swap happens only when both
            // words have valid translations. String.replace changes every occurrence of "of", not
            // only the standalone word.
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if(translations != null) {
                if(mIsPopup){
                    if(PSUtils.isValidString(translations.article) && PSUtils.isValidString(translations.of)) {
                        pageLabel = pageLabel.replace("Article", translations.article);
                        pageLabel = pageLabel.replace("of", translations.of);
                    }
                }else{
                    if(PSUtils.isValidString(translations.page) && PSUtils.isValidString(translations.of)) {
                        pageLabel = pageLabel.replace("Page", translations.page);
                        pageLabel = pageLabel.replace("of", translations.of);
                    }
                }
            }

        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }

        // Placeholders are filled last, so translated wording is already in place and the numbers
        // are never run through the word replacements.
        return pageLabel.replace(page, pageNum).replace(total, pageTotal);
    }

    @Override
    public List<T> getPages() {
        return mPages;
    }

    public List<ReaderSection> getSections() {
        return mSections;
    }

    public Typeface getSelectedTabTypeface(){
        return mPrimaryFont;
    }

    public String getTextForSectionTab(final ReaderSection section){
        return section.name;
    }

    /**
     * Returns true for PAGE_CHANGED and SECTION_SELECTED even when they carry no usable data. It
     * returns false for a null action, any other action name, or when handling throws.
     */
    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                Action.ActionName name = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                boolean hasParams = params != null;

                switch (name) {
                    case PAGE_CHANGED:
                        if (hasParams) {
                            // The page index must be an Integer; any other type or a missing value
                            // skips the callback entirely.
                            Object pageObj = params.get(Action.ActionParam.PAGE_INDEX);
                            if (pageObj instanceof Integer) {
                                int page = (int) pageObj;
                                Object item = params.get(Action.ActionParam.PAGE);
                                IBrowsable browsable = null;
                                if (item instanceof IBrowsable) {
                                    browsable = (IBrowsable) item;
                                }
                                handlePageChanged(page, browsable);
                            }
                        }
                        return true;

                    case SECTION_SELECTED:
                        // Shows the current page's label in the title once per setup, using the
                        // full page count as the base total. getPageLabel may still replace that
                        // total with a section size.
                        if (!skipUpdateLabel && mPages != null && mCurrentPageGroup != null && mCurrentPageGroup.getPage() != null) {
                            int size = mPages.size();
                            String label = getPageLabel((T) mCurrentPageGroup.getPage(), size);
                            updatePageNumber(label);
                            skipUpdateLabel = true;
                        }
                        return true;

                    default:
                        break;
                }
            } catch (final Exception ex) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(ex);
                ReaderManager.reportError(exception);
            }

        }
        return false;
    }

    public boolean isEnableSkipBtns() {
        return mEnableSkipBtns;
    }

    /**
     * Reads isFlatDesign from the reader settings. It returns false when the instance, config,
     * reader or settings are missing, or on error.
     */
    public boolean isFlatDesign(){
        try {
            if (ReaderManagerInstance.getInstance() != null) {
                PSConfig config = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
                if (config != null && config.getReader() != null && config.getReader().getSettings() != null) {
                    return config.getReader().getSettings().isFlatDesign;
                }
            }
        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }

        return false;
    }


    public boolean isShowPageNumbers() {
        return mShowPageNumbers;
    }



    /**
     * Converts "start" and "end" into carousel indices, swapping them for right-to-left reading.
     * With 10 pages and right-to-left on, jump-to-start scrolls to index 9 and jump-to-end to
     * index 0. An empty or null page list makes lastIndex invalid or throws, and the error is
     * reported.
     */
    public void jumpToEdge(boolean toStart) {
        try {
            boolean rightToLeft = ReaderManagerInstance.getInstance().getConfigManager().isRightToLeft();
            int lastIndex = mPages.size() - 1;
            int index = 0;
            if (toStart) {
                index = rightToLeft ? lastIndex : 0;
            } else {
                index = rightToLeft ? 0 : lastIndex;
            }
            mImageCarouselView.scrollToSelectedChild(index, false);
        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Subclass response to a tap on a carousel image at the given index.
     */
    public abstract void onIndexClickedListener(View view, int index);
    /**
     * Subclass response to a section tab being selected or reselected.
     */
    public abstract void onSectionTabSelected(TabLayout.Tab tab);

    /**
     * Keeps the received list itself as the page list through an unchecked cast, then asks the
     * base fragment to loadContent.
     */
    public void obtainedPagesFromDB(final List<? extends T> items){
        try {
            mPages = (List<T>) items;
            loadContent();
        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Reapplies the orientation layout only while the fragment is usable.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (usable()) {
            int orientation = newConfig.orientation;
            onOrientationChanged(orientation);
        }
    }


    /**
     * Reads the hidden visibility from a resource before super.onCreate, so all later setup and
     * visibility rules use the resource value rather than the GONE default.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mVisibility = getResources().getInteger(R.integer.page_browser_itemVisibility);
        super.onCreate(savedInstanceState);

    }

    /**
     * Stops observing actions and notifies that the page browser's visibility has changed.
     */
    @Override
    public void onDestroy() {
        // The observer is removed before the final notification is sent, so this fragment does not
        // receive its own PAGEBROWSER_VISBILITY_CHANGED action.
        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
            Action action = new Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
            action.addParam(Action.ActionParam.VISIBILITY, mVisibility);
            action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
            action.addParam(Action.ActionParam.CUSTOM_VIEW, "PageBrowser");

            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }

        super.onDestroy();
    }

    /**
     * Re-lays out the header for the current orientation and returns the carousel to the start
     * page. Margins are re-read from dimension resources, which resolve for the current
     * configuration, so orientation-specific values take effect. The constraint-based adjustments
     * apply only when the parent container sits in a ConstraintLayout. The carousel refresh runs
     * whenever the container exists and the fragment is usable.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void onOrientationChanged(int orientation) {
        try {
            if (mParentContainer != null && usable()) {
                if (mParentContainer.getParent() instanceof ConstraintLayout) {

                    int dividerVisibility = mVisibility;

                    // Tabs are hidden in phone landscape when sections exist, unless the reader
                    // settings allow the section strip in landscape. In that hidden case they take
                    // the configured hidden visibility.
                    boolean landscapeWithSections = mSections != null && mSections.size() > 0
                            && DeviceUtils.isPhone(ReaderManagerInstance.getInstance().getApplicationContext())
                            && orientation == Configuration.ORIENTATION_LANDSCAPE;

                    boolean showTabs = true;
                    if(!getConfigSettings().showPageBrowserSectionInLandscape){
                        showTabs = !landscapeWithSections;
                    }

                    int tabsVisibility = showTabs ? View.VISIBLE : dividerVisibility;

                    // The divider shows whenever tabs are shown or jump buttons are enabled.
                    // Otherwise it keeps the hidden visibility.
                    if(showTabs || mEnableSkipBtns){
                        dividerVisibility = View.VISIBLE;
                    }

                    int browsableTitleTopMargin = getResources().getDimensionPixelOffset(R.dimen.page_browser_title_margin_top);

                    if (mTitleTV != null && mTitleTV.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        ((ConstraintLayout.LayoutParams) mTitleTV.getLayoutParams()).topMargin = browsableTitleTopMargin;
                    }


                    if (mCloseBtn != null && mCloseBtn.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        int browsableCloseTopMargin = getResources().getDimensionPixelOffset(R.dimen.page_browser_close_margin_top);
                        ((ConstraintLayout.LayoutParams) mCloseBtn.getLayoutParams()).topMargin = browsableCloseTopMargin;
                    }


                    if (mDivider1 != null && mDivider1.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        int browsableDividerOneTopMargin = getResources().getDimensionPixelOffset(R.dimen.page_browser_divider1_margin_top);
                        ((ConstraintLayout.LayoutParams) mDivider1.getLayoutParams()).topMargin = browsableDividerOneTopMargin;
                    }


                    if (mSectionTabs != null && mShowTabStrip) {
                        if (mSectionTabs.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                            int browsableSectionTabsMargin = getResources().getDimensionPixelOffset(R.dimen.page_browser_sectiontab_margin_top);
                            ConstraintLayout.LayoutParams clLayoutParams = ((ConstraintLayout.LayoutParams) mSectionTabs.getLayoutParams());
                        }

                        // Visibility is set only when it differs, which avoids an extra layout
                        // request for an unchanged view.
                        if(mSectionTabs.getVisibility() != tabsVisibility){
                            mSectionTabs.setVisibility(tabsVisibility);
                        }
                    }


                    if (mDivider2 != null && mShowDividers) {
                        if (mDivider2.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                            int browsableDividerTwoTopMargin = getResources().getDimensionPixelOffset(R.dimen.quad_offset);
                            ((ConstraintLayout.LayoutParams) mDivider2.getLayoutParams()).topMargin = browsableDividerTwoTopMargin;
                        }

                        if(mDivider2.getVisibility() != dividerVisibility){
                            mDivider2.setVisibility(dividerVisibility);
                        }
                    }


                    if (mImageCarouselView != null && mApplyTopMargin && mImageCarouselView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        int browsableCarouselTopMargin = getResources().getDimensionPixelOffset(R.dimen.page_browser_imagecarousel_margin_top);
                        ((ConstraintLayout.LayoutParams) mImageCarouselView.getLayoutParams()).topMargin = browsableCarouselTopMargin;
                    }
                }

                mImageCarouselView.setAdapter(mImageCarouselView.getAdapter());
                // Posted so the scroll runs after the current UI work, including the adapter reset
                // above. mStartPage is one-based, so page 5 scrolls to index 4.
                mImageCarouselView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mImageCarouselView.scrollToSelectedChild(mStartPage - 1, false);
                        } catch (Throwable t) {
                            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                            exception.setInternalException(t);
                            ReaderManager.reportError(exception);

                        }
                    }
                });



            }


        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }


    /**
     * Stops action delivery while paused. The observer stays registered until onDestroy.
     */
    @Override
    public void onPause() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
        super.onPause();
    }

    /**
     * Re-enables action delivery and reapplies the layout, in case the orientation changed while
     * the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);

            if (usable()) {
                int orientation = getResources().getConfiguration().orientation;
                onOrientationChanged(orientation);
            }
        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Read in setupComponents when the carousel is configured, so it must be set before that runs.
     */
    public void setApplyItemDecoration(boolean applyItemDecoration) {
        this.mApplyItemDecoration = applyItemDecoration;
    }

    public void setApplyTopMargin(boolean applyTopMargin) {
        this.mApplyTopMargin = applyTopMargin;
    }

    /**
     * Must be set before setupArguments to give a start page and label.
     */
    public void setCurrentPageGroup(PageGroup pageGroup) {
        this.mCurrentPageGroup = pageGroup;
    }

    public void setEnableSkipBtns(boolean enable) {
        mEnableSkipBtns = enable;
    }

    public void setIsPopup(boolean isPopup) {
        this.mIsPopup = isPopup;
    }


    public void setIsZipped(boolean isZipped) {
        this.mIsZipped = isZipped;
    }

    /**
     * setReaderEdition below writes the same field.
     */
    public void setPageCollection(final ReaderEdition pageCollection) {
        mPageCollection = pageCollection;
    }

    public void setPages(List<T> pages) {
        mPages = pages;
    }

    public void setReaderEdition(final ReaderEdition edition){
        mPageCollection = edition;
    }

    /**
     * Stores the list itself. updateSectionTabs later clears and refills it, so the list passed in
     * must allow changes.
     */
    public void setSections(ArrayList<ReaderSection> sections){
        mSections = sections;
    }

    /**
     * Updates the flag and, if the close button already exists, its visibility. Hidden uses the
     * configured hidden visibility.
     */
    public void setShowClose(boolean show) {
        mShowClose = show;
        int visibility = mShowClose ? View.VISIBLE : mVisibility;

        try {
            if(mCloseBtn != null) {
                mCloseBtn.setVisibility(visibility);
            }
        }catch(Exception ex){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Read in setupViews, doPostOnCreateView and onOrientationChanged, so it only affects setup
     * and layout passes that run after it.
     */
    public void setShowDividers(boolean show){
        mShowDividers = show;
    }

    public void setShowPageNumbers(boolean show) {
        mShowPageNumbers = show;
    }

    public void setShowTabStrip(boolean show){
        mShowTabStrip = show;
    }

    public void setShowTopStrip(boolean show){
        mShowTopStrip = show;
        int visibility = mShowTopStrip ? View.VISIBLE : mVisibility;

        try {
            if(mHeaderView != null) {
                mHeaderView.setVisibility(visibility);
            }
        }catch(Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    public void setShowTopTitle(boolean show){
        mShowTopTitle = show;
        int visibility = mShowTopTitle ? View.VISIBLE : mVisibility;

        try{
            if(mTitleTV != null) {
                mTitleTV.setVisibility(visibility);
            }
        }catch(Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Selected tabs get the primary font in bold and others the default font in normal weight. It
     * assumes the tab view's second child is its TextView. Failures are printed rather than
     * reported, unlike the rest of this class.
     */
    public void setTabAppearance(TabLayout.Tab tab, boolean selected) {
        try {
            TextView textView = (TextView) ((ViewGroup) tab.view).getChildAt(1);

            if (selected) { //Selected should always be primary typeface, others secondary
                textView.setTypeface(getSelectedTabTypeface(), Typeface.BOLD);
            } else {
                textView.setTypeface(getDefaultTabTypeface(), Typeface.NORMAL);
            }

        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unselected tab text is light grey in dark mode and grey otherwise. Selected text uses the
     * styling manager's primary text colour, with black as its default.
     */
    public void setTabColours(){
        IStylingManager manager  = ReaderManagerInstance.getInstance().getStylingManager();
        if(mConfig != null && manager != null) {
            int textColour =   manager.getColor("reader_text_primary", mConfig.settings.textColor);
            int selectedColor = manager.getColor("reader_text_primary", Color.BLACK);
            int defaultColor = ReaderManagerInstance.getInstance().isDarkMode() ? Color.LTGRAY : Color.GRAY;
            mSectionTabs.setTabTextColors(defaultColor, selectedColor);
        }
    }

    /**
     * Refreshes per-open state: the numbering flags, the start page from the current page group,
     * and the page browser config section. It also re-arms the one-time label update.
     */
    @Override
    public void setupArguments(Bundle arguments) {
        try {
            mUsePageDisplayName = ReaderManagerInstance.getInstance().getUsePageDisplayName();
            mUseSectionPageNumbering = ReaderManagerInstance.getInstance().getUseSectionPageNumbering();

            if(mCurrentPageGroup != null && mCurrentPageGroup.getPage() != null) {
                mStartPage = mCurrentPageGroup.getPage().getPageNum();
            }

            mConfig = ReaderManagerInstance.getInstance().getConfigManager().getConfig().pageBrowser;
            skipUpdateLabel = false;

        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Registers for actions, then styles and wires each view. The background, dividers, close
     * button, carousel, tab strip and jump labels are each handled only when their views exist.
     * Colours come from the styling manager, with the page browser config values as defaults.
     */
    @Override
    public void setupComponents() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);

            IStylingManager manager = ReaderManagerInstance.getInstance().getStylingManager();

            if (mRootView != null && mConfig != null) {
                int backgroundColor = mConfig.settings.backgroundColor;
                if(manager != null){
                    backgroundColor = manager.getColor("reader_primary_dark", backgroundColor);
                }

                // A non-zero radius is given in dp and converted to pixels, so 8 dp at density 2
                // becomes 16 px. GradientDrawable radii come in x/y pairs for top-left, top-right,
                // bottom-right and bottom-left, so only the top corners are rounded. Flat design
                // zeroes all of them.
                if (mConfig.settings.bkgCornerRadius != 0) {

                    int cornerRadius = (int)
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mConfig.settings.bkgCornerRadius, getResources().getDisplayMetrics());
                    GradientDrawable mGradient = (GradientDrawable) getResources().getDrawable(R.drawable.background_curved);
                    mGradient.setColor(backgroundColor);
                    if(isFlatDesign()){
                        mGradient.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                    }else {
                        mGradient.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
                    }
                    mRootView.setBackground(mGradient);
                } else {
                    mRootView.setBackgroundColor(backgroundColor);
                }
            }

            if(mConfig != null && manager != null) {
                int color = manager.getColor("reader_text_primary", mConfig.settings.textColor);
                if (mDivider1 != null) {
                    mDivider1.setBackgroundColor(color);
                }
                if (mDivider2 != null) {
                    mDivider2.setBackgroundColor(color);
                }
            }

            if (mCloseBtn != null) {

                if (mCloseBtn instanceof TextView) {
                    if(mConfig != null && manager != null) {
                        int textColour =  manager.getColor("reader_text_primary", mConfig.settings.textColor);
                        ((TextView) mCloseBtn).setTextColor(textColour);
                    }
                }

                // Closing is requested through the action manager with the edition GUID, not by
                // removing the fragment here.
                mCloseBtn.setOnClickListener(v -> {
                    try {
                        if (usable()) {
                            Action action = new Action(Action.ActionName.CLOSE_VIEW, Action.ActionTarget.PAGE_BROWSER.name());
                            action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                            ReaderManagerInstance.getInstance().getActionManager().notify(action);
                        }
                    } catch (Exception ex) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        exception.setInternalException(ex);
                        ReaderManager.reportError(exception);
                    }
                });
            }

            if (mImageCarouselView != null) {
                mImageCarouselView.setUsePageDisplayName(mUsePageDisplayName);
                mImageCarouselView.setShowPageNumbers(isShowPageNumbers());
                mImageCarouselView.enableItemDecoration(mApplyItemDecoration);
                mImageCarouselView.setImageClickListener(new OnClickedIndexListener() {
                    @Override
                    public void onClick(View view, int index) {
                        try {
                            onIndexClickedListener(view, index);
                        } catch (Exception ex) {
                            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            exception.setInternalException(ex);
                            ReaderManager.reportError(exception);
                        }
                    }
                });
                mImageCarouselView.setPopup(mIsPopup);
                // A user swipe to a valid position syncs the section tab with the page. On every
                // change, the jump controls are shown only when skipping is enabled and the
                // section list exists and is empty.
                mImageCarouselView.setOnMainImageChangedListener((position, fromUser) -> {
                    try {
                        if (position > -1 && fromUser) {
                            T page = getPageForPosition(position);
                            if (page != null) {
                                updateTabs(page);
                            }
                        }

                        int visibility = mVisibility;
                        if (mEnableSkipBtns && mSections != null && mSections.size() == 0) {
                            visibility = View.VISIBLE;
                        }

                        if (mJumpControlsView != null) {
                            mJumpControlsView.setVisibility(isEnableSkipBtns() ? visibility : mVisibility);
                        }

                        if (mJumpToStartBtn != null && mJumpToStartIv != null) {
                            // hide the jump-to-start controls near the start
                            int startVisibility = (mEnableSkipBtns && position < JUMP_TO_EDGE_PAGE_LIMIT) ? mVisibility : visibility;
                            mJumpToStartBtn.setVisibility(startVisibility);
                            mJumpToStartIv.setVisibility(startVisibility);
                        }

                        if (mJumpToEndBtn != null && mJumpToEndIv != null) {
                            // hide the jump-to-end controls near the end
                            if (mEnableSkipBtns && position > mPages.size() - 1 - JUMP_TO_EDGE_PAGE_LIMIT) {
                                visibility = mVisibility;
                            }
                            mJumpToEndBtn.setVisibility(visibility);
                            mJumpToEndIv.setVisibility(visibility);
                        }
                    } catch (Exception ex) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        exception.setInternalException(ex);
                        ReaderManager.reportError(exception);
                    }
                });
                mImageCarouselView.setImageOptions(buildImageOptions());
            }

            // Tab listeners are attached only when the strip is shown. Reselecting a tab calls
            // onSectionTabSelected just as a new selection does, and an unselected tab goes back
            // to the default appearance.
            if (mSectionTabs != null && mShowTabStrip) {
                mTabs = new SparseIntArray();
                setTabColours();
                mSectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        try {
                            onSectionTabSelected(tab);
                        } catch (Exception ex) {
                            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            exception.setInternalException(ex);
                            ReaderManager.reportError(exception);
                        }
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        try {
                            onSectionTabSelected(tab);
                        } catch (Exception ex) {
                            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            exception.setInternalException(ex);
                            ReaderManager.reportError(exception);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        try {
                            setTabAppearance(tab, false);
                        } catch (Exception ex) {
                            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            exception.setInternalException(ex);
                            ReaderManager.reportError(exception);
                        }
                    }
                });
            }

            // The title, jump labels and tints share one text colour. Labels come from string
            // resources, then translations override them. Popup mode switches to article labels
            // and their translations.
            if(mTitleTV != null) {

                if (mConfig != null && manager !=null) {
                    int color =  manager.getColor("reader_text_primary", mConfig.settings.textColor);
                    mTitleTV.setTextColor(color);
                    if (mJumpToStartBtn != null) {
                        mJumpToStartBtn.setTextColor(color);
                    }

                    if(mJumpToStartBtn != null) {
                        manager.setViewTint(mJumpToStartIv, color);
                    }

                    if (mJumpToEndBtn != null) {
                        mJumpToEndBtn.setTextColor(color);
                    }

                    if(mJumpToEndIv != null) {
                        manager.setViewTint(mJumpToEndIv, color);
                    }
                }

                String jumpToStart = getResources().getString(R.string.pageBrowser_jumpToStart_page);
                String jumpToEnd = getResources().getString(R.string.pageBrowser_jumpToEnd_page);
                PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
                if (translations != null) {
                    if (PSUtils.isValidString(translations.frontPage)) {
                       jumpToStart = translations.frontPage;
                    }

                    if (PSUtils.isValidString(translations.backPage)) {
                        jumpToEnd = translations.backPage;
                    }
                }



                if (mIsPopup) {
                    jumpToStart = getResources().getString(R.string.pageBrowser_jumpToStart_article);
                    jumpToEnd = getResources().getString(R.string.pageBrowser_jumpToEnd_article);
                    if (translations != null) {
                        if (PSUtils.isValidString(translations.firstArticle)) {
                            jumpToStart = translations.firstArticle;
                        }
                        if (PSUtils.isValidString(translations.lastArticle)) {
                            jumpToEnd = translations.lastArticle;
                        }
                    }
                }

                mJumpToStartBtn.setText(jumpToStart);
                mJumpToEndBtn.setText(jumpToEnd);
            }

        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Finds the views and applies the show flags. Close and title text and fonts are set only when
     * the top strip is shown. When the top strip is off, all jump controls take the hidden
     * visibility.
     */
    @Override
    public void setupViews(View rootView) {
        try {
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            mCloseBtn = rootView.findViewById(R.id.pageBrowser_close);

            if (mCloseBtn != null) {
                int visibility = mShowClose ? View.VISIBLE : mVisibility;

                if (mShowTopStrip && mCloseBtn instanceof TextView) {
                    TextView textView = ((TextView)mCloseBtn);
                    if(translations != null && PSUtils.isValidString(translations.close)){
                        textView.setText(translations.close);
                    }

                    if(mPrimaryFont != null){
                        textView.setTypeface(mPrimaryFont);
                    }

                }

                mCloseBtn.setVisibility(visibility);
            }

            mTitleTV = rootView.findViewById(R.id.pageBrowser_title);

            if(mTitleTV != null) {
                int visibility = mShowTopTitle ? View.VISIBLE : mVisibility;

                if (mShowTopStrip) {
                    if(translations != null && PSUtils.isValidString(translations.pageBrowser)){
                        mTitleTV.setText(translations.pageBrowser);
                    }

                    if(mPrimaryFont != null){
                        mTitleTV.setTypeface(mPrimaryFont);
                    }
                }
                mTitleTV.setVisibility(visibility);
            }

            mSectionTabs = rootView.findViewById(R.id.pageBrowser_sections);
            mDivider1 = rootView.findViewById(R.id.pageBrowser_divider1);
            mDivider2 = rootView.findViewById(R.id.pageBrowser_divider2);


            if (!mShowDividers) {
                if (mDivider1 != null) {
                    mDivider1.setVisibility(mVisibility);
                }
                if (mDivider2 != null) {
                    mDivider2.setVisibility(mVisibility);
                }
            }

            mImageCarouselView = rootView.findViewById(R.id.pageBrowser_imageCarousel);

            // One start and one end listener are shared by the text and icon of each control, so
            // either one triggers the same jump.
            View.OnClickListener jumpStartClick = v -> jumpToEdge(true);
            View.OnClickListener jumpEndClick = v -> jumpToEdge(false);


            mJumpToStartBtn =  rootView.findViewById(R.id.pageBrowser_jumpToStartTv);
            if(mJumpToStartBtn != null) {
                mJumpToStartBtn.setOnClickListener(jumpStartClick);
                if(!mShowTopStrip) {
                    mJumpToStartBtn.setVisibility(mVisibility);
                }
            }

            mJumpToEndBtn = rootView.findViewById(R.id.pageBrowser_jumpToEndTv);
            if(mJumpToEndBtn != null){
                mJumpToEndBtn.setOnClickListener(jumpEndClick);
                if(!mShowTopStrip) {
                    mJumpToEndBtn.setVisibility(mVisibility);
                }
            }

            mJumpToStartIv =  rootView.findViewById(R.id.pageBrowser_jumpToStartIv);
            if(mJumpToStartIv != null) {
                mJumpToStartIv.setOnClickListener(jumpStartClick);
                if(!mShowTopStrip) {
                    mJumpToStartIv.setVisibility(mVisibility);
                }
            }

            mJumpToEndIv = rootView.findViewById(R.id.pageBrowser_jumpToEndIv);
            if(mJumpToEndIv != null){
                mJumpToEndIv.setOnClickListener(jumpEndClick);
                if(!mShowTopStrip) {
                    mJumpToEndIv.setVisibility(mVisibility);
                }
            }

        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * The title view also serves as the page-number label.
     */
    public void updatePageNumber(String label){
       mTitleTV.setText(label);
    }

    /**
     * Rebuilds the section list and tabs in ascending start-page order, keeping one section per
     * start page, with later duplicates winning. It returns the same sections in descending order.
     * Example: start pages 1, 5, 3, 5 give tabs for 1, 3 and the last 5, and return 5, 3, 1. It
     * returns null when there are no sections or on error.
     */
    public ArrayList<ReaderSection> updateSectionTabs(){
        try {
            ArrayList<ReaderSection> reversedSections = new ArrayList<ReaderSection>();
            if (mSections != null && mSections.size() > 0) {
                // one section per start page, ordered by start page
                SparseArray<ReaderSection> sections = new SparseArray<ReaderSection>();
                for (ReaderSection section : mSections) {
                    sections.put(section.startPage, section);
                }

                int total = sections.size();

                mSections.clear();
                mSectionTabs.removeAllTabs();

                for (int i = 0; i < total; i++) {
                    ReaderSection section = sections.get(sections.keyAt(i));
                    mSections.add(section);
                    TabLayout.Tab tab = mSectionTabs.newTab();
                    tab.setText(getTextForSectionTab(section));
                    updateTab(tab);
                    mSectionTabs.addTab(tab);
                    reversedSections.add(section);
                }
                Collections.reverse(reversedSections);
                return reversedSections;
            }
        }catch(Exception ex){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));

        }
        return null;
    }

    /**
     * Centres the tab text and applies the default tab font. The tab is left unchanged when no
     * font or no TextView is found.
     */
    public void updateTab(TabLayout.Tab tab) {
        try {
            Typeface selectedTypeface = getDefaultTabTypeface();
            if (selectedTypeface != null) {
                TextView textView = findTextViewForTab(tab.view);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                    textView.setTypeface(selectedTypeface);
                }
            }
        }catch(Exception ex){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }

    }


    /**
     * Selects the section tab for a page only when it is not already selected, so a swipe within a
     * section triggers no tab callback. The flag is cleared first, so the resulting selection
     * callback can be told apart from a user tap.
     */
    public void updateTabs(final T item){
        try {
            TabLayout.Tab tab = findTabForPage(item);
            if (tab != null && !tab.isSelected()) {
                allowOnTabSelected = false;
                tab.select();
            }
        } catch (Exception ex) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }






}

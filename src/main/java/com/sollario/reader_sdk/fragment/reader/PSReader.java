package com.sollario.reader_sdk.fragment.reader;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.pageprompt.PSPageSelectPrompt;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.DownloadEditionDialog;
import com.soldebex.pdf.ActionParameter;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.utils.ActionUtils;
import com.soldebex.sdf.Obj;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base Reader implementation that holds basic functionality of a reader fragment
 * @param <T> the type of page collection shown by the reader
 */
public abstract class PSReader<T extends PageCollection> extends BaseFragment implements
        IReader<T>, ReaderActionListener {
    private static final String TAG = "PS_PSReader";

    public static String PAGE_NUM_DPS = " & ";
    public static String PAGE_NUM_SEPARATOR = " / ";

    protected boolean alreadyTrackedOpening = false;
    protected boolean isTrackingDone;

    protected PageCallback mPageCallback;

    protected View mVideoPlayerView;

    protected View mPagerBlocker;

    protected boolean mChangingOrientation;
    protected boolean mChangingFitToWidth;
    protected boolean mChangingCollection;

    protected DownloadEditionDialog mDownloadEditionDialog;

    protected BaseReaderPage mCurrentPage;
    @Nullable
    public BaseReaderPage mPreviousPage;

    protected PSPageSelectPrompt mPageSelectPrompt;

    protected Map<String, LiveData<? extends BaseReaderPage>> mObservedPages;

    protected int mPostLoadPageJumpNum = -1;
    protected FragmentManager mPopupFragmentManager;
    protected ReaderLoadListener mLoadListener;
    protected ViewPager.OnPageChangeListener mOnPageChangeListener;
    protected boolean mContentLoaded;
    protected boolean mBlockReaderLoad;

    protected PagesAdapter mPagesAdapter;

    protected PageGroup mCurrentPageGroup;
    protected PageGroup mPreviousPageGroup;
    protected PageGroup mNextPageGroup;
    protected PageGroups mPageGroups;
    protected PageGroup mPreviouslyViewedPageGroup;

    protected int mCurrentPageIndex;
    protected int mPreviousPageIndex;
    protected int mNextPageIndex;
    protected int mPreviouslyViewedPageIndex;
    protected int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
    protected int mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;

    protected boolean isBroadsheet;
    protected boolean isFitToWidth;
    protected boolean forceSinglePageSpread;
    protected boolean forceDualPageSpread;
    protected boolean isDualPageSpread;
    protected T mPageCollection;
    protected T mPreviousCollection;
    protected ReaderPager mViewPager;

    protected String mPageType;
    protected PageZero mPageZero;
    protected String mCurrentPageId;

    protected volatile boolean mActionInProgress = false;
    protected final Runnable mResetActionInProgressRunnable = this::resetActionInProgress;
    protected final Runnable mLoadContentRunnable = this::loadContentNow;

    protected boolean mPageGroupsNeedUpdate;
    protected boolean mInsertPageZero;
    protected boolean wasFitToWidth;
    protected int mBgColor = Color.TRANSPARENT;
    protected ContentOptions mContentOptions;
    protected boolean mRequireSoldeBex = true;
    protected boolean pageBrowserIsVisible = false;

    @Override
    public boolean canGoBack() {
        if (mVideoPlayerView != null) return true;
        if (mPageSelectPrompt != null && !mPageSelectPrompt.isHidden()) return true;
        if (mDownloadEditionDialog != null && !mDownloadEditionDialog.isHidden()) return true;

        return false;
    }

    /**
     * Consumes every PDF link action, since it always returns true. While an action is in
     * progress, further links are ignored, but each call still schedules its own reset after
     * Consts.ACTION_DELAY, including calls that were ignored.
     */
    private boolean interceptPdfLink(final ActionParameter ap, PDFViewCtrl pdfViewCtrl) {
        // The flag is volatile because it is set from the PDF action callback and cleared from a
        // runnable posted to mHandler.
        if (!mActionInProgress) {
            mActionInProgress = true;
            try {
                com.soldebex.pdf.Action action = ap.getAction();
                if (action.getType() == com.soldebex.pdf.Action.e_URI) {
                    Obj uriObj = action.getSDFObj().findObj("URI");
                    if (uriObj != null) {
                        String url = uriObj.getAsPDFText();

                        if (!TextUtils.isEmpty(url)) {
                            //Strip the scheme from embedded media object data:
                            if (url.startsWith("http://{")) url = url.replaceFirst("http://", "");

                            if (url.startsWith("{")) {
                                MediaObject mediaObject = MediaObject.fromString(url);
                                // Any URI that does not parse into a MediaObject is consumed
                                // without doing anything.
                                if (mediaObject != null) {
                                    handleOverlayClicked(mediaObject);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cex.setInternalException(th);
                ReaderManager.reportError(cex);
            }
        }
        // Allow further actions again after a short delay
        mHandler.postDelayed(mResetActionInProgressRunnable, Consts.ACTION_DELAY);
        return true;
    }

    /**
     * Clears the guard, then broadcasts BLOCK_FURTHER_ACTIONS with STATE false so listeners know
     * actions are allowed again. The broadcast carries the current page and edition params.
     */
    private void resetActionInProgress() {
        try {
            mActionInProgress = false;
            Action action = new Action(Action.ActionName.BLOCK_FURTHER_ACTIONS, TAG);
            action.addParam(Action.ActionParam.STATE, Boolean.FALSE);
            addPageParams(action, getCurrentPage());
            addDefaultParams(action);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    private void loadContentNow() {
        loadContent(true);
    }

    private void onBackButtonClicked(View view) {
        if (canGoBack()) {
            goBack();
            return;
        }
        getActivity().onBackPressed();
    }

    private static void requestAccessibilityFocus(View view, PageFragment fragment) {
        try {
            boolean focusable = view.isFocusable();
            view.hasFocus();
            boolean accessibilityFocused = view.isAccessibilityFocused();
            if (focusable && !accessibilityFocused && fragment.usableAndResumed()) {
                view.requestFocus();
                view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    private void showPageAtIndex(int index) {
        try {
            // Animate only when moving to an adjacent page
            mViewPager.setCurrentItem(index, Math.abs(mViewPager.getCurrentItem() - index) == 1);
        } catch (Throwable th) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, th));
        }
    }

    @SuppressWarnings("unchecked")
    private void deliverObservedCollection(PageCollection collection) {
        try {
            if (collection != null) {
                onCollectionObserved((T) collection);
                return;
            }
            Log.d(TAG, "observeCollection: else");
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    private void onCollectionChanged(PageCollection collection) {
        Log.d(TAG, "observeCollection: ");
        PSThreadManager.getInstance().submit(() -> deliverObservedCollection(collection), "observeCollection");
    }

    /**
     * Removes every observer this fragment registered on the LiveData before observing it again.
     * Repeated calls therefore never stack duplicate deliveries. A null LiveData is skipped, with
     * a warning only in debug builds.
     */
    private void observeLiveCollection(LiveData data) {
        try {
            if (data != null) {
                if (data.hasObservers()) {
                    data.removeObservers(this);
                }
                data.observe(this, collection -> onCollectionChanged((PageCollection) collection));
                return;
            }
            if (PSUtils.isDebug()) {
                Log.w(TAG, "liveCollection was null, is content still observed?");
            }
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Updates apply only to the page whose id matches mCurrentPageId; changes to any other
     * observed page are dropped.
     */
    private void onObservedPageChanged(ReaderPage page) {
        try {
            if (page != null && page.getId().equals(mCurrentPageId)) {
                updatePageContent(page);
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Returns "" both when no collection is loaded and when reading the guid throws, so callers
     * cannot tell the two cases apart.
     */
    private String getEditionGuidOrEmpty() {
        try {
            if (mPageCollection != null) {
                return mPageCollection.getEditionGuid();
            }
            return "";
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
            return "";
        }
    }

    private void setPagerBlockerVisible() {
        mPagerBlocker.setVisibility(View.VISIBLE);
    }

    private void setPagerBlockerGone() {
        mPagerBlocker.setVisibility(View.GONE);
    }

    public boolean allowLandscapeOverride() {
        return true;
    }

    /**
     * Adds FLAG_SECURE to the window when requested and not already set.
     */
    public void applyFlagSecure(boolean secure) {
        try {
            final Window window = getActivity().getWindow();
            getActivity().getWindowManager();
            WindowManager.LayoutParams attributes = window.getAttributes();

            //Check previous flag settings:
            final int settings = attributes.flags;
            if (secure && (settings & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                return;
            }
            if (!secure && (settings & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                return;
            }

            if (secure) {
                //Disable screenshots using flag secure
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                window.getDecorView().isAttachedToWindow();
            }
        } catch (Throwable th) {
            final ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    public void assignActionCallback() {
        // Routes all PDF action intercepts through interceptPdfLink. This replaces whatever
        // callback ActionUtils held before.
        ActionUtils.getInstance().setActionInterceptCallback(this::interceptPdfLink);
    }

    /**
     * Chooses the prompt text from the action name. Any name other than ADD_BOOKMARK,
     * REMOVE_BOOKMARK or DOWNLOAD_PAGE gets the page-deleted message.
     */
    public void bookmarkSavePageAction(final Action action) {
        try {
            final PSLanguageTranslations translations = PSLanguageTranslations.getInstance();

            String message = action.getName().equals(Action.ActionName.ADD_BOOKMARK) ?
                    getString(R.string.reader_dialog_selectPage_message_bookmark) : action.getName().equals(Action.ActionName.REMOVE_BOOKMARK) ?
                    getString(R.string.reader_dialog_selectPage_message_bookmark_remove) : action.getName().equals(Action.ActionName.DOWNLOAD_PAGE) ?
                        getString(R.string.reader_dialog_selectPage_message_page_downloaded) : getString(R.string.reader_dialog_selectPage_message_page_deleted);

            final boolean isBookmark = action.getName().equals(Action.ActionName.ADD_BOOKMARK) || action.getName().equals(Action.ActionName.REMOVE_BOOKMARK);

            // Translated bookmark texts override the resource strings only when they are valid
            // strings. Download and delete messages are never translated here.
            if(translations != null && isBookmark){
                if(action.getName().equals(Action.ActionName.ADD_BOOKMARK) && PSUtils.isValidString(translations.dpsDescriptionBookmark)){
                    message = translations.dpsDescriptionBookmark;
                }else if(action.getName().equals(Action.ActionName.REMOVE_BOOKMARK) && PSUtils.isValidString(translations.dpsDescriptionRemoveBookmark)){
                    message = translations.dpsDescriptionRemoveBookmark;
                }
            }

            final String finalMsg = message;
            // Fetches the edition again by guid before prompting. This needs mPageCollection to be
            // non-null; otherwise the outer catch reports the error and no prompt is shown.
            ReaderManagerInstance.getInstance().getContentManager().getEdition(mPageCollection.getEditionGuid(), getPageType(), (IContentManager.IContentListener) new IContentManager.IContentListener<T>() {
                @Override
                public void failed(ContentException error) {
                    ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    cex.setInternalException(error);
                    ReaderManager.reportError(cex);
                }

                @Override
                public void deliverContent(final T pageCollection) {
                    try {
                        promptForDoublePage(pageCollection, isBookmark, finalMsg, action);
                    } catch (Throwable e) {
                        ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        cex.setInternalException(e);
                        ReaderManager.reportError(cex);
                    }
                }
            });
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    @Override
    public void addDefaultParams(final Action action) {
        try {
            if (mPageCollection != null) {
                action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                action.addParam(Action.ActionParam.EDITION_NAME, mPageCollection.getName());
                action.addParam(Action.ActionParam.PUBLICATION_GUID, mPageCollection.getPublicationId());
                action.addParam(Action.ActionParam.DATE, mPageCollection.getDate());
                action.addParam(Action.ActionParam.PAGE_COUNT, mPageCollection.getPageCount());

                if (mPageCollection instanceof ReaderEdition) {
                    ReaderEdition readerEdition = ((ReaderEdition) mPageCollection);
                    action.addParam(Action.ActionParam.PUBLICATION_NAME, readerEdition.getPublicationName());
                } else {
                    if (ReaderManagerInstance.getInstance() != null)
                        action.addParam(Action.ActionParam.PUBLICATION_NAME, ReaderManagerInstance.getInstance().getPublicationNameFromGuid(mPageCollection.getPublicationId()));
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void addExtraContentOptions(ContentOptions contentOptions) {
    }

    public void addPageParams(final com.sollario.reader_sdk.component.action.Action action, BaseReaderPage page) {
        // A null action or page is ignored silently.
        if (action == null || page == null) return;
        try {
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE_NUM, page.getPageNum());
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE_GUID, page.getPageId());
            addSectionName(action, page);

            //Do not override a page already set on the action
            if (action.getParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE) == null) {
                action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE, page);
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void addParams(final com.sollario.reader_sdk.component.action.Action action) {
        if (action == null) return;
        try {
            HashMap<com.sollario.reader_sdk.component.action.Action.ActionParam, Object> params = (action.getParams() != null ? action.getParams() : new HashMap<>());
            // These actions also carry the edition and current page identifiers
            switch (action.getName().ordinal()) {
                case 2:
                case 3:
                case 5:
                case 6:
                case 34:
                case 35:
                case 40:
                case 41:
                    params.put(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                    params.put(Action.ActionParam.PAGE_GUID, getCurrentPage().getPageId());
                    params.put(Action.ActionParam.PAGE_NUM, getCurrentPage().getPageNum());
                    break;
                default:
                    break;
            }
            action.setParams(params);
        } catch (Throwable t) {
            final ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(t);
            ReaderManager.reportError(cex);
        }
    }

    public com.sollario.reader_sdk.component.action.Action addSectionName(final com.sollario.reader_sdk.component.action.Action action, final BaseReaderPage page) {
        try {
            String sectionName = null;

            // A non-empty TemplatePage section takes precedence over the edition's section list.
            if (page instanceof TemplatePage && !TextUtils.isEmpty(((TemplatePage) page).getSection()))
                sectionName = ((TemplatePage) page).getSection();
            else if (mPageCollection instanceof ReaderEdition) {
                List<ReaderSection> sections = ((ReaderEdition) mPageCollection).getSections();

                if (sections != null && sections.size() > 0) {
                    // Scans from the last section backward and takes the first one whose startPage
                    // is at or below the page number. This relies on the sections being in
                    // ascending startPage order. With starts 1, 5 and 12, page 7 maps to the
                    // section starting at 5. A page before every start gets no section name.
                    for (int index = (sections.size()) - 1; index >= 0; index--) {
                        //Check page, and section number.
                        ReaderSection section = sections.get(index);
                        if (page.getPageNum() >= section.startPage) {
                                sectionName = section.name;
                                break;
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(sectionName)) {
                action.addParam(Action.ActionParam.SECTION_NAME, sectionName);
            }
        } catch (Throwable e) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(e);
            ReaderManager.reportError(cex);
        }
        return action;
    }

    public boolean checkForceDPS(int limitToOrientation){
        // 2 is the value of Configuration.ORIENTATION_LANDSCAPE, so only a landscape limit forces
        // a dual page spread.
        if(limitToOrientation == 2){
            return true;
        }
        return false;
    }

    public void clearObservedPages() {
        if (mObservedPages != null) {
            mObservedPages.clear();
        }
    }

    @SuppressLint("ApplySharedPref")
    public void clearPostLoadPageJumpNum() {
        try {
            // -1 means no jump is pending after load.
            this.mPostLoadPageJumpNum = -1;
            ReaderPreferences.removeInternalPref(getPostLoadPageJumpNumKey());

            // When the app does not keep the last viewed page, every "_savedPageRef" entry is also
            // removed, for all editions and not just this one. commit() is synchronous, so the
            // keys are gone before this method returns.
            if (!getResources().getBoolean(R.bool.save_last_viewed_pnum)) {
                SharedPreferences prefs = ReaderPreferences.getInternalPrefs();
                Set<String> keys = prefs.getAll().keySet();

                SharedPreferences.Editor editor = prefs.edit();
                for (String key : keys) {
                    if (key.endsWith("_savedPageRef")) {
                        editor.remove(key);
                    }
                }
                editor.commit();
            }
        } catch (Throwable cex) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(cex);
            ReaderManager.reportError(ex);
        }
    }
}

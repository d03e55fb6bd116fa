package com.sollario.reader_sdk.fragment.reader;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sollario.psreadersdk.activity.search.DeferredCallRunnable;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.PSDataHolder;
import com.sollario.reader_sdk.component.listener.PageSelectedListener;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.pageprompt.PSPageSelectPrompt;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.DownloadEditionDialog;
import com.sollario.utilities.ColourUtils;
import com.sollario.utilities.Listeners;
import java.util.HashMap;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class PSReader <T extends PageCollection> extends BaseFragment implements IReader<T>, ReaderActionListener {

    private static final String TAG = PSReader.class.getSimpleName();

    protected T mPageCollection, mPreviousCollection;
    protected boolean mChangingCollection;
    protected ContentOptions mContentOptions;
    protected String mPageType;
    protected boolean mChangingFitToWidth;
    protected boolean forceDualPageSpread, isDualPageSpread, isFitToWidth;
    protected boolean forceSinglePageSpread;
    protected PageGroups mPageGroups;
    protected BaseReaderPage mCurrentPage;
    protected String mCurrentPageId;
    protected PageGroup mCurrentPageGroup, mNextPageGroup, mPreviousPageGroup, mPreviouslyViewedPageGroup;
    protected int mCurrentPageIndex, mNextPageIndex, mPreviousPageIndex, mPreviouslyViewedPageIndex;
    protected boolean mBlockReaderLoad;
    protected FragmentManager mPopupFragmentManager;
    protected ReaderPager mViewPager;
    protected PagesAdapter mPagesAdapter;
    protected PSPageSelectPrompt mPageSelectPrompt;
    protected DownloadEditionDialog mDownloadEditionDialog;
    protected ReaderLoadListener mLoadListener;
    protected int mPostLoadPageJumpNum = -1, mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED, mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;
    protected View mPagerBlocker;
    protected boolean wasFitToWidth;
    protected boolean alreadyTrackedOpening = false;

    public void promptForDownload(){
        try {
            // The download prompt is only considered when the config enables it, a dialog exists,
            // and the collection is not yet downloaded. If the dialog should not be shown it may
            // still start the download automatically.
            if(getConfig().showEditionDownloadOnRead && mDownloadEditionDialog != null){
                if(mPageCollection != null && !mPageCollection.isDownloaded()){
                    if(mDownloadEditionDialog.shouldShow(mPageCollection.getEditionGuid())){
                        // The blocker stays up while the dialog is visible and is hidden on either
                        // decision.
                        showPageBlocker();
                        mDownloadEditionDialog.setEditionGuid(mPageCollection.getEditionGuid());
                        mDownloadEditionDialog.setDecisionListener(new Listeners.CompleteFailedListener() {
                            @Override
                            public void complete() {
                                hidePageBlocker();
                                //Trigger download
                                triggerEditionDownloadFromPrompt();
                            }

                            @Override
                            public void failed() {
                                hidePageBlocker();
                            }
                        });
                        mDownloadEditionDialog.showView();
                    } else if(mDownloadEditionDialog.shouldAutoDownload()){
                        //Auto download edition
                        Log.w("Dana", "Downloading edition automatically...");
                        triggerEditionDownloadFromPrompt();
                    }
                }
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    public void pageZeroLoaded(){}

    // Swipe is re-enabled only when neither neighbouring group is blocked. If the next group has a
    // page, enabling waits for the security manager to allow access to that page; a failed check
    // leaves swipe off. Without a collection or next page, swipe is re-enabled straight away.
    public void onSwipePrevented(){
        if(!isSwipeBlocked(mNextPageGroup) && !isSwipeBlocked(mPreviousPageGroup)){
            if(mPageCollection != null && mNextPageGroup != null) {
                if (mNextPageGroup.getPage() != null) {
                    //Depending on access type, enabling swipe waits for security check
                    ReaderManagerInstance.getInstance().getSecurityManager().allowPageAccess(mPageCollection.getPublicationId(),
                            mPageCollection.getEditionGuid(), mNextPageGroup.getPage().getPageId(), new ISecurityCheckListener() {
                        @Override
                        public void success() {
                            //Turn back on swipe gesture
                            mViewPager.enablePageSwipe(true);
                        }

                        @Override
                        public void failed(ContentException exception) {

                        }
                    });
                } else {
                    //Turn back on swipe gesture
                    mViewPager.enablePageSwipe(true);
                }
            } else {
                //Turn back on swipe gesture
                mViewPager.enablePageSwipe(true);
            }
        }
    }

    // For a dual page group the user picks left, right or both pages; otherwise the single page is
    // toggled directly. mCurrentPageGroup must not be null on entry, else the exception is
    // reported and nothing is toggled.
    public void promptForDoublePage(T pageCollection, boolean isBookmark, String description, Action action){
        try {
            if(mCurrentPageGroup.isDualPage()){
                PageSelectedListener pageSelectedListener = new PageSelectedListener() {
                    @Override
                    public void bothPagesSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getLeft(), pageCollection, isBookmark, null);
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getRight(), pageCollection, isBookmark, null);
                            }
                        } catch (Throwable tr) {
                            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            e.setInternalException(tr);
                            ReaderManager.reportError(e);
                        }
                    }

                    @Override
                    public void leftPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getLeft(), pageCollection, isBookmark, null);
                            }
                        } catch (Throwable tr) {
                            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            e.setInternalException(tr);
                            ReaderManager.reportError(e);
                        }
                    }

                    @Override
                    public void rightPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getRight(), pageCollection, isBookmark, null);
                            }
                        } catch (Throwable tr) {
                            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            e.setInternalException(tr);
                            ReaderManager.reportError(e);
                        }
                    }
                };

                // Labels start from string resources and are replaced by translations when
                // present; for left and right the short translation wins over the "page" variant.
                String left = getString(R.string.left);
                String right = getString(R.string.right);
                String title = getString(R.string.ps_pageSelectPrompt_title);
                if(!isBookmark){
                    title = getString(R.string.ps_pageSelectPrompt_title_downloads);
                }
                String both = getString(R.string.ps_pageSelectPrompt_both);
                PSLanguageTranslations psLanguageTranslations = PSLanguageTranslations.getInstance();
                if(psLanguageTranslations != null) {
                    if (PSUtils.isValidString(psLanguageTranslations.left)) {
                        left = psLanguageTranslations.left;
                    } else if(!TextUtils.isEmpty(psLanguageTranslations.leftPage)){
                        left = psLanguageTranslations.leftPage;
                    }
                    if (PSUtils.isValidString(psLanguageTranslations.right)) {
                        right = psLanguageTranslations.right;
                    } else if(!TextUtils.isEmpty(psLanguageTranslations.rightPage)){
                        right = psLanguageTranslations.rightPage;
                    }
                    if(!TextUtils.isEmpty(psLanguageTranslations.bothPages)){
                        both = psLanguageTranslations.bothPages;
                    }
                    // A dual page spread title translation overrides everything; the bookmarks
                    // translation is only used for bookmarks and only when no such title exists.
                    if(!TextUtils.isEmpty(psLanguageTranslations.dpsTitle)){
                        title = psLanguageTranslations.dpsTitle;
                    } else if(isBookmark){
                        if(!TextUtils.isEmpty(psLanguageTranslations.bookmarks)) {
                            title = psLanguageTranslations.bookmarks;
                        }
                    }
                }
                // The in-layout prompt is used only when the config does not ask for a dialog and
                // a prompt view exists; otherwise a dialog is shown. The page blocker is shown
                // with the in-layout prompt so taps cannot reach the pager behind it.
                if(!ReaderManagerInstance.getInstance().getConfigManager().getUseDialogForPageSelectPrompt() && mPageSelectPrompt != null) {
                    setupPagePromptIcons();
                    mPageSelectPrompt.setTitle(title);
                    if (psLanguageTranslations != null && !TextUtils.isEmpty(psLanguageTranslations.whichPagesBookmark)) {
                        mPageSelectPrompt.setDescription(psLanguageTranslations.whichPagesBookmark);
                    } else {
                        mPageSelectPrompt.setDescription(description);
                    }
                    mPageSelectPrompt.setLeftPageText(left);
                    mPageSelectPrompt.setRightPageText(right);
                    mPageSelectPrompt.setBothPagesText(both);
                    mPageSelectPrompt.setPageSelectedListener(pageSelectedListener);
                    mPageSelectPrompt.setPageGroup(mCurrentPageGroup);
                    mPageSelectPrompt.showView();
                    showPageBlocker();
                } else {
                    PSUtils.showSelectPageDialog(getActivity(), description, left, right, pageSelectedListener, (ViewGroup) getView());
                }
            } else {
                // A PAGE_GUID string in the action's params takes precedence over the current
                // group's page, but only when it resolves to a reader page.
                BaseReaderPage page = mCurrentPageGroup.getPage();
                if(action != null){
                    HashMap<Action.ActionParam, Object> params = action.getParams();
                    if(params != null && params.containsKey(Action.ActionParam.PAGE_GUID)){
                        Object pageGuid = params.get(Action.ActionParam.PAGE_GUID);
                        if(pageGuid instanceof String){
                            BaseContent content = findContentByPageId((String) pageGuid);
                            if(content instanceof BaseReaderPage){
                                page = (BaseReaderPage) content;
                            }
                        }
                    }
                }
                if(page != null) {
                    ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(page, pageCollection, isBookmark, null);
                }
            }
        } catch(Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    // A null exception is replaced by an UNKNOWN one so listeners always get a value. With a
    // listener the failure goes to it; without one it is reported globally.
    public void readerLoadFailure(ContentException e) {
        try {
            ContentException exception = e;
            if (exception == null) {
                exception = new ContentException(ContentException.Reason.UNKNOWN, TAG);
            }
            if (mLoadListener != null) {
                exception.printStackTrace();
                mLoadListener.failed(exception);
            } else {
                ReaderManager.reportError(exception);
            }
        } catch (Throwable t) {
            // If handling itself threw, both the original failure and the new throwable are still
            // delivered, to the listener or as two separate reports.
            if (mLoadListener != null) {
                mLoadListener.failed(e);
                mLoadListener.failed(new ContentException(ContentException.Reason.UNKNOWN, TAG, t));
            } else {
                if (e != null) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(e);
                    ReaderManager.reportError(contentException);
                }
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
    }

    public void requestContentFocus(){
        try {
            if (mViewPager != null) {
                // mViewPager is checked but mPagesAdapter is used; a null adapter throws and is
                // reported by the catch.
                Fragment f = mPagesAdapter.getExistingFragment(mCurrentPageIndex);
                if (f instanceof PageFragment) {
                    PageFragment pageFragment = (PageFragment) f;
                    View v = pageFragment.getContentView();
                    if (v != null) {
                        // Content focus is requested after a 100 ms delay on the page's content
                        // view, giving the view time to be laid out.
                        v.postDelayed(new DeferredCallRunnable(17, v, pageFragment), 100);
                    }
                }
            }
        } catch (Exception e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(contentException);
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            mPagerBlocker = view.findViewById(R.id.readerPager_touchBlocker);
            if (mPagerBlocker != null) {
                // Tapping the touch blocker dismisses it.
                mPagerBlocker.setOnClickListener(v -> hidePageBlocker());
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores reader settings saved in the bundle. The edition itself is not stored, only its
        // guid, so it is fetched again and handed to onRestoredEditionObtained(); failure goes to
        // the load listener if there is one.
        if (savedInstanceState != null) {
            try {
                alreadyTrackedOpening = savedInstanceState.getBoolean("trackedopening");
                mContentOptions = (ContentOptions) savedInstanceState.getParcelable("contentoptions");
                mPageType = savedInstanceState.getString("pagetype");
                forceDualPageSpread = savedInstanceState.getBoolean("forcedualpagespread");
                isDualPageSpread = savedInstanceState.getBoolean("dualpagespread");
                isFitToWidth = savedInstanceState.getBoolean("fitToWidth");
                wasFitToWidth = savedInstanceState.getBoolean("wasFitToWidth");
                mPostLoadPageJumpNum = savedInstanceState.getInt("postloadpagejump");
                mCurrentOrientation = savedInstanceState.getInt("currentorientation");
                mPreviousOrientation = savedInstanceState.getInt("previousorientation");
                mCurrentPageId = savedInstanceState.getString("currentpageid");
                mCurrentPageIndex = savedInstanceState.getInt("currentpageindex");
                mPreviouslyViewedPageIndex = savedInstanceState.getInt("previouspageindex");
                String editionGuid = savedInstanceState.getString("editionguid");
                if (!TextUtils.isEmpty(editionGuid)) {
                    //Fetch the edition again so the reader can be restored with it
                    ReaderManagerInstance.getInstance().getContentManager().getEdition(editionGuid,
                            (IContentManager.IContentListener) new IContentManager.IContentListener<T>() {
                        @Override
                        public void failed(ContentException e) {
                            if (mLoadListener != null) {
                                mLoadListener.failed(e);
                            }
                        }

                        @Override
                        public void deliverContent(T collection) {
                            onRestoredEditionObtained(collection);
                        }
                    });
                }
            } catch (Throwable t) {
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(t);
                ReaderManager.reportError(e);
            }
        }
    }


    @Override
    public void setPopupFragmentManager(FragmentManager fragmentManager) {
        this.mPopupFragmentManager = fragmentManager;
    }

    // Puts every page index back to -1 and every page reference to null, which is the "nothing
    // loaded" state the rest of the reader checks for. The adapter is destroyed before being
    // dropped so its fragments are released.
    @Override
    public void resetContents(){
        mPostLoadPageJumpNum = -1;
        mCurrentPage = null;
        mCurrentPageId = null;
        mCurrentPageGroup = null;
        mCurrentPageIndex = -1;
        mNextPageGroup = null;
        mNextPageIndex = -1;
        mPreviousPageGroup = null;
        mPreviousPageIndex = -1;
        mPreviouslyViewedPageGroup = null;
        mPreviouslyViewedPageIndex = -1;
        mPageGroups = null;
        if(mPagesAdapter != null) {
            mPagesAdapter.onDestroy();
        }
        mPagesAdapter = null;
        clearObservedPages();
        mPageCollection = null;
        // The previous collection is only dropped when no load listener is attached; with a
        // listener it survives the reset so a collection change can still refer to it.
        if(mLoadListener == null){
            mPreviousCollection = null;
        }

        // Clears the edition handed over through the shared data holder and the tracking manager's
        // current edition and page, so nothing later reports the old edition after a reset.
        PSDataHolder.getInstance().removeData("arg_edition");
        ReaderManagerInstance.getInstance().getTrackingManager().setCurrentEdition(null);
        ReaderManagerInstance.getInstance().getTrackingManager().setCurrentPage(null);
    }


    @Override
    public void setBackgroundColorValue(String backgroundColor) {
        try {
            setBackgroundColorValue((ColourUtils.parseColour(backgroundColor)));
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    public void setBackgroundColor(int backgroundColor){
        try {
            if(mViewPager != null){
                mViewPager.setBackgroundColor(backgroundColor);
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void setPostLoadPageJumpNum(int pageNum) {
        try {
            if(pageNum >= 0){
                mPostLoadPageJumpNum = pageNum;
                ReaderPreferences.addInternalPref(getPostLoadPageJumpNumKey(), pageNum);
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    public boolean savePSConfig(){
        return false;
    }

    @Override
    public void setDualPageSpread(boolean isDualSpread, boolean shouldCompleteOnSpreadView) {
        isDualPageSpread = isDualSpread;
    }

    // wasFitToWidth holds the value before this call, except on first load where it takes the new
    // value, so the change check below still fires once via isFirstLoad(). Example: not first
    // load, isFitToWidth true, call with false gives wasFitToWidth true and notifies; calling with
    // true again notifies nothing.
    @Override
    public void setFitToWidth(boolean shouldFitToWidth, boolean immediately){
        try {
            // Any fit-to-width change marks the opening as already tracked.
            alreadyTrackedOpening = true;
            if(isFirstLoad()){
                wasFitToWidth = shouldFitToWidth;
            } else {
                wasFitToWidth = isFitToWidth;
            }
            isFitToWidth = shouldFitToWidth;
            if(wasFitToWidth != shouldFitToWidth || isFirstLoad()) {
                mChangingFitToWidth = true;
                //set as hash map param
                Action action = new Action(Action.ActionName.UPDATED_FIT_TO_WIDTH, TAG);
                action.addParam(Action.ActionParam.FIT_TO_WIDTH, isFitToWidth);
                addPageParams(action, mCurrentPage);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable t){
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setContentOptions(ContentOptions contentOptions){
        mContentOptions = contentOptions;
    }

    @Override
    public void setBlockReaderLoad(boolean shouldBlockReaderLoad){
        mBlockReaderLoad = shouldBlockReaderLoad;
    }

    @Override
    public void setPageType(String pageType){
        mPageType = pageType;
    }

    // Forcing dual spread and forcing single spread exclude each other: turning one on turns the
    // other off. Each setter only calls the other with false, so the pair cannot recurse past one
    // step.
    @Override
    public void setForcedDualPageSpread(boolean forceDualPageSpread) {
        this.forceDualPageSpread = forceDualPageSpread;
        if(this.forceDualPageSpread){
            setForcedSinglePageSpread(false);
        }
    }

    @Override
    public void setForcedSinglePageSpread(boolean forceSinglePageSpread) {
        this.forceSinglePageSpread = forceSinglePageSpread;
        if(this.forceSinglePageSpread){
            setForcedDualPageSpread(false);
        }
    }

    @Override
    public void setPageCollection(T pageCollection) {
        try {
            // A null pageCollection throws here and is reported through the catch, leaving the
            // reader's state unchanged.
            Log.d(TAG, "setEdition: " + pageCollection.getEditionGuid());
            // Only a collection with a different id counts as a change: the old one is tracked as
            // closed and kept as the previous collection. Setting the same collection again leaves
            // mChangingCollection untouched.
            if(mPageCollection != null && !mPageCollection.getId().equals(pageCollection.getId())){
                trackEditionClosed();
                mChangingCollection = true;
                mPreviousCollection = mPageCollection;
            } else if(mPageCollection == null){
                //mark changing collection when first time instantiating
                mChangingCollection = true;
            }
            // The current page number is read before resetContents() clears the page state; after
            // the reset it would always come back empty, so the order here is required to remember
            // where the reader was.
            int pageNum = getCurrentPageNum();
            if(pageNum > -1 && getResources().getBoolean(R.bool.save_last_viewed_pnum)){
                setPostLoadPageJumpNum(pageNum);
            }
            // resetContents() sets mPageCollection to null, so the new collection must be assigned
            // after it, never before.
            resetContents();
            mPageCollection = pageCollection;
            if(ReaderManagerInstance.getInstance() != null && mPageCollection instanceof ReaderEdition){
                ReaderManagerInstance.getInstance().mapPubGuidToPubName(mPageCollection.getPublicationId(), ((ReaderEdition) mPageCollection).getPublicationName());
            }
            getContext();
            // Crashlytics is only written to when at least one FirebaseApp is present; calling its
            // instance with none initialised would throw, and that throw would land in the catch
            // below and skip nothing further, but the log breadcrumb would be lost.
            if(!FirebaseApp.c().isEmpty()) {
                FirebaseCrashlytics.getInstance().b(this.getClass().getSimpleName() + ".setPageCollection: " + mPageCollection.getId());
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }
}

package com.sollario.reader_sdk.fragment.reader;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import androidx.lifecycle.LiveData;
import com.sollario.psreadersdk.activity.search.DeferredCallRunnable;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.DownloadEditionDialog;
import java.util.Map;

public abstract class PSReader<T extends PageCollection> extends BaseFragment implements IReader<T>, ReaderActionListener {

    private static final String TAG;

    //VIEW
    protected View mPagerBlocker;

    protected boolean isFitToWidth;
    protected boolean wasFitToWidth;
    protected boolean isDualPageSpread;
    protected boolean forceSinglePageSpread;
    protected boolean forceDualPageSpread;
    protected boolean isBroadsheet;

    protected ReaderPager mViewPager;

    protected PagesAdapter mPagesAdapter;
    protected PageGroups mPageGroups;
    protected int mCurrentPageIndex;
    protected BaseReaderPage mCurrentPage;
    protected PageZero mPageZero;
    protected ContentOptions mContentOptions;
    protected boolean mInsertPageZero;
    protected DownloadEditionDialog mDownloadEditionDialog;

    protected int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
    protected boolean mChangingCollection;
    protected boolean mChangingOrientation;
    protected boolean mChangingFitToWidth;
    protected boolean mBlockReaderLoad;
    protected volatile boolean mActionInProgress = false;
    protected final Runnable mResetActionInProgressRunnable = new ReaderTaskRunnable(this, 1);
    protected final Runnable mLoadContentRunnable = new ReaderTaskRunnable(this, 2);

    protected boolean mPageGroupsNeedUpdate;

    protected T mPageCollection;
    protected PageCallback mPageCallback;
    protected Map<String, LiveData<? extends BaseReaderPage>> mObservedPages;
    protected ReaderLoadListener mLoadListener;

    protected boolean alreadyTrackedOpening = false;
    protected boolean pageBrowserIsVisible = false;

    public void loadReader() {
        try {
            if(isFirstLoad()) {
                loadSettings();
            }
            // The PDF zoom level is reset to 0 on every load, so no zoom carries over into a new
            // layout.
            PSUtils.setCurrentPDFZoomLevel(0);
            // This records whether the orientation differs from the last one seen;
            // onOrientationChanged gets false on the first load so it can set up without treating
            // it as a rotation.
            mChangingOrientation = updateOrientation(getResources().getConfiguration().orientation);
            if(mChangingOrientation || isFirstLoad()) {
                onOrientationChanged(!isFirstLoad());
            }
            // A fit-to-width change alters page grouping, so the groups are marked stale and
            // rebuilt below when the collection itself is unchanged.
            if(mChangingFitToWidth) {
                mPageGroupsNeedUpdate = true;
                Log.d(TAG, "loadReader: mChangingFitToWidth true");
            }
            // An empty map of observed pages is treated like a collection change and forces a full
            // reload, while a null map does not.
            if(mChangingCollection || (mObservedPages != null && mObservedPages.size() == 0)) {
                loadCollection();
            } else  if(mPageGroupsNeedUpdate) {
                loadPages(mPageGroups, shouldBeDualPageSpread(), ReaderManagerInstance.getInstance().isRightToLeftMode());
            }
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }


    @Override
    public boolean isReaderLoadBlocked(){
        return mBlockReaderLoad;
    }

    public void loadAdapter() {
        try {
            mPagesAdapter = createPagesAdapter();
            mPagesAdapter.setPageCallback(mPageCallback);
            mPagesAdapter.setUniqueIdChecker(new ReaderCallbacks(this));
            mPagesAdapter.setDualPageSpread(isDualPageSpread());
            mPagesAdapter.setFitToWidth(isFitToWidth());
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }


    public void loadPages(PageGroups pages, boolean dualPageGroups, boolean reverse) {
        try {
                final Runnable loadPages = new Runnable() {
                    @Override
                    public void run() {
                        // The incoming flag is only a default; in landscape, unless single-page
                        // spread is forced without a forced dual spread, allowLandscapeOverride()
                        // decides instead.
                        boolean createDualPages = dualPageGroups;
                        if (!isForceSinglePageSpread() || isForcedDualPageSpread()) {
                            if (isLandscape(getResources().getConfiguration().orientation)) {
                                createDualPages = allowLandscapeOverride();
                            }
                        }
                        // Existing groups are updated in place with the new page list, so reverse
                        // is applied only when the groups are adopted for the first time below.
                        if (mPageGroups != null) {
                            mPageGroups.update(pages.getPageList(), createDualPages, false);
                        } else if (pages != null) {
                            mPageGroups = pages;
                            mPageGroups.setDualPageMode(createDualPages);
                            // Reversal is toggled only when the requested direction differs from
                            // the current one, so adopting already reversed groups does not flip
                            // them back.
                            if(reverse != mPageGroups.isReversed()) {
                                mPageGroups.reversePages();
                            }
                        }
                        // Page zero is kept at index 0 of the page list; any earlier page zero is
                        // removed first, so repeated loads never stack copies at the front.
                        if(mPageZero != null) {
                            if (createDualPages) {
                                // In dual mode page zero also takes the left slot of the first
                                // group, so it pairs with the first real page.
                                mPageGroups.get(0).setLeft(mPageZero);
                            }
                            if(mPageGroups.getPageList().get(0) instanceof PageZero) {
                                mPageGroups.getPageList().remove(0);
                            }
                            mPageGroups.getPageList().add(0, mPageZero);
                            mPageGroups.setPage(mPageZero);
                        }
                        if(mPageGroups != null) {
                            mPageCollection.setPageGroups(mPageGroups);
                        }
                        // The flag is cleared before content loads, so loadReader will not rebuild
                        // the groups again unless something marks them stale.
                        mPageGroupsNeedUpdate = false;
                        PSThreadManager.getInstance().submitOnUiThread(mLoadContentRunnable);
                    }
                };
                // Pages are built on both success and failure of page zero; a failed page zero is
                // reported but still lets the reader show its normal pages.
                loadPageZero(new IContentManager.IContentListener<PageZero>() {
                    @Override
                    public void deliverContent(PageZero content) {
                        loadPages.run();
                    }

                    @Override
                    public void failed(ContentException ce) {
                        ReaderManager.reportError(ce);
                        loadPages.run();
                    }
                });
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            ReaderManager.reportError(ce);
        }
    }

    public void loadCollection() {
        try {
            // With no collection set this does nothing and no listener is told.
            if(mPageCollection != null) {
                mPageCollection.getId();
                // Groups are fetched only when the collection has none yet; a collection that
                // already has groups goes straight to onCollectionObtained.
                if (mPageCollection.getPageGroups() == null) {
                    obtainCollection(mPageCollection, new IContentManager.IContentListener<T>() {
                        @Override
                        public void deliverContent(T content) {
                            onCollectionObtained(content);
                        }

                        @Override
                        public void failed(ContentException ce) {
                            onContentException(ce);
                        }
                    });
                } else {
                    onCollectionObtained(mPageCollection);
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            onContentException(ce);
        }
    }

    @Override
    public void loadContent(boolean notify) {
        try {
            // Content loads only when the fragment is usable and both pager and groups exist;
            // otherwise the load listener gets a CANT_RECOVER failure.
            if (usable() && mViewPager != null && mPageGroups != null) {
                if(mPagesAdapter == null) {
                    loadAdapter();
                }
                if(shouldResetAdapter()) {
                    mViewPager.setAdapter(mPagesAdapter);
                }
                updateAdapter(false);
                int pageNum = mCurrentPageIndex;
                int jumpPageNum;

                // On first load, rotation or a fit-to-width change the position comes from the
                // pending jump; -1 means no jump is set and the current index is kept.
                if(mIsFirstLoad || mChangingOrientation || mChangingFitToWidth) {
                    jumpPageNum = doPostLoadPageJump();
                    if(jumpPageNum != -1) {
                        pageNum = jumpPageNum;
                    }
                } else if(mCurrentPageIndex > -1) {
                    // The index must be within mPageGroups, since get() is called without a bounds
                    // check.
                    PageGroup pageGroup = mPageGroups.get(mCurrentPageIndex);
                    BaseReaderPage pageAt = pageGroup.getLeft();
                    pageNum = mCurrentPageIndex;
                    if(pageAt != null) {
                        updateCurrentPage(pageAt, mCurrentPageIndex, pageGroup);
                    }
                } else {
                    jumpPageNum = doPostLoadPageJump();
                    if(jumpPageNum != -1) {
                        pageNum = jumpPageNum;
                    }
                }
                // Rotation reloads are not announced as EDITION_LOADED, so listeners see an
                // edition load only once per real load.
                if(notify && !mChangingOrientation && mCurrentPage != null && mPageGroups != null && mPageGroups.size() > 0) {
                    com.sollario.reader_sdk.component.action.Action setCurrentPage = createPageChangeAction(pageNum, mCurrentPage);
                    if (setCurrentPage != null) {
                        setCurrentPage.setName(com.sollario.reader_sdk.component.action.Action.ActionName.EDITION_LOADED);
                        setCurrentPage.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.FIT_TO_WIDTH, isFitToWidth);
                        ReaderManagerInstance.getInstance().getActionManager().notify(setCurrentPage);
                    }
                }
                if(getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
                if(mIsFirstLoad) {
                    mIsFirstLoad = false;
                }
                // These flags are cleared only after a successful load, so a failed load keeps
                // them set and the next load still applies the jump.
                mChangingOrientation = false;
                mChangingFitToWidth = false;
                promptForDownload();
            } else {
                if(mLoadListener != null) {
                    ContentException ce = new ContentException(ContentException.Reason.CANT_RECOVER, TAG);
                    mLoadListener.failed(ce);
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            readerLoadFailure(ce);
        }
    }

    public void loadPageZero(final IContentManager.IContentListener<PageZero> listener) {
        try {
                if (mPageCollection != null) {
                    // The listener is never called when there is no collection, so callers waiting
                    // on it, such as loadPages, do nothing.
                    ReaderManagerInstance.getInstance().getContentManager().getPageZero(mPageCollection.getId(), new IContentManager.IContentListener<PageZero>() {
                        @Override
                        public void deliverContent(PageZero content) {
                            mPageZero = content;
                            if (mPageZero != null) {
                                // The caller is told only after the offline image downloads, so it
                                // always gets page zero with its content set; a failed download
                                // reaches it as a failure.
                                ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), mPageZero.getOfflineImage(), new IContentManager.IContentListener<ByteContent>() {
                                    @Override
                                    public void deliverContent(ByteContent bc) {
                                        mPageZero.setPageContent(bc);
                                        listener.deliverContent(mPageZero);
                                    }

                                    @Override
                                    public void failed(ContentException ce) {
                                        listener.failed(ce);
                                    }
                                });
                                // This runs right after the download starts, not when it ends, so
                                // page zero may not have its content yet.
                                pageZeroLoaded();
                            } else {
                                listener.deliverContent(null);
                            }
                        }

                        @Override
                        public void failed(ContentException ce) {
                            mPageZero = null;
                            listener.failed(ce);
                        }
                    });
                }
        } catch(Exception ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            ReaderManager.reportError(ce);
        }
    }

    public void loadConfigSettings() {
        try {
            PSConfig cfg = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
            if (cfg != null &&cfg.getReader() != null && cfg.getReader().getSettings() != null) {
                PSConfigGenericReaderSettings settings = cfg.getReader().getSettings();
                if(mChangingCollection) {
                    // The stored preference wins; the config's broadsheet flag is only the default
                    // when none is stored.
                    boolean useFitToWidth = ReaderPreferences.getInternalPrefs().getBoolean("useFitToWidth", settings.broadsheet);
                    if(useFitToWidth) {
                        isBroadsheet = useFitToWidth;
                        // The previous fit-to-width state is saved only when switching to it; on
                        // first load it counts as true so toggling back keeps fit-to-width.
                        if(!isFitToWidth) {
                            alreadyTrackedOpening = true;
                            if(isFirstLoad()) {
                                wasFitToWidth = true;
                            } else {
                                wasFitToWidth = isFitToWidth;
                            }
                            isFitToWidth = true;
                            if(mCurrentPage != null) {
                                // The current page is saved as the jump target so the reader
                                // returns to it after re-layout.
                                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
                            }
                        }
                    }

                    boolean useDualPageSpread = ReaderPreferences.getInternalPrefs().getBoolean("useDoublePageMode", settings.dpsOnLaunch);
                    // The landscape default turns dual spread on even when the stored preference
                    // is off, and listeners hear of it as a page-mode toggle.
                    if(mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE && settings.dpsInLandscapeDefault) {
                        notifySettingChange(com.sollario.reader_sdk.component.action.Action.ActionName.TOGGLE_PAGE_MODE, true);
                        useDualPageSpread = true;
                    }
                    setDualPageSpread(useDualPageSpread, false);
                }
            }
        } catch (Exception ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            ReaderManager.reportError(ce);
        }
    }

    public void hidePageBlocker() {
        try {
            // The blocker stays while the page browser or the download dialog is showing, so input
            // cannot reach the pager behind them.
            if(!pageBrowserIsVisible && (mDownloadEditionDialog == null || mDownloadEditionDialog.isHidden())) {
                if (mPagerBlocker != null) {
                    mPagerBlocker.post(new ReaderTaskRunnable(this, 0));
                }
            }
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    public boolean isSwipeBlocked(PageGroup pageGroup) {
        try {
            // Swipes are blocked only in replica PDF editions, between template pages where
            // exactly one is at "article" level, so a swipe never crosses that boundary.
            if (mPageCollection instanceof ReaderEdition && ((ReaderEdition) mPageCollection).getEditionType() == ReaderEdition.EditionType.REPLICA_PDF) {
                BaseReaderPage currentPage = getCurrentPage();
                BaseReaderPage swipePage = pageGroup != null ? pageGroup.getPage() : null;
                if (currentPage instanceof TemplatePage && swipePage instanceof TemplatePage) {
                    boolean isTemplateArticle = "article".equalsIgnoreCase(((TemplatePage) currentPage).getLevel());
                    boolean isSwipeArticle = "article".equalsIgnoreCase(((TemplatePage) swipePage).getLevel());
                    return isTemplateArticle != isSwipeArticle;
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
        return false;
    }

    public boolean isContentReady(T editionObj) {
        return editionObj != null && editionObj.getPages() != null;
    }

    public void init() {
        try {
            if (ReaderManagerInstance.getInstance().getEmbeddingManager() != null)
                ReaderManagerInstance.getInstance().getEmbeddingManager().setReaderContainer(mRootView);
            ReaderManagerInstance.getInstance().setParent(getActivity());
            ReaderManagerInstance.getInstance().setReader(this);
            mCurrentOrientation = getResources().getConfiguration().orientation;
            mChangingOrientation = false;
            mChangingFitToWidth = false;
            // Any pending reset is dropped and the flag cleared, so an action left in progress
            // before cannot block input after re-initialisation.
            mHandler.removeCallbacks(mResetActionInProgressRunnable);
            mActionInProgress = false;
            // A blocked load skips this one init only; the block is cleared so the next init
            // loads.
            if(!mBlockReaderLoad) {
                loadReader();
            } else {
                mBlockReaderLoad = false;
            }
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public boolean isPageBrowserVisible() {
        return pageBrowserIsVisible;
    }

    @Override
    public boolean isDualPageSpread() {
        // A forced dual spread takes priority over a forced single spread, and both override the
        // user's setting.
        if (forceDualPageSpread) {
            return true;
        }
        if (forceSinglePageSpread) {
            return false;
        }
        return isDualPageSpread;
    }

    @Override
    public boolean isForceSinglePageSpread() {
        return forceSinglePageSpread;
    }

    @Override
    public boolean isForcedDualPageSpread() {
        return forceDualPageSpread;
    }

    @Override
    public boolean isFitToWidth() {
        return isFitToWidth;
    }

    public boolean hasContent() {
        return mPageCollection != null && mPageGroups != null;
    }

    public void handleOverlayClicked(MediaObject mediaObject) {
        try {
            if (mPageCollection != null) {
                ReaderManagerInstance.getInstance().getMediaLoader().loadMediaObject(getActivity(), mediaObject, mPageCollection, mPageCollection.getLastModified());
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    public void loadSettings() {
        try {
            if (mPageCollection != null) {
                ReaderManagerInstance.getInstance().getContentManager().getPageZero(mPageCollection.getId(), new IContentManager.IContentListener<PageZero>() {
                    @Override
                    public void deliverContent(PageZero pageZero) {
                        mPageZero = pageZero;
                        // The image is downloaded only when a path exists; its failure is just
                        // logged, so settings still load with page zero shown without content.
                        if (mPageZero != null && !TextUtils.isEmpty(pageZero.getOfflineImage())) {
                            ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), mPageZero.getOfflineImage(), new IContentManager.IContentListener<ByteContent>() {
                                @Override
                                public void deliverContent(ByteContent content) {
                                    mPageZero.setPageContent(content);
                                }

                                @Override
                                public void failed(ContentException ce) {
                                    Log.d(PSReader.getLogTag(), "failed: ");
                                }
                            });
                        }
                        // Unlike loadPageZero, this runs even when there is no page zero.
                        pageZeroLoaded();
                    }

                    @Override
                    public void failed(ContentException ce) {
                        mPageZero = null;
                        mInsertPageZero = false;
                    }
                });
            }
            loadConfigSettings();
            int pageToJumpTo = 0;
            if (mContentOptions != null) {
                // An explicit page number wins over a page id; it is reset to 0 once used so a
                // later load does not jump there again.
                if (mContentOptions.pageNum > 0) {
                    pageToJumpTo = mContentOptions.pageNum;
                    mContentOptions.pageNum = 0;
                } else if (!TextUtils.isEmpty(mContentOptions.pageId)) {
                    // This needs mPageGroups to be set; if not, the NullPointerException is caught
                    // and reported below.
                    BaseReaderPage page = mPageGroups.getPageById(mContentOptions.pageId);
                    if (page != null) {
                        pageToJumpTo = page.getPageNum();
                    }
                }
                // Page numbers of 0 or below mean no jump.
                if (pageToJumpTo > 0) {
                    setPostLoadPageJumpNum(pageToJumpTo);
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    public void notifySettingChange(com.sollario.reader_sdk.component.action.Action.ActionName settingChangeType, boolean value) {
        try {
            com.sollario.reader_sdk.component.action.Action notifyAction = new com.sollario.reader_sdk.component.action.Action(settingChangeType, TAG);
            notifyAction.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.VALUE, value);
            ReaderManagerInstance.getInstance().getActionManager().notify(notifyAction);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    public boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void observeCollection(LiveData<T> data) {
        trackEditionOpened();
        PSThreadManager.getInstance().submitOnUiThread(new DeferredCallRunnable(19, this, data));
    }

}

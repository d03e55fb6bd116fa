package com.sollario.reader_sdk.fragment.reader;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.PSDataHolder;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.pageprompt.PSPageSelectPrompt;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.widget.DownloadEditionDialog;
import com.sollario.reader_sdk.widget.PSViewPager;
import com.sollario.reader_sdk.widget.video.SimpleMediaPlayer;
import java.util.List;
import java.util.Map;

/**
 * Base PSReader class , primary purpose is to define common formats , methods and observers that must be implemented on any new
 * PSReader type that needs to be created
 */

public abstract class PSReader<T extends PageCollection>
        extends BaseFragment
        implements IReader<T>, ReaderActionListener {

    protected ContentOptions mContentOptions;

    /* Content Loading */
    protected ReaderLoadListener mLoadListener;
    protected boolean mContentLoaded;

    /* Video View associated with the reader */
    protected View mVideoPlayerView;

    /* UI Vars */
    protected boolean forceDualPageSpread;
    protected boolean isDualPageSpread;
    protected boolean isFitToWidth;
    protected boolean wasFitToWidth;
    /**
     * -1 means no page jump is queued after load.
     */
    protected int mPostLoadPageJumpNum = -1;
    protected ReaderPager mViewPager;

    /* For Orientation Changes */
    protected int mCurrentOrientation = 0;
    protected int mPreviousOrientation = 0;
    protected boolean mChangingOrientation;

    /* Pages vars */
    protected int mCurrentPageIndex;
    protected String mCurrentPageId;
    protected int mPreviouslyViewedPageIndex;
    protected PageGroup mNextPageGroup;
    protected PageGroup mPreviousPageGroup;
    protected PageGroups mPageGroups;
    protected PagesAdapter mPagesAdapter;

    /* Pop Up Prompts */
    protected FragmentManager mPopupFragmentManager;
    protected PSPageSelectPrompt mPageSelectPrompt;
    protected DownloadEditionDialog mDownloadEditionDialog;
    protected PageCallback mPageCallback;

    /* Content */
    protected T mPageCollection;
    protected T mPreviousCollection;
    protected Map<String, LiveData<? extends BaseReaderPage>> mObservedPages;
    protected PageZero mPageZero;
    protected boolean mChangingCollection;

    protected String mPageType;

    /* Action Management */
    protected volatile boolean mActionInProgress = false;
    /**
     * Posted on the handler to clear mActionInProgress; removed in onDestroy.
     */
    protected final Runnable mResetActionInProgressRunnable = new ReaderTaskRunnable(this, 1);

    private static final String TAG = PSReader.class.getSimpleName();

    // Whether the opening has already been tracked
    protected boolean alreadyTrackedOpening = false;

    /**
     * Observed page live data state, can be used to define other behaviour around the reader
     */
    public void observePage(final BaseReaderPage page, final int pageIndex) {

        if (page != null) {

            try {

                final String pageId = page.getId();

                // Each page id is observed only once; without this check a revisited page would
                // get a second observer and its state changes would be handled twice.
                if (!mObservedPages.containsKey(pageId)) {

                    // Pages whose fragment does not exist yet are not observed and are left out of
                    // the map, so a later call for the same index can observe them once the
                    // fragment exists.
                    final LifecycleOwner pageFragment = mPagesAdapter.getExistingFragment(pageIndex);

                    if (pageFragment != null) {

                        final ContentOptions options = new ContentOptions();
                        options.pageType = page.getPageType();
                        options.pageId = pageId;

                        final LiveData liveData = getLivePageObserver(options);

                        if (liveData != null) {

                            // The id goes into the map before the observer is registered on the UI
                            // thread, so a second call for the same page made in between is
                            // already skipped.
                            mObservedPages.put(pageId, liveData);

                            final LiveData pageLiveData = liveData;
                            final Observer pageStateObserver = new ReaderChangeObserver(this, 0);

                            // LiveData.observe must be called on the main thread, so registration
                            // is posted to the UI thread even when this method runs elsewhere.
                            PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The observer is bound to the page fragment's lifecycle,
                                        // not the reader's, so LiveData drops it when that page
                                        // fragment is destroyed.
                                        pageLiveData.observe(pageFragment, pageStateObserver);
                                    } catch (Exception e) {
                                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e);
                                        ReaderManager.reportError(ce);
                                    }
                                }
                            });

                        }

                    }

                }

            } catch (Exception e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                ReaderManager.reportError(ce);
            }

        }

    }

    /**
     * Obtains the collection required to load for the Reader
     */
    public void obtainCollection(final T pageCollection, final IContentManager.IContentListener<T> listener) {

        try {

            if (TextUtils.isEmpty(mContentOptions.uniqueId)) {
                mContentOptions.uniqueId = mPageCollection.getPublicationId();
            }

            if (TextUtils.isEmpty(mContentOptions.requestedPath)) {
                //Override the path with the edition level if set
                String path = mPageCollection.getContentDir();

                if (TextUtils.isEmpty(path)) {
                    path = ReaderManagerInstance.getInstance().getPathManager().getCurrentPathForContent(mPageCollection);
                }

                mContentOptions.requestedPath = path;
            }

            //Add any meta data for the content to be returned back
            addExtraContentOptions(mContentOptions);

            ReaderManagerInstance.getInstance().getContentManager().getEditionLastModified(mContentOptions.uniqueId, pageCollection.getId(), new Listeners.SimpleResult<Long>() {
                @Override
                public void result(@Nullable Long aLong) {

                    // A value of -1 or below keeps the existing lastModified; only a non-negative
                    // result overrides it.
                    if (aLong > -1) {
                        //Override last modified date
                        mContentOptions.lastModified = aLong;
                    }

                    IContentManager.IContentListener<T> contentListener = new IContentManager.IContentListener<T>() {
                        @Override
                        public void deliverContent(@NonNull T result) {

                            // updateCollection runs before the caller's listener, so the caller
                            // sees the reader already switched to the new collection.
                            try {
                                //Update the current collection
                                updateCollection(result);

                                //Call passed listener
                                if (listener != null) {
                                    listener.deliverContent(result);
                                }
                            } catch (Throwable throwable) {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), throwable));
                            }

                        }

                        @Override
                        public void failed(ContentException exception) {
                            if (listener != null) {
                                listener.failed(exception);
                            }
                        }
                    };

                    // The listener is cast through the raw type because the content manager takes
                    // a listener of PageCollection while this one is typed to T; the cast is
                    // unchecked.
                    ReaderManagerInstance.getInstance().getContentManager().getEdition(pageCollection.getId(), mContentOptions,
                            (IContentManager.IContentListener<PageCollection>) (IContentManager.IContentListener) contentListener);

                }
            });

        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Obtains pages for the initial collection
     */
    public void obtainPages(final T pageCollection, IContentManager.IContentListListener<List<? extends BaseReaderPage>> pagesListener) {

        try {

            // With a null listener nothing is reported, whether or not the pages are present.
            if (pageCollection == null || pageCollection.getPages() == null) {
                if (pagesListener != null) {
                    pagesListener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                    return;
                }
            } else {
                if (pagesListener != null) {
                    pagesListener.deliverContent(pageCollection.getPages());
                    return;
                }
            }


        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Obtains sections from a page collection (if applicable)
     */
    public void obtainSections(final T collection, final IContentManager.IContentListListener<List<? extends IContent>> listListener) {

        try {

            // Only the failure case is reported here; a valid collection delivers nothing to the
            // listener.
            if (collection == null || collection.getPages() == null) {
                if (listListener != null) {
                    listListener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                }
                return;
            }

        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Fragment fires this when it is attached to a new context (such as an Activity or Fragment), can accept the fragment manager here
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {

            // The parent fragment manager is taken once and kept for popups until onDestroy clears
            // it.
            if (isAdded() && mPopupFragmentManager == null) {
                mPopupFragmentManager = getParentFragmentManager();
            }

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * Called when a collection has been observed from the Collection LiveData
     */
    public void onCollectionObserved(T result) {

        try {

            // Updates for a collection other than the current one, or before page groups exist,
            // are ignored.
            if (mPageCollection.getId().equals(result.getId()) && mPageGroups != null) {

                updateCollectionState(result);
                // The collection change is marked finished only once the matching collection has
                // been observed.
                mChangingCollection = false;

            } else {
                Log.d(TAG, "onCollectionObserved: else");
            }

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * On edition obtained we need the Reader to start loading the other pages associated with that edition skeleton
     */
    public void onCollectionObtained(T pageCollection) {

        try {

            // The previous collection is remembered only during a collection change, only for a
            // different collection that has content, and never on the first load.
            if (mChangingCollection && !pageCollection.equals(mPageCollection) && pageCollection.hasContent()) {

                //Remember the previous collection
                if (!isFirstLoad()) {
                    mPreviousCollection = mPageCollection;
                }

            }

            // The collection is observed before pages are loaded, so later updates to it reach
            // onCollectionObserved.
            LiveData<T> liveData = getLiveCollection(pageCollection.getId(), mContentOptions);
            observeCollection(liveData);

            final T collection = pageCollection;
            final List<BaseReaderPage> pages = pageCollection.getPages();

            //We already a set pages array, no further query needed just call to load pages
            if (pages != null && !pages.isEmpty()) {
                onContentsObtained(pageCollection);

                //Or do we need to fetch the pages?
            } else {

                IContentManager.IContentListListener<List<? extends BaseReaderPage>> pagesListener = new IContentManager.IContentListListener<List<? extends BaseReaderPage>>() {
                    @Override
                    public void deliverContent(List<? extends BaseReaderPage> result) {
                        //Call onContentsObtained
                        onContentsObtained(collection);
                    }

                    @Override
                    public void failed(ContentException exception) {
                        onContentException(exception);
                    }
                };

                obtainPages(pageCollection, pagesListener);

            }

        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Called to handle orientation change event.
     * Handles the change of setting up view pager pages based on the orientation / and reader type
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {

            // mChangingOrientation stays set after this call and is read by onContentsObtained to
            // force a reload.
            mChangingOrientation = updateOrientation(newConfig.orientation);

            // Ask to reload the collection if orientation is different or firstload
            if ((mChangingOrientation || isFirstLoad()) && usableAndResumed()) {
                onOrientationChanged(true);
            }

        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Loads the content into the reader if it is valid and not already attached
     */
    public void onContentsObtained(T pageCollection) {

        try {

            Object attachedData = PSDataHolder.getInstance().getData("arg_edition");
            PageCollection alreadyAttachedCollection = attachedData instanceof PageCollection ? (PageCollection) attachedData : null;

            // Content counts as new when it is ready and its id differs from the edition already
            // held under "arg_edition". An orientation change forces a reload even for the same
            // id, so the pages are rebuilt for the new layout.
            boolean hasNewContent = ((isContentReady(pageCollection) && (alreadyAttachedCollection == null || !pageCollection.getId().equals(alreadyAttachedCollection.getId()))) || mChangingOrientation);

            if (hasNewContent) {

                /* Keep in the data holder for later */
                PSDataHolder.getInstance().saveData("arg_edition", pageCollection);

                loadPages(getPageGroups(), shouldBeDualPageSpread(), ReaderManagerInstance.getInstance().isRightToLeftMode());

            }

        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Create the view for the fragment
     *
     * @param inflater           layout inflater
     * @param container          Root viewGroup on which the view is built
     * @param savedInstanceState Contains the current state of the fragment to transfers into view
     * @return View corresponding to the fragment
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        try {

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                // The created view is handed to the embedding manager as the container for embeds;
                // onDestroy clears it again.
                ReaderManagerInstance.getInstance().getEmbeddingManager().setReaderContainer((ViewGroup) view);
            }

        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        return view;
    }

    /**
     * When the fragments done being used this is called, deallocation of all variables associated with the PSReader should occur here
     */
    @Override
    public void onDestroy() {

        try {

            // Closing is tracked first, while the collection and options are still set.
            trackEditionClosed();

            mLoadListener = null;

            // Contents are reset before the adapter and view pager are cleared.
            resetContents();

            if (mViewPager != null) {
                // Detaching the adapter lets the pager release its page fragments before the
                // reference is dropped.
                mViewPager.setAdapter(null);
                mViewPager = null;
            }

            mContentOptions = null;

            if (mPageSelectPrompt != null) {
                mPageSelectPrompt.onDestroy();
                mPageSelectPrompt = null;
            }

            if (mDownloadEditionDialog != null) {
                mDownloadEditionDialog.onDestroy();
                mDownloadEditionDialog = null;
            }

            if (mVideoPlayerView instanceof SimpleMediaPlayer) {
                ((SimpleMediaPlayer) mVideoPlayerView).onDestroy();
            }

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().clearEmbedsForList(null);
            }

            mVideoPlayerView = null;

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().setReaderContainer(null);
            }

            /* UI Vars */
            mPostLoadPageJumpNum = -1;

            /* Orientation variables */
            mCurrentOrientation = 0;
            mPreviousOrientation = 0;

            mActionInProgress = false;

            // A pending reset of the action flag is removed so it cannot run after the reader is
            // torn down.
            mHandler.removeCallbacks(mResetActionInProgressRunnable);

            mPageType = null;
            mPageCallback = null;

            mPagesAdapter = null;
            mPageGroups = null;

            mPopupFragmentManager = null;
            mPageCollection = null;
            mPreviousCollection = null;
            mObservedPages = null;

            mPageZero = null;

            // The reader stops receiving actions from the action manager.
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);

            mViewPager = null;

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        // The superclass is destroyed only after the reader's own cleanup, even if that cleanup
        // fails.
        super.onDestroy();

    }

    /**
     * When the views belonging to the fragment are destroyed we clean up the observed pages associated with it.
     */
    @Override
    public void onDestroyView() {

        try {

            // Page observers belong to the views being destroyed, so the map of observed pages is
            // cleared with them.
            clearObservedPages();

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        super.onDestroyView();

    }

    /**
     * Base method that calls the orientation change method with the current orientation set
     */
    public void onOrientationChanged(boolean animate) {

        try {

            // The stored orientation is passed on, so it must be updated before this is called.
            onOrientationChanged(mCurrentOrientation, animate);

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * Called every time the page that is in view changes.
     * Normally used to track pages or update view in other ways but can be used for any purpose needed.
     */
    public void onPageChanged(int newIndex, boolean back) {

        if (newIndex > -1) {

            try {

                if (mPageGroups != null && mPageGroups.size() > 0) {

                    // newIndex indexes mPageGroups directly, so it must be below its size; -1 and
                    // below are skipped above.
                    PageGroup current = mPageGroups.get(newIndex);
                    BaseReaderPage readerPage = current.getPage();

                    if (readerPage != null) {

                        /* Handle Deeplinking with PopUps as a special case when navigating the main reader */
                        if (readerPage.getPageType().equals("popup") && readerPage.getParentPage() > 0) {
                            setPostLoadPageJumpNum(readerPage.getParentPage(), "popup");
                        }

                        /* Update the current page vars */
                        updateCurrentPage(readerPage, newIndex, current);

                        /*inform reader content has focus */
                        requestContentFocus();

                        PSViewPager.SwipeDirection direction = PSViewPager.SwipeDirection.BOTH;

                        boolean noNext = false;
                        boolean noPrevious = false;

                        // A neighbour is blocked if its swipe is blocked or, failing that, if the
                        // security manager locks its page.
                        if (mNextPageGroup != null && isSwipeBlocked(mNextPageGroup)) {
                            noNext = true;
                        }

                        if (mPreviousPageGroup != null && isSwipeBlocked(mPreviousPageGroup)) {
                            noPrevious = true;
                        }

                        if (!noNext && mNextPageGroup != null) {
                            noNext = ReaderManagerInstance.getInstance().getSecurityManager().isPageLocked(mNextPageGroup.getPage());
                        }

                        if (!noPrevious && mPreviousPageGroup != null) {
                            noPrevious = ReaderManagerInstance.getInstance().getSecurityManager().isPageLocked(mPreviousPageGroup.getPage());
                        }

                        // Both blocked gives NONE; only the next blocked gives LEFT; only the
                        // previous blocked gives RIGHT; otherwise BOTH.
                        if (noNext && noPrevious) {
                            direction = PSViewPager.SwipeDirection.NONE;
                        } else if (noNext) {
                            direction = PSViewPager.SwipeDirection.LEFT;
                        } else if (noPrevious) {
                            direction = PSViewPager.SwipeDirection.RIGHT;
                        }

                        /* Set View Pager To no swipe back/forward if pages next/previous are locked */
                        mViewPager.setAllowedDirection(direction);

                        // The page change action and page view tracking are sent only when back is
                        // true.
                        if (back) {

                            /* Create page changed action element */
                            final Action pageChangedAction = createPageChangeAction(newIndex, readerPage);

                            if (pageChangedAction != null) {
                                ReaderManagerInstance.getInstance().getActionManager().notify(pageChangedAction);
                            }

                            /* Track Page View change */
                            Bundle bundle = new Bundle();
                            // The tracking bundle records whether the spread was dual at the time
                            // of the change.
                            bundle.putBoolean("dualpagespread", isDualPageSpread());

                            ReaderManagerInstance.getInstance().getTrackingManager().trackPageChanged(getContext(), getPageCollection(), getCurrentPage(), bundle);

                        }

                    }

                }

            } catch (Throwable e) {
                readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }

        }

    }

    /**
     * Called every time a pagegroup is updated/loaded from a reader fragment.
     *
     * @param current   if the page being loaded is the one in view; otherwise only the model is updated in the background.
     */
    public void onPageLoaded(final PageGroup pageGroup, boolean current) {

        try {

            // The load listener fires once per content load, on the first page loaded, whichever
            // page that is.
            if (!mContentLoaded) {

                if (mLoadListener != null) {
                    mLoadListener.loaded();
                }

                mContentLoaded = true;

            }

            // The page in view updates the current page state; any other page only replaces its
            // group in the model.
            if (current) {
                updateCurrentPage(pageGroup.getPage(), mCurrentPageIndex, pageGroup);
                requestContentFocus();
            } else {

                int indexInPageGroups = mPageGroups.getIndexForId(pageGroup.getId());

                // A group whose id is not in mPageGroups is not added.
                if (indexInPageGroups != -1) {
                    mPageGroups.set(indexInPageGroups, pageGroup);
                }

            }

            /* Regardless of which page we are on we may need to check for UI display information on page we are viewing */
            Action action = new Action(Action.ActionName.PAGE_LOADED, TAG);
            action.addParam(Action.ActionParam.PAGE, pageGroup);

            addPageParams(action, pageGroup.getPage());
            addDefaultParams(action);

            ReaderManagerInstance.getInstance().getActionManager().notify(action);

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    @Override
    public void onPause() {

        try {

            if (mVideoPlayerView instanceof SimpleMediaPlayer) {
                ((SimpleMediaPlayer) mVideoPlayerView).getMediaPlayer().pause();
            }

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().onPause();
            }

            // The orientation at pause is kept so that, on return, updateOrientation can tell
            // whether it changed meanwhile.
            mPreviousOrientation = mCurrentOrientation;

            if (mPageSelectPrompt != null) {
                mPageSelectPrompt.onPause();
            }

            // Action notifications to this reader are disabled while paused; onDestroy removes the
            // observer entirely.
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);

            // The config is saved only when savePSConfig allows it and a config exists.
            if (savePSConfig()) {

                PSConfig savedConfig = ReaderManagerInstance.getInstance().getConfigManager().getConfig();

                if (savedConfig != null) {
                    ReaderManager.saveReaderConfig(savedConfig, "renewal_psconfigfile");
                }

            }

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        super.onPause();

    }

    /**
     * Allows overriding the reader on successful obtaining of last remembered edition
     */
    public void onRestoredEditionObtained(T pageCollection) {

        try {

            ContentOptions options;

            // The existing options are reused and changed in place when present.
            if (mContentOptions != null) {
                options = mContentOptions;
            } else {
                options = new ContentOptions();
            }

            // Only a positive jump number overrides the page number in the options; -1 means no
            // jump is queued.
            if (mPostLoadPageJumpNum > 0) {
                options.pageNum = mPostLoadPageJumpNum;
            }

            updateCollection(pageCollection, options);

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * Saves the reader state
     *
     * @param outState Holds a list of key values we hook up to the @Bundle
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        try {

            // These keys must match the keys read back when the state is restored; renaming one
            // here loses that value.
            outState.putParcelable("contentoptions", mContentOptions);

            outState.putString("pagetype", mPageType);

            /* UI Vars */
            outState.putBoolean("forcedualpagespread", forceDualPageSpread);
            outState.putBoolean("dualpagespread", isDualPageSpread);
            outState.putBoolean("fitToWidth", isFitToWidth);
            outState.putBoolean("wasFitToWidth", wasFitToWidth);

            /* Load and Jump Variables */
            outState.putInt("postloadpagejump", mPostLoadPageJumpNum);

            /* Orientation States */
            outState.putInt("currentorientation", mCurrentOrientation);
            outState.putInt("previousorientation", mPreviousOrientation);

            /* Page Variables */
            outState.putString("currentpageid", mCurrentPageId);
            outState.putInt("currentpageindex", mCurrentPageIndex);
            outState.putInt("previouspageindex", mPreviouslyViewedPageIndex);

            /* Tracking related */
            outState.putBoolean("trackedopening", alreadyTrackedOpening);

            // The edition guid is written only when a collection is loaded.
            if (mPageCollection != null) {
                outState.putString("editionguid", mPageCollection.getEditionGuid());
            }

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping resets the first-load state, so the next configuration change can reload as on
        // a first load.
        resetFirstLoad();

    }
}

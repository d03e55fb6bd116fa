package com.sollario.reader_sdk.fragment.reader;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.pageprompt.PSPageSelectPrompt;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.widget.DownloadEditionDialog;
import com.sollario.reader_sdk.widget.video.SimpleMediaPlayer;

public abstract class PSReader<T extends PageCollection> extends BaseFragment implements IReader<T>,
        ReaderActionListener {
    private static final String TAG;

    @Override
    public String getPageType() {
        return mPageType;
    }

    public static String PAGE_NUM_DPS = " & ";
    protected boolean mChangingOrientation;
    protected boolean isTrackingDone;
    protected String mCurrentPageId;
    protected ContentOptions mContentOptions;
    protected BaseReaderPage mCurrentPage;
    protected DownloadEditionDialog mDownloadEditionDialog;
    protected T mPageCollection;
    protected PageGroups mPageGroups;
    protected String mPageType;
    protected PagesAdapter mPagesAdapter;
    protected int mPreviouslyViewedPageIndex;
    protected ReaderPager mViewPager;

    protected FragmentManager mPopupFragmentManager;

    /**
     * Video player currently shown fullscreen; put back into its original parent on goBack
     */
    protected View mVideoPlayerView;
    protected PSPageSelectPrompt mPageSelectPrompt;

    protected int mCurrentPageIndex;

    protected int mPostLoadPageJumpNum = -1;

    public com.sollario.reader_sdk.component.action.Action createPageChangeAction(int index, BaseReaderPage baseContent) {
        try {
            // Prepare new Action object for page changes

            String pageNumString = getPageNumberLabel(index);

            com.sollario.reader_sdk.component.action.Action action = new com.sollario.reader_sdk.component.action.Action(
                    com.sollario.reader_sdk.component.action.Action.ActionName.PAGE_CHANGED, TAG);
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE_NUM_LABEL, pageNumString);
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE_INDEX, index);

            boolean isBookmarked = baseContent.isBookmarked();
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_BOOKMARKED, isBookmarked);

            PSConfigItemState.ITEM_STATE isBookmarkedState = PSConfigItemState.ITEM_STATE.DEFAULT;

            if (isBookmarked) {
                isBookmarkedState = PSConfigItemState.ITEM_STATE.ACTIVE;
            }

            boolean isDownloaded = baseContent.isDownloaded();
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_DOWNLOADED, isDownloaded);

            PSConfigItemState.ITEM_STATE isDownloadedState = PSConfigItemState.ITEM_STATE.DEFAULT;

            if (isDownloaded) {
                isDownloadedState = PSConfigItemState.ITEM_STATE.ACTIVE;
            }

            boolean isFirstPage = false;
            boolean isLastPage = false;

            PSConfigItemState.ITEM_STATE isFirstPageState = PSConfigItemState.ITEM_STATE.DEFAULT;
            PSConfigItemState.ITEM_STATE isLastPageState = PSConfigItemState.ITEM_STATE.DEFAULT;

            if (mPageGroups.isFirstPage(baseContent)) {

                isFirstPage = true;
                // On the first or last page the matching control is marked INACTIVE, while
                // bookmark and download states become ACTIVE when set.
                isFirstPageState = PSConfigItemState.ITEM_STATE.INACTIVE;

            }

            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_FIRSTPAGE, isFirstPage);

            if (mPageGroups.isLastPage(baseContent)) {

                isLastPage = true;
                isLastPageState = PSConfigItemState.ITEM_STATE.INACTIVE;

            }

            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_LASTPAGE, isLastPage);

            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_BOOKMARKED_STATE, isBookmarkedState);
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_DOWNLOADED_STATE, isDownloadedState);

            // First/last button states are only sent when the prev/next buttons are hidden; with
            // no reader settings they are never added.
            if(ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings() != null &&
                    !ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings().showPrevNextBtns) {
                action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_FIRSTPAGE_STATE, isFirstPageState);
                action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_LASTPAGE_STATE, isLastPageState);
            }

            addPageParams(action, baseContent);
            addDefaultParams(action);

            return action;

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
            return null;
        }
    }

    @Override
    public BaseReaderPage getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    @Override
    public int getCurrentPageNum() {

        // -1 signals that no page has been shown yet.
        if (mCurrentPage == null) {
            return -1;
        }

        return mCurrentPage.getPageNum();
    }

    public PagesAdapter createPagesAdapter() {
        return new PSPagesAdapter(getChildFragmentManager());
    }

    @Override
    public int getLayout() {
        return R.layout.ps_reader_fragment;
    }

    @Override
    public void doOnPostResume(boolean isVisible) {
        super.doOnPostResume(isVisible);

        try {
            // The shared manager is pointed back at this fragment and its activity on every
            // resume, since another reader may have replaced them while this one was paused.
            ReaderManagerInstance.getInstance().setParent(getActivity());
            ReaderManagerInstance.getInstance().setReader(this);
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);

            if (mPageSelectPrompt != null) {
                mPageSelectPrompt.onResume();
            }

            // We can detect if this is a Mag View
            ReaderManagerInstance.getInstance().getConfigManager().setReaderMagazineMode(ReaderManagerInstance.getInstance().getConfigManager().getReaderAutoHideNavBars() != -999);

            // Once an orientation change has been detected it stays flagged, so a second resume
            // before it is handled does not reset it.
            if (!mChangingOrientation) {
                mChangingOrientation = updateOrientation(getResources().getConfiguration().orientation);
            }

            if (mChangingOrientation) {
                onOrientationChanged(true);
            }


            // The pending page jump runs after the orientation update so it targets the page
            // layout for the current orientation.
            doPostLoadPageJump();
            assignActionCallback();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Jumps to the pending post-load page once the view pager and its adapter are ready.
     *
     * @return the index that was jumped to, or -1 if no jump was made
     */
    @Override
    public int doPostLoadPageJump() {
        try {
            if (hasContent()) {
                int firstPageIndex = mPageGroups.getFirstPageIndex();
                int lastPageIndex = mPageGroups.getLastPageIndex();

                // Reading this value can itself clear the stored jump number when the pager is
                // ready, so it is read only once per call.
                int pageNum = getPostLoadPageJumpNum();

                // If we've not jumped to a page yet...
                if (mViewPager != null && mViewPager.getAdapter() != null && mPagesAdapter != null && (pageNum > -1 || mIsFirstLoad)) {
                    int pageIndex = firstPageIndex;
                    BaseReaderPage page = null;
                    // The current page is reused when it already carries the requested number,
                    // saving a lookup across groups.
                    if (mCurrentPage != null && pageNum == mCurrentPage.getPageNum()) {
                        page = mCurrentPage;
                    } else if (pageNum > 0 && pageNum < mPageGroups.getPageCount()) {
                        page = mPageGroups.getPageByPnum(pageNum);
                    }
                    if (page == null) {
                        page = findContentByPnum(pageNum);
                    }

                    // If a page to jump to has been found...
                    if (page != null) {
                        pageIndex = mPageGroups.getIndexForPage(page);
                    }

                    // The valid range flips when the groups are reversed: first index is then the
                    // high end, so the check becomes last <= index <= first; outside it, the
                    // reader falls back to the first page.
                    if (mPageGroups.isReversed() ? (pageIndex <= firstPageIndex && pageIndex >= lastPageIndex) :
                            (pageIndex >= firstPageIndex && pageIndex <= lastPageIndex)) {
                        // isTrackingDone records whether either step below already fired
                        // onPageChanged, so that tracking runs exactly once per jump; the third
                        // branch covers the case where pager and index already matched.
                        isTrackingDone = false;

                        // setCurrentItem is called without smooth scrolling so the post-load jump
                        // lands directly, with no animation through intermediate pages.
                        if (mViewPager.getCurrentItem() != pageIndex) {
                            mViewPager.setCurrentItem(pageIndex, false);
                            isTrackingDone = true;
                        }

                        if (mCurrentPageIndex != pageIndex) {
                            onPageChanged(pageIndex, true);
                            isTrackingDone = true;
                        }

                        if (mViewPager.getCurrentItem() == pageIndex && pageIndex == mCurrentPageIndex && !isTrackingDone) {
                            // ensure page tracking has been triggered
                            onPageChanged(pageIndex, true);
                            isTrackingDone = true;
                        }

                    } else {
                        onPageChanged(firstPageIndex, true);
                    }

                    // Page jump has been done, clear post load page jump num
                    clearPostLoadPageJumpNum();
                    return pageIndex;
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return -1;
    }

    public String getPostLoadEditionPageJumpNumKey() {
        // Both keys use the same "<editionGuid>_savedPageRef" form, so edition and page jump
        // positions share one stored value.
        return mPageCollection.getEditionGuid() + "_savedPageRef";
    }

    public String getPostLoadPageJumpNumKey() {
        return mPageCollection.getEditionGuid() + "_savedPageRef";
    }

    @Override
    public int getPostLoadPageJumpNum() {
        try {
            // The stored preference keyed by edition GUID wins over the in-memory field, which is
            // only the fallback when nothing is saved.
            int pageNum = ReaderPreferences.getInternalPrefs().getInt(getPostLoadPageJumpNumKey(), mPostLoadPageJumpNum);

            // If we've jumped to a page after opening the edition and loading the adapter...
            if (mViewPager != null && mViewPager.getAdapter() != null && mPagesAdapter != null && (pageNum > -1 || mIsFirstLoad)) {
                // Dont adhere to this page change anymore
                clearPostLoadPageJumpNum();
            }
            return pageNum;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
            return -1;
        }
    }

    public LiveData<T> getLiveCollection(String id, ContentOptions contentOptions) {
        return (LiveData<T>) (LiveData) ReaderManagerInstance.getInstance().getContentManager().getDistinctLiveEdition(id, contentOptions);
    }

    public LiveData<ReaderPage> getLivePageObserver(ContentOptions contentOptions) {
        return new DistinctLiveData<ReaderPage>() {

            @Override
            public LiveData<ReaderPage> load() {
                return ReaderManagerInstance.getInstance().getContentManager().getLivePage(mPageCollection.getId(), contentOptions);
            }

            // A null left value never counts as equal, so a null page is always delivered to
            // observers.
            @Override
            public boolean equals(ReaderPage left, ReaderPage right) {
                if (left != null)
                    return left.equals(right);

                return false;
            }
        }.asLiveData();
    }


    @Override
    public void doPostOnCreate(boolean configSuccess) {
        super.doPostOnCreate(configSuccess);

        try {
            if (configSuccess) {
                // Screenshots are blocked whenever the config disallows them.
                applyFlagSecure(!ReaderManagerInstance.getInstance().getConfigManager().allowScreenshots());

                // Work out what kind of content we're loading
                init();

            } else {
                Log.w(TAG, "doPostOnCreate: NOT INITIALIZED");
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void enablePageSwipe(final boolean enable) {
        try {
            if (mViewPager != null) {
                mViewPager.enablePageSwipe(enable);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    public void doSharePage(BaseReaderPage content) {
        try {
            // Sharing stops quietly when native share is disabled in config or no page or
            // collection is loaded.
            if (!usable() || ReaderManagerInstance.getInstance() == null || ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare || mPageCollection == null || content == null) {
                return;
            }

            String editionName = mPageCollection.getName();
            if (mPageCollection instanceof ReaderEdition) {
                editionName = ((ReaderEdition) mPageCollection).getPublicationName();
            }

            String title = getShareTitle(editionName, content);
            SimpleContent contentObj = content.getPageContent();
            String message = getShareDescription(contentObj);
            Uri uri = null;
            String link = getShareLink(contentObj);

            // An empty subclass link falls back to the endpoint manager's link built from edition
            // GUID and page number.
            if (TextUtils.isEmpty(link)) {
                link = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(content.getEditionGuid(), content.getPageNum()).toString();
            }

            // The resource flag can turn off thumbnails; the page's thumbnail URL is tried first,
            // then a JPG endpoint built from the iOS page id.
            if (!getResources().getBoolean(R.bool.flags_disable_sharePageThumbnail)) {
                if (content instanceof ReaderPage && !TextUtils.isEmpty(((ReaderPage) content).getThumbnailUrl())) {
                    uri = Uri.parse(((ReaderPage) content).getThumbnailUrl().replace("https://origin.", "https://"));
                }

                if (uri == null && !TextUtils.isEmpty(content.getIosPid())) {
                    uri = ReaderManagerInstance.getInstance().getEndpointManager().getPageJpgEndpoint(content.getIosPid(), content.getLastModified());
                }
            }

            // Without an image the sharing manager is used with a null image, so text and link are
            // still shared.
            if (uri != null) {
                String fileName;
                if (content.getPageId() != null) {
                    fileName = content.getPageId();
                } else {
                    fileName = "image";
                }

                share(uri, title, message, link, fileName);
            } else {
                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, message, link, null, mRootView);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }


    @Override
    public FragmentManager getPopupFragmentManager() {
        return mPopupFragmentManager;
    }

    @Override
    public ContentOptions getContentOptions() {
        return mContentOptions;
    }

    public PSConfigGenericReader getConfig() {
        return ReaderManagerInstance.getInstance().getConfigManager().getReader();
    }


    @Override
    public PageGroups getPageGroups() {
        PageGroups pageGroups = mPageGroups;
        // Before mPageGroups is set, the groups are taken from the page collection when one is
        // loaded.
        if (pageGroups == null && mPageCollection != null) {
            pageGroups = mPageCollection.getPageGroups();
        }
        return pageGroups;
    }

    @Override
    public String getCurrentPageId() {
        return mCurrentPageId;
    }

    /**
     * Groups are searched in order and the first match wins; an empty id returns null at once.
     */
    public BaseContent findContentByPageId(String pageId) {
        try {
            if (!TextUtils.isEmpty(pageId)) {
                // search across groups
                for (PageGroup group : mPageGroups) {
                    BaseReaderPage content = group.getPageById(pageId);
                    if (content != null)
                        return content;
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    public BaseReaderPage findContentByPnum(int pageNum) {
        try {
            if (pageNum <= 0 && mCurrentPage != null) {
                return mCurrentPage;
            }

            for (PageGroup group : mPageGroups) {
                BaseReaderPage content = group.getPageByPnum(pageNum);
                if (content != null) {
                    return content;
                }
            }
        } catch(Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        return null;
    }

    @Override
    public T getPageCollection() {
        return mPageCollection;
    }

    public PopupPage getPopupById(String id) {
        PopupPage content = null;

        PageGroups popups = getPopups();
        // An empty id or no popups gives null; a match is cast to PopupPage without a type check.
        if (!TextUtils.isEmpty(id) && popups != null && popups.size() > 0) {
            content = (PopupPage) popups.getPageById(id);
        }

        return content;
    }

    @Override
    public int getPageCount() {
        try {
            if (hasContent()) {
                return mPageCollection.getPageCount();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return 0;
    }

    @Override
    public String getPageNumberLabel() {
        String pageNumString = getPageNumberLabel(mCurrentPageIndex);
        return pageNumString;
    }

    @Override
    public String getPageNumberString(final int index) {
        final StringBuilder numString = new StringBuilder();
        try {
            // An index outside the groups, or an unusable fragment, yields an empty string rather
            // than an exception.
            if (usable() && index > -1 && mPageGroups != null && index < mPageGroups.size()) {
                final PageGroup pageGroup = mPageGroups.get(index);
                BaseReaderPage contentLeft = pageGroup.getLeft();
                BaseReaderPage contentRight = pageGroup.getRight();

                // A PageZero on the left is left out, so a cover spread shows only its right page
                // number.
                if (contentLeft != null && !(contentLeft instanceof PageZero)) {
                    numString.append(contentLeft.getPageNum());

                    // If 2 pages are being shown (left and right) - indicate this via the page number label
                    if (pageGroup.isDualPage()) {
                        numString.append(PAGE_NUM_DPS);
                    }
                }

                if (contentRight != null) {
                    numString.append(contentRight.getPageNum());
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        return numString.toString();
    }

    @Override
    public int getVisibility() {
        try {
            if (getView() != null) {
                return getView().getVisibility();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        // GONE is reported when there is no view yet.
        return View.GONE;
    }

    @Override
    public ReaderPager getViewPager() {
        return mViewPager;
    }

    @Override
    public int getPreviouslyViewedPageIndex() {
        return mPreviouslyViewedPageIndex;
    }

    @Override
    public BasePagerAdapter getPagesAdapter() {
        return mPagesAdapter;
    }

    @Override
    public void goBack() {

        try {
            // A fullscreen video is removed from its current parent and put back into the
            // ViewGroup stored under tag_metaItem before dialogs are hidden, then the tag and
            // field are cleared so a second goBack does nothing.
            if (mVideoPlayerView != null) {
                ((ViewGroup) mVideoPlayerView.getParent()).removeView(mVideoPlayerView);
                Object metaItem = mVideoPlayerView.getTag(R.id.tag_metaItem);
                if (metaItem instanceof ViewGroup) {
                    ViewGroup parentItem = (ViewGroup) metaItem;
                    parentItem.addView(mVideoPlayerView);
                }
                if (mVideoPlayerView instanceof SimpleMediaPlayer) {
                    SimpleMediaPlayer mediaPlayer = (SimpleMediaPlayer) mVideoPlayerView;
                    if (mediaPlayer.getMediaControls() != null)
                        mediaPlayer.getMediaControls().setFullscreenStatus(false);
                }
                mVideoPlayerView.setTag(R.id.tag_metaItem, null);
                mVideoPlayerView = null;
            }
            if (mPageSelectPrompt != null && !mPageSelectPrompt.isHidden()) {
                mPageSelectPrompt.hideView();
            }

            if (mDownloadEditionDialog != null && !mDownloadEditionDialog.isHidden()) {
                mDownloadEditionDialog.hideView();
            }
            hidePageBlocker();

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToDirection(int direction) {
        try {
            // direction is added to the current index, so -1 goes back one group and 1 forward;
            // range checks are left to goToIndex.
            goToIndex(mCurrentPageIndex + direction);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The title has the form "<edition>, <collection display name> - Page <page display name>".
     */
    public String getShareTitle(String editionName, BaseReaderPage page) {
        return editionName + ", " +
                mPageCollection.getDisplayName() +
                " - Page " + page.getDisplayName();
    }

    /**
     * Empty by default; subclasses can return a description or link, and an empty link triggers
     * the endpoint fallback in doSharePage.
     */
    public String getShareDescription(SimpleContent<?> contentObj) {
        return "";
    }

    public String getShareLink(SimpleContent<?> contentObj) {
        return "";
    }
}

package com.sollario.reader_sdk.fragment.reader;
import android.text.TextUtils;
import android.util.Log;
import androidx.lifecycle.LiveData;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.widget.PSViewPager;
import java.util.Map;

/**
 * Base reader fragment holding a page collection split into page groups, tracking the current
 * group with its neighbours and observing only those pages.
 */
public abstract class PSReader<T extends PageCollection> extends BaseFragment implements IReader<T>, ReaderActionListener {
    private static final String TAG;

    //Page Collection
    protected ContentOptions mContentOptions;
    protected T mPageCollection;

    //Page Groups
    protected PageGroups mPageGroups;
    protected PageGroup mCurrentPageGroup;
    protected PageGroup mPreviousPageGroup;
    protected PageGroup mNextPageGroup;
    protected PageGroup mPreviouslyViewedPageGroup;

    //Page Indexes (Use these if needed over PageNums)
    protected int mPreviouslyViewedPageIndex;
    protected int mCurrentPageIndex;
    protected String mCurrentPageId;
    protected int mPreviousPageIndex;
    protected int mNextPageIndex;

    //Page Zero
    protected boolean mInsertPageZero;
    protected PageZero mPageZero;

    //Pages
    protected BaseReaderPage mCurrentPage;
    protected Map<String, LiveData<? extends BaseReaderPage>> mObservedPages;
    protected boolean mPageGroupsNeedUpdate;

    //Controls
    protected ReaderPager mViewPager = null;

    protected int mBgColor = 0;

    protected boolean isDualPageSpread;

    protected int mPostLoadPageJumpNum = -1;
    protected int mCurrentOrientation = 0;
    protected int mPreviousOrientation = 0;
    protected boolean alreadyTrackedOpening = false;

    @Override
    public void updateCollectionState(T PColl) {
        try {
            // Only a collection with the same id is applied; one with a different id is ignored
            // here. Same concrete type merges in place, a different type replaces the collection.
            if (mPageCollection != null && mPageCollection.getId().equals(PColl.getId())) {
                if (mPageCollection.getClass().getSimpleName().equalsIgnoreCase(PColl.getClass().getSimpleName())) {
                    mPageCollection.mergeWith(PColl);
                } else {
                    setPageCollection(PColl);
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public abstract PageGroups getPopups();

    public void updateCurrentPage(BaseReaderPage currentPage, int currentPageIndex, PageGroup currentPageGroup) {
        try {
            // Stop observing the pages on the far side of the previously viewed group
            int swipeOffset = 0;
            // Swiping left moves forward, so the group one past the previously viewed index has
            // fallen out of the window; swiping right drops the one before it. From index 4, a
            // LEFT swipe releases group 5's pages, a RIGHT swipe releases group 3's.
            PSViewPager.SwipeDirection lastSwipeDirection = mViewPager.getLastSwipeDirection();
            if (lastSwipeDirection == PSViewPager.SwipeDirection.LEFT) {
                swipeOffset = 1;
            } else if (lastSwipeDirection == PSViewPager.SwipeDirection.RIGHT) {
                swipeOffset = -1;
            }
            if (swipeOffset != 0) {
                int previousIndex = mPreviouslyViewedPageIndex + swipeOffset;
                // Guards both ends: a swipe from the first or last group yields an index outside
                // the groups, which is skipped rather than removed.
                if (previousIndex >= 0 && previousIndex < mPageGroups.size()) {
                    PageGroup grp = mPageGroups.get(previousIndex);
                    if (grp != null) {
                        if (grp.hasLeft()) {
                            mObservedPages.remove(grp.getLeft().getId());
                        }
                        if (grp.hasRight()) {
                            mObservedPages.remove(grp.getRight().getId());
                        }
                    }
                }
            }
            // The previous position must be captured before the current fields are overwritten,
            // because the next call uses it to pick which group to stop observing.
            mPreviouslyViewedPageIndex = mCurrentPageIndex;
            mPreviouslyViewedPageGroup = mCurrentPageGroup;
            mCurrentPage = currentPage;
            mCurrentPageId = currentPage.getId();
            mCurrentPageIndex = currentPageIndex;
            mCurrentPageGroup = currentPageGroup;
            // The current, previous and next groups are all observed, so at most three groups'
            // pages stay live; the removal above keeps the map from growing as the reader is paged
            // through.
            observePage(mCurrentPageGroup.getLeft(), mCurrentPageIndex);
            observePage(mCurrentPageGroup.getRight(), mCurrentPageIndex);

            if (mCurrentPageIndex - 1 >= 0) {
                mPreviousPageIndex = mCurrentPageIndex - 1;
            } else {
                mPreviousPageIndex = -1;
            }
            if (mPreviousPageIndex >= 0 && mPreviousPageIndex < mPageGroups.size()) {
                mPreviousPageGroup = mPageGroups.get(mPreviousPageIndex);
                observePage(mPreviousPageGroup.getLeft(), mPreviousPageIndex);
                observePage(mPreviousPageGroup.getRight(), mPreviousPageIndex);
            } else {
                mPreviousPageGroup = null;
            }
            // Index plus one is never negative for a valid current index, so the -1 branch is
            // reached only if the current index is below -1; the size check below is what handles
            // the last group.
            if (mCurrentPageIndex + 1 >= 0) {
                mNextPageIndex = mCurrentPageIndex + 1;
            } else {
                mNextPageIndex = -1;
            }
            if (mNextPageIndex >= 0 && mNextPageIndex < mPageGroups.size()) {
                mNextPageGroup = mPageGroups.get(mNextPageIndex);
                observePage(mNextPageGroup.getLeft(), mNextPageIndex);
                observePage(mNextPageGroup.getRight(), mNextPageIndex);
            } else {
                mNextPageGroup = null;
            }
            // Written back after the neighbours are resolved so the groups hold the exact instance
            // the pager reports as current.
            mPageGroups.set(currentPageIndex, currentPageGroup);
            // When the resource flag is set, the page number (not the index) is stored so a later
            // load can jump back to it.
            if (getResources().getBoolean(R.bool.save_last_viewed_pnum)) {
                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
            }
            ReaderManagerInstance.getInstance().getPreferenceManager().setLastViewedEdition(mCurrentPage.getEditionGuid());
            ReaderManagerInstance.getInstance().getTrackingManager().setCurrentEdition(mPageCollection);
            ReaderManagerInstance.getInstance().getTrackingManager().setCurrentPage(mCurrentPage);
        } catch (Throwable t) {
            // Any failure here, including a null pager, groups or current group, is routed to the
            // load failure path rather than thrown.
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void updateDoublePaged(int orient) {
        try {
            Log.d(TAG, "updateDoublePaged: ");
            // Marks the opening as tracked so a layout rebuild from orientation is not counted as
            // a fresh opening.
            alreadyTrackedOpening = true;

            // Page zero is inserted only in dual spread, so a change in spread mode forces the
            // groups to be rebuilt.
            if (mPageZero != null) {
                mInsertPageZero = isDualPageSpread();
                mPageGroupsNeedUpdate = true;
            }
            // A jump number already set (1 or more) is kept; otherwise the current page is
            // remembered so the rebuild returns to it.
            if (mCurrentPage != null && mPostLoadPageJumpNum < 1) {
                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
            }
        } catch (Throwable t) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Returns true only on a real change; the previous orientation is updated only then, so
     * repeated equal values keep it intact.
     */
    public boolean updateOrientation(int newOrientation) {
        boolean orientationHasChanged = mCurrentOrientation != newOrientation;
        if (orientationHasChanged) {
            mPreviousOrientation = mCurrentOrientation;
            mCurrentOrientation = newOrientation;
        }
        return orientationHasChanged;
    }

    public void updatePageContent(ReaderPage pg) {
        if (pg != null) {
            try {
                if (mPageGroups != null && mPageGroups.size() > 0) {
                    // Content already held for this page id is carried onto the incoming page
                    // before it replaces the old one.
                    BaseReaderPage currentPageContent = mPageGroups.getPageById(pg.getPageId());
                    if (currentPageContent != null) {
                        pg.addContent(currentPageContent);
                    }

                    int pageIndex = mPageGroups.setPage(pg);
                    if (pageIndex > -1) {
                        // Redraws only when the replaced page is the one on screen; setPage
                        // returns -1 when the page is not in any group.
                        if (mCurrentPageIndex == pageIndex) {
                            onPageChanged(pageIndex, false);
                        }
                    }
                }
            } catch (Throwable t) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    @Override
    public String getPageNumberLabel(int pageIndex) {
        try {
            String pageNumDisplay = "";
            if (usable()) {
                pageNumDisplay = getPageNumberString(pageIndex);

                // A null label becomes empty so the format placeholders are replaced with text
                // rather than failing.
                if (TextUtils.isEmpty(pageNumDisplay)) {
                    pageNumDisplay = "";
                }
                pageNumDisplay = getResources().getString(R.string.reader_format_pagenumberlabel).replace("{PAGENUM}", pageNumDisplay).replace("{TOTALNUM}", Integer.toString(getPageCount()));
            }
            return pageNumDisplay;
        } catch (Throwable t) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return "";
    }

    @Override
    public BaseReaderPage getReaderPage(int pageIndex) {
        try {
            if (mPageGroups != null) {
                PageGroup pgGrp = mPageGroups.get(pageIndex);
                int pageNo = 0;
                if (shouldBeDualPageSpread()) {
                    // In dual spread each group holds two pages, so even indexes take the group's
                    // first page and odd ones its second; single spread always takes the first.
                    pageNo = pageIndex % 2;
                }
                return pgGrp.getPage(pageNo);
            }
        } catch (Throwable t) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }


    public void onOrientationChanged(int newOrientation, boolean notify) {
        try {
            updateDoublePaged(newOrientation);

            if (notify) {
                com.sollario.reader_sdk.component.action.Action act = new com.sollario.reader_sdk.component.action.Action(com.sollario.reader_sdk.component.action.Action.ActionName.ORIENTATION_CHANGED, TAG);
                act.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.ORIENTATION, newOrientation);
                addPageParams(act, mCurrentPage);
                addDefaultParams(act);
                ReaderManagerInstance.getInstance().getActionManager().notify(act);
            }

            // Firebase may not be set up in the host app, so the crash log is written only when at
            // least one Firebase app exists.
            getContext();
            boolean isFirebaseInitialized = !FirebaseApp.c().isEmpty();
            if (isFirebaseInitialized) {
                FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + ".onOrientationChanged: " + newOrientation);
            }
        } catch (Throwable t) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setBackgroundColorValue(int value) {
        mBgColor = value;
    }

    @Override
    public void setPostLoadPageJumpNum(int pageNum, String editionGuid) {
        // Negative numbers mean no jump and are not stored; the edition guid is not used in the
        // key.
        if (pageNum >= 0) {
            ReaderPreferences.addInternalPref(getPostLoadEditionPageJumpNumKey(), pageNum);
        }
    }

    @Override
    public void updateCollection(T myCollection, final ContentOptions options) {
        try {
            this.mContentOptions = options;

            // A reload with the same non-empty collection only updates state; anything else
            // replaces the collection and reloads the reader.
            if (mPageGroups != null && mPageCollection != null && mPageCollection.getPages() != null && mPageCollection.getPages().size() > 0 && mPageCollection.getId().equals(myCollection.getId())) {
                updateCollectionState(myCollection);
            } else {
                setPageCollection(myCollection);
                loadReader();
            }
        } catch (Throwable t) {
            // Unlike the other handlers, failures here are reported without triggering the load
            // failure path.
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    public abstract void openPopupsList(BaseReaderPage schedulePage);
}

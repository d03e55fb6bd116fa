/*
 * Runs a PDF edition reader fragment on top of PSReader, specialised to ReaderEdition collections.
 * When a collection is observed, it attaches the loaded page zero and, for the "normal" page type,
 * asks the content manager for the edition's article popups. When those arrive, the articles are
 * stored on the collection and each EditionPageFragment held by the pages adapter gets the overlay
 * loader factory and reloads its overlays; if no adapter exists yet, a flag defers that refresh to
 * the next updateAdapter call. It also opens the page browser and the popups list, and jumps to a
 * stored page after setupComponents. Most methods catch any Throwable and report it as a
 * ContentException.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.overlays.IOverlayLoaderFactory;
import com.sollario.reader_sdk.fragment.page.edition.EditionPageFragment;
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that handles creation and rendering the Pdf reader
 */
public class PSPdfReader extends PSReader<ReaderEdition> {

    /**
     * Log tag
     **/
    private static final String TAG = "PS_PSPdfReader";

    /**
     * Overlay Loader Factory reference
     **/
    protected IOverlayLoaderFactory mOverlayLoaderFactory;
    /**
     * Whether the page browser should show a close button
     */
    protected boolean shouldShowCloseOnPageBrowser = true;
    /**
     * Set when an overlay refresh was requested before the pages adapter existed
     **/
    private boolean mRequestOverlayRefresh;

    /**
     * Moves the pager to the stored post-load page jump number, if any.
     */
    private void resetCurrentPageToUpdatedPageIndex() {
        // The singleton is checked for null before isJumpToPage is called on it; the jump also
        // needs content and a pager.
        if (ReaderManagerInstance.getInstance() == null || !ReaderManagerInstance.getInstance().isJumpToPage() || !hasContent() || mViewPager == null) {
            return;
        }
        // A value stored under getPostLoadPageJumpNumKey() takes precedence, and
        // mPostLoadPageJumpNum is only the default when nothing is stored; -1 means no jump is
        // pending.
        int postLoadPageJumpNum = ReaderPreferences.getInternalPrefs().getInt(getPostLoadPageJumpNumKey(), mPostLoadPageJumpNum);
        if (postLoadPageJumpNum == -1) {
            return;
        }

        // If no page has that number, the pager still moves, to the groups' first page index; for
        // example, a stored 5 with no page 5 lands on getFirstPageIndex().
        BaseReaderPage pageToBrowseTo = findContentByPnum(postLoadPageJumpNum);
        int pagePosition = mPageGroups.getFirstPageIndex();
        if (pageToBrowseTo != null) {
            pagePosition = mPageGroups.getIndexForPage(pageToBrowseTo);
        }
        mViewPager.setCurrentItem(pagePosition);
    }

    /**
     * Log tag
     */
    public static String getLogTag() {
        return TAG;
    }

    @Override
    public boolean savePSConfig() {
        // Reports success unconditionally without saving anything here.
        return true;
    }

    @Override
    public void addDefaultParams(Action action) {
        // Base params go in first; the publication name is added only when a collection is set,
        // and a failure while adding it is reported, not thrown, so the caller keeps the action
        // with its base params.
        super.addDefaultParams(action);
        try {
            if (mPageCollection != null) {
                action.addParam(Action.ActionParam.PUBLICATION_NAME, mPageCollection.getPublicationName());
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public PageGroups getPopups() {
        return getPageCollection().getArticles();
    }

    @Override
    public void loadContent(boolean firstOpen) {
        try {
            // Without content nothing loads, and the load listener, if there is one, is told the
            // edition is invalid.
            if (hasContent()) {
                super.loadContent(firstOpen);
            } else if (mLoadListener != null) {
                mLoadListener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read from the boolean resource before the base class's onCreate runs.
        shouldShowCloseOnPageBrowser = getResources().getBoolean(R.bool.browser_pages_showClose);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The overlay loader is torn down with the fragment, and the factory is cleared before the
        // base teardown runs.
        if (mOverlayLoaderFactory != null && mOverlayLoaderFactory.getOverlayLoader() != null) {
            mOverlayLoaderFactory.getOverlayLoader().onDestroy();
        }

        mOverlayLoaderFactory = null;
        super.onDestroy();
    }

    @Override
    public void onOrientationChanged(int rotation, boolean reverseLandscape) {
        // Only applies when landscape dual-page spread is the configured default.
        if (getConfig().getSettings().dpsInLandscapeDefault) {
            //Check for force single or double spread
            boolean useDoublePageMode = forceDualPageSpread || (!forceSinglePageSpread && isLandscape(rotation));
            Action action = new Action(Action.ActionName.TOGGLE_PAGE_MODE, TAG);
            action.addParam(Action.ActionParam.VALUE, useDoublePageMode);
            // Sent as a waiting action through the action manager, followed by the post-load page
            // jump, all before the base orientation handling.
            action.setWaiting(true);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
            doPostLoadPageJump();
        }
        super.onOrientationChanged(rotation, reverseLandscape);
    }

    @Override
    public void openPopupsList(BaseReaderPage selectedArticle) {
        try {
            if (usable()) {
                // The popup reader opens on the selected article's id and page number, with page
                // type popup and the class manager's popup activity and fragment classes.
                ContentOptions popupContentOptions = new ContentOptions();
                popupContentOptions.pageId = selectedArticle.getId();
                popupContentOptions.pageNum = selectedArticle.getPageNum();
                popupContentOptions.pageType = "popup";
                popupContentOptions.activityClass = (ReaderManagerInstance.getInstance().getClassManager().getPopupActivityClass());
                popupContentOptions.fragmentClass = ReaderManagerInstance.getInstance().getClassManager().getPopupsClass();
                popupContentOptions.wasLoadedFromReader = true;

                AppCompatActivity popupActivity;
                // When a popup activity class is configured, null is passed as the host activity;
                // otherwise this fragment's activity is passed.
                if (popupContentOptions.activityClass != null) {
                    popupActivity = null;
                } else {
                    popupActivity = (AppCompatActivity) this.getActivity();
                }
                //Retain layout ID if exists
                if (mContentOptions != null && mContentOptions.activityClass != null) {
                    popupContentOptions.layoutId = mContentOptions.layoutId;
                }

                // The popup reader receives an edition built from the current collection, with the
                // articles as its page groups.
                ReaderEdition edition = new ReaderEdition(mPageCollection);
                edition.setPageGroups(edition.getArticles());

                ReaderManagerInstance.getInstance().loadReader(getActivity(),
                        popupActivity,
                        getPopupFragmentManager(),
                        edition,
                        popupContentOptions,
                        mLoadListener);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void pageZeroLoaded() {
        // Page zero is stored on the collection after the base class has handled it, and only when
        // both exist.
        super.pageZeroLoaded();

        //Assign PageZero to collection
        if (mPageCollection != null && mPageZero != null) {
            mPageCollection.setPageZero(mPageZero);
        }
    }

    /**
     * Prepares overlays if any available
     *
     * @param collection (Page Collection to prepare for)
     */
    public void prepareOverlays(ReaderEdition collection) {
        try {
            // Options start from the current ones but request the popup list. The URL,
            // last-modified value and directory come from mPageCollection, not from the collection
            // argument, so mPageCollection must be set before this call.
            ContentOptions options = new ContentOptions(mContentOptions);
            options.pageType = "popup";
            options.additionalUrl = mPageCollection.getPopupListUrl();
            options.lastModified = mPageCollection.getLastModified();
            options.requestedPath = mPageCollection.getContentDir();
            ReaderManagerInstance.getInstance().getContentManager().getEditionArticlesOnly(collection, options, new IContentManager.IContentListener<PageCollection>() {
                @Override
                public void failed(ContentException exception) {
                    // A failed download is only logged, and the overlays stay as they are.
                    Log.e(getLogTag(), "Article Download Failure: " + exception);
                }

                @Override
                public void deliverContent(PageCollection pageCollection) {
                    try {
                        // Only a ReaderEdition result is used, and only while this reader still
                        // holds a collection; its articles replace the current collection's before
                        // the overlays are refreshed.
                        if (pageCollection instanceof ReaderEdition && mPageCollection != null) {
                            mPageCollection.setArticles(((ReaderEdition) pageCollection).getArticles());
                            refreshOverlays();
                        }
                    } catch (Throwable t) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, PSPdfReader.getLogTag(), t));
                    }
                }
            });
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Reload overlays based on the {@link #mOverlayLoaderFactory} overlay data set
     */
    public void refreshOverlays() {
        try {
            // The flag is cleared when the refresh runs and set when there is no adapter, so
            // updateAdapter can replay it once the adapter exists.
            if (mPagesAdapter != null) {
                mRequestOverlayRefresh = false;
                SparseArray<Fragment> pageFragments = mPagesAdapter.getFragments();
                // Only fragments the adapter currently holds are touched; each EditionPageFragment
                // gets the current factory before reloading its overlays.
                for (int i = 0, n = pageFragments.size(); i < n; i++) {
                    Fragment fragment = pageFragments.valueAt(i);
                    if (fragment instanceof EditionPageFragment) {
                        EditionPageFragment editionPageFragment = (EditionPageFragment) fragment;
                        editionPageFragment.setOverlayLoaderFactory(mOverlayLoaderFactory);
                        editionPageFragment.loadOverlays();
                    }
                }
            } else {
                mRequestOverlayRefresh = true;
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setupComponents() {
        super.setupComponents();
        // Runs after the base setup because the jump is skipped until the pager and content are in
        // place.
        resetCurrentPageToUpdatedPageIndex();
    }

    @Override
    public void showPageBrowser(int viewId) {
        try {
            PageGroups pageGroups = getPageGroups();
            if (pageGroups != null) {
                // The browser's page strings are the page ids, in page-list order.
                ArrayList<String> pageUrls = new ArrayList<>();
                List<ReaderSection> sections = getPageCollection().getSections();

                ReaderEdition readerEdition = getPageCollection();
                for (BaseReaderPage p : pageGroups.getPageList()) {
                    pageUrls.add(p.getId());
                }

                // Only a downloaded edition counts as zipped, and a missing edition counts as not
                // zipped.
                boolean isZipped = (readerEdition != null) && (readerEdition.isDownloaded());
                Bundle args = new Bundle();
                args.putBoolean("arg_manual_load", true);
                //Create Page Browser
                PSPageBrowserFragment fragment = new PSPageBrowserFragment<>();
                fragment.setArguments(args);
                // The highlighted group is found by pager index, so the current index has to lie
                // within the page groups.
                fragment.setCurrentPageGroup(pageGroups.get(getCurrentPageIndex()));
                fragment.setPageStrings(pageUrls);
                fragment.setIsPopup(false);
                fragment.setIsZipped(isZipped);
                fragment.setEnableSkipBtns(true);
                fragment.setReaderEdition(readerEdition);
                fragment.setShowClose(true);
                ArrayList<ReaderSection> sections2 = new ArrayList<>(sections.size());
                sections2.addAll(sections);

                fragment.setSections(sections2);

                FragmentManager fragmentManager = getParentFragmentManager();

                //Remove any fragment already in the container before replacing it
                Fragment currentFragment = fragmentManager.findFragmentById(viewId);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (currentFragment != null) {
                    fragmentTransaction.remove(currentFragment);
                    fragmentTransaction.commit();
                    fragmentManager.executePendingTransactions();
                }

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The fades cover entering, exiting and back-stack pops, and the back-stack entry
                // lets back navigation close the browser.
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(viewId, fragment, null);
                transaction.addToBackStack(null);
                transaction.commit();

                // Observers learn that the browser became visible, with the current page and
                // default params, and then the page blocker is shown.
                Action visibilityAction = new Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, TAG);
                visibilityAction.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE);
                addPageParams(visibilityAction, mCurrentPage);
                addDefaultParams(visibilityAction);
                ReaderManagerInstance.getInstance().getActionManager().notify(visibilityAction);
                showPageBlocker();
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }


    /**
     * Called when the page adapter is updated
     */
    @Override
    public void updateAdapter(boolean visible) {
        super.updateAdapter(visible);
        try {
            // Replays an overlay refresh that was requested while no pages adapter existed, now
            // that the base class has updated it.
            if (mRequestOverlayRefresh) {
                refreshOverlays();
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void updateDoublePaged(int newMode) {
        //Not supported
    }

    @Override
    public void onCollectionObserved(ReaderEdition collection) {
        try {

            //Assign PageZero to collection
            if (collection != null && mPageZero != null) {
                // Page zero is attached to the incoming collection before the base class observes
                // it.
                collection.setPageZero(mPageZero);
            }
            //Prepare Overlays when observing
            if (mPageType.equalsIgnoreCase("normal")) {
                prepareOverlays(collection);
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        // Runs even when the steps above fail, since their failures are caught and reported first.
        super.onCollectionObserved(collection);
    }
}

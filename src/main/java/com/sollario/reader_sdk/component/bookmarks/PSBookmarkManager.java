package com.sollario.reader_sdk.component.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.IContentManager.IContentListListener;
import com.sollario.reader_sdk.component.content.IContentManager.IContentListener;
import com.sollario.reader_sdk.component.content.IPathManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Manages Bookmark (saving pages to persistent storage) functionality for both Bookmarks and Popups
 */
public class PSBookmarkManager extends BaseManager implements IBookmarkManager   {
    /**
     * Log tag, also used as the source of every Action and ContentException raised here and
     * exposed through getTag().
     */
    private static final String TAG = "PS_PSBookmarkManager";

    protected IContentManager mContentManager;
    protected IPathManager mPathManager;
    protected IActionManager mActionManager;
    /**
     * Pages still waiting to be removed by removeBookmarks. It is replaced, not merged, each time
     * removeBookmarks starts a new batch.
     */
    private Stack<BaseReaderPage> mRemovalStack;

    public PSBookmarkManager(IReaderManager readerManager) {
        super(readerManager);
        // A failure here is reported and swallowed, so any of these managers can stay null. Later
        // calls that touch them throw and are caught by their own handlers.
        try {
            mContentManager = readerManager.getContentManager();
            mPathManager = readerManager.getPathManager();
            mActionManager = readerManager.getActionManager();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Used to add {@link BaseReaderPage} to persistent local storage within the application.
     * @param page the {@link BaseReaderPage} to save
     * @param edition the {@link PageCollection} the page belongs to
     * @param completionListener the listener to be notified on completion of the save routine.
     */
    @Override
    public void addBookmark(BaseReaderPage page, PageCollection edition, boolean bookmarkAction, boolean isUserAction, IContentListener<BaseReaderPage> completionListener) {
        // The same flow serves bookmarks (bookmarkAction true) and saved popup pages (false). Only
        // the flag that gets flipped and the action name differ.
        try {
            final String contentDir = mPathManager.getUpdatedPathForContent(page);
            // No work and no listener callback happen when the page has no content path or is
            // null. The caller's listener is never invoked in that case.
            if (!TextUtils.isEmpty(contentDir) && page != null) {

                // Shared end point for both storage paths below. It reverts the optimistic flag on
                // failure and announces success otherwise.
                final IContentListener contentListener = new IContentListener<IContent>()
                {
                    @Override
                    public void failed(ContentException error) {
                        try {
                            // Undoes the flag set before the storage call, so the in-memory page
                            // matches what was actually stored.
                            if (bookmarkAction) {
                                page.setIsBookmarked(false);
                            } else {
                                page.setIsDownloaded(false);
                            }
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
                            handleBookmarkFailure(page, true, bookmarkAction, error);
                            if (completionListener != null) {
                                completionListener.failed(error);
                            }
                        } catch (Throwable e) {
                            error = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                            ReaderManager.reportError(error);
                            handleBookmarkFailure(page, true, bookmarkAction, error);
                        }
                    }

                    @Override
                    public void deliverContent(IContent result) {
                        try {
                            // Adding maps to BOOKMARK_ADDED or PAGE_SAVED. removeBookmark maps the
                            // same choice to BOOKMARK_REMOVED or PAGE_DELETED.
                            Action.ActionName actionName = null;
                            if (bookmarkAction) {
                                actionName = Action.ActionName.BOOKMARK_ADDED;
                            } else {
                                actionName = Action.ActionName.PAGE_SAVED;
                            }
                            handleBookmarkSuccess(edition, page, true, bookmarkAction, actionName, isUserAction);
                            // The caller receives the page object that was passed in, not the
                            // IContent result of the move.
                            if (completionListener != null) {
                                completionListener.deliverContent(page);
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                };

                // By default the content goes to the updated path from the path manager. The
                // branches below switch to the page's current directory when the content must stay
                // where it already is.
                String containerPath = contentDir;

                //If we are bookmarking, set page to bookmarked, else it must be popup saving, so set isDownloaded
                if (bookmarkAction) {
                    page.setIsBookmarked(true);
                    // If the page is already stored as a download, or its whole edition is
                    // downloaded, the files keep their current directory. They are not moved to
                    // the bookmark location.
                    if (page.isDownloaded() || (edition != null && edition.isDownloaded())) {
                        containerPath = page.getContentDir();
                    }
                }
                else {
                    page.setIsDownloaded(true);
                    // The same rule applies for saving a popup: a page already kept as a bookmark,
                    // or inside a downloaded edition, stays in its current directory.
                    if (page.isBookmarked() || (edition != null && edition.isDownloaded())) {
                        containerPath = page.getContentDir();
                    }
                }
                // Content already attached is moved straight away. Otherwise it is fetched first
                // and stored on the page record.
                if (page.hasContent()) {
                    mContentManager.moveContent(page, containerPath, contentListener);
                } else {
                    mContentManager.getPageContent(page, new IContentListener<SimpleContent<?>>() {
                        @Override
                        public void failed(ContentException exception) {
                            handleBookmarkFailure(page, true, bookmarkAction, exception);
                            contentListener.failed(exception);
                        }

                        @Override
                        public void deliverContent(SimpleContent<?> content) {
                            // The fetched content is attached before updatePage, so the stored
                            // record includes it together with the flag set above.
                            page.addContent(content);
                            mContentManager.updatePage(page, new IContentListener<BaseReaderPage>() {
                                        @Override
                                        public void failed(ContentException exception) {
                                            handleBookmarkFailure(page, true, bookmarkAction, exception);
                                            contentListener.failed(exception);
                                        }

                                        @Override
                                        public void deliverContent(BaseReaderPage updatedPage) {
                                            // Success is reported with the page itself once the
                                            // record update has completed.
                                            contentListener.deliverContent(page);
                                        }
                                    });
                        }
                    });
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Used to add a specific {@link BaseReaderPage} to persistent local storage within the application.
     * @param page the {@link BaseReaderPage} to save
     * @param edition the {@link PageCollection} the page belongs to
     * @param completionListener the listener to be notified on completion of the save routine.
     */
    @Override
    public void addBookmark(BaseReaderPage page, PageCollection edition, boolean bookmarkAction, IContentListener<BaseReaderPage> completionListener) {
        // Convenience overload that treats the call as a user action, so a toast is shown.
        addBookmark(page, edition, bookmarkAction, true, completionListener);
    }

    /**
     * Shows a toast for user actions and notifies action listeners of the bookmark / saved page change
     * @param page the Page associated to the action
     * @param added indicates whether the page was added (true) or removed (false)
     * @param bookmarkAction indicates whether the notification is for a bookmark action (true) or popup (false)
     * @param isUserAction indicates whether a toast should be shown
     */
    public void handleBookmarkSuccess(PageCollection edition, BaseReaderPage page, boolean added, boolean bookmarkAction, Action.ActionName actionName, boolean isUserAction) {
        try {
            // Toasts appear only for user actions. Action listeners are notified either way.
            if (isUserAction) {
                PSUtils.displayToast(mApplication, getBookmarkMessage(true, added, bookmarkAction));
            }
            final Action action = buildBookmarkAction(edition, page, added, actionName);
            // Listeners receive the page, the edition guid and an ACTIVE or DEFAULT state built by
            // buildBookmarkAction.
            mReaderManager.getActionManager().notify(action);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Called when a bookmark operation results in a failure. Displays a toast and performs reporting
     * @param page the Page associated to the action
     * @param add indicates whether the failed operation was an add (true) or a removal (false)
     * @param bookmarkAction indicates whether the notification is for a bookmark action (true) or popup (false)
     * @param exception the {@link ContentException} that caused the operation to fail.
     */
    public void handleBookmarkFailure(BaseReaderPage page, boolean add, boolean bookmarkAction, Throwable exception) {
       // Failures shown through this overload always display a toast.
       handleBookmarkFailure(page, add, bookmarkAction, exception, true);
    }

    /**
     * Adds the {@link BaseReaderPage} with pNum indicated to persistent local storage for the edition GUID specified within the application.
     * @param pNum the int representation of the sequence number of the page within the {@link PageGroups}
     * @param editionGuid the String guid of the {@link PageCollection} to save the Page entry to
     * @param completionListener the listener to be notified on completion of the save routine.
     */
    @Override
    public void addBookmark(final int pNum, final String editionGuid, final boolean bookmarkAction, final IContentListener<BaseReaderPage> completionListener) {
        try {
            // Page numbers are accepted only from 1 upward. A non-positive pNum or an empty guid
            // makes this call do nothing, with no callback.
            if (pNum > 0 && !TextUtils.isEmpty(editionGuid)) {
                mContentManager.getEdition(editionGuid, new IContentListener<PageCollection>() {
                    @Override
                    public void failed(ContentException error) {
                        // There is no page yet at this point, so the failure is reported with a
                        // null page.
                        handleBookmarkFailure(null, true, bookmarkAction, error);
                    }

                    @Override
                    public void deliverContent(PageCollection content) {
                        try {
                            PageGroups pageGroups = content.getPageGroups();
                            // If the edition has no page groups, or no page matches pNum, the call
                            // ends silently without calling the listener.
                            if (pageGroups != null && !pageGroups.isEmpty()) {
                                BaseReaderPage page = pageGroups.getPageByPnum(pNum);
                                if (page != null) {
                                    // This delegates to the page-based overload, which counts as a
                                    // user action.
                                    addBookmark(page, content, bookmarkAction, completionListener);
                                }
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Adds the {@link BaseReaderPage} with id indicated to persistent local storage for the edition GUID specified within the application.
     * @param pageGuid the String guid of the page entry
     * @param editionGuid the String guid of the {@link PageCollection} to save the Page entry to
     * @param completionListener the listener to be notified on completion of the save routine.
     */
    @Override
    public void addBookmark(final String pageGuid, final String editionGuid, final boolean bookmarkAction, final IContentListener<BaseReaderPage> completionListener) {
        try {
            // Both guids must be non-empty, otherwise nothing happens and no callback is made.
            if (!TextUtils.isEmpty(pageGuid) && !TextUtils.isEmpty(editionGuid)) {
                mContentManager.getEdition(editionGuid, new IContentListener<PageCollection>() {
                    @Override
                    public void failed(ContentException error) {
                        handleBookmarkFailure(null, true, bookmarkAction, error);
                    }

                    @Override
                    public void deliverContent(PageCollection content) {
                        try {
                            PageGroups pageGroups = content.getPageGroups();
                            if (pageGroups != null && !pageGroups.isEmpty()) {
                                // Looks the page up by its id instead of by its sequence number.
                                BaseReaderPage page = pageGroups.getPageById(pageGuid);
                                if (page != null) {
                                    addBookmark(page, content, bookmarkAction, completionListener);
                                }
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Removes the {@link BaseReaderPage} with pNum indicated from persistent local storage for the edition GUID specified within the application.
     * @param pNum the int representation of the sequence number of the page within the {@link PageGroups}
     * @param editionGuid the String guid of the {@link PageCollection} to remove the Page entry from
     * @param completionListener the listener to be notified on completion of the removal routine.
     */
    @Override
    public void removeBookmark(final int pNum, final String editionGuid, final boolean bookmarkAction, final IContentListener<BaseReaderPage> completionListener) {
        try {
            // Page numbers below 1 and empty guids are ignored without any callback.
            if (pNum > 0 && !TextUtils.isEmpty(editionGuid)) {
                mContentManager.getEdition(editionGuid, new IContentListener<PageCollection>() {
                    @Override
                    public void failed(ContentException error) {
                        // The add flag is false, so the failure toast uses the removal wording.
                        handleBookmarkFailure(null, false, bookmarkAction, error);
                    }

                    @Override
                    public void deliverContent(PageCollection content) {
                        try {
                            PageGroups pageGroups = content.getPageGroups();
                            if (pageGroups != null && !pageGroups.isEmpty()) {
                                BaseReaderPage page = pageGroups.getPageByPnum(pNum);
                                if (page != null) {
                                    removeBookmark(page, content, bookmarkAction, completionListener);
                                }
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Removes the {@link BaseReaderPage} with id indicated from persistent local storage for the edition GUID specified within the application.
     * @param pageGuid the String guid of the page entry
     * @param editionGuid the String guid of the {@link PageCollection} to remove the Page entry from
     * @param completionListener the listener to be notified on completion of the removal routine.
     */
    @Override
    public void removeBookmark(final String pageGuid, final String editionGuid, final boolean bookmarkAction, final IContentListener<BaseReaderPage> completionListener) {
        try {
            // Both guids must be non-empty, otherwise nothing happens.
            if (!TextUtils.isEmpty(pageGuid) && !TextUtils.isEmpty(editionGuid)) {
                mContentManager.getEdition(editionGuid, new IContentListener<PageCollection>() {
                    @Override
                    public void failed(ContentException error) {
                        handleBookmarkFailure(null, false, bookmarkAction, error);
                    }

                    @Override
                    public void deliverContent(PageCollection content) {
                        try {
                            PageGroups pageGroups = content.getPageGroups();
                            if (pageGroups != null && !pageGroups.isEmpty()) {
                                BaseReaderPage page = pageGroups.getPageById(pageGuid);
                                if (page != null) {
                                    removeBookmark(page, content, bookmarkAction, completionListener);
                                }
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Shows a toast when requested and reports the failure of a bookmark operation
     * @param page the Page associated to the action
     * @param add indicates whether the failed operation was an add (true) or a removal (false)
     * @param bookmarkAction indicates whether the notification is for a bookmark action (true) or popup (false)
     * @param exception the {@link ContentException} that caused the operation to fail.
     * @param isUserAction indicates whether a toast should be shown
     */
    public void handleBookmarkFailure(BaseReaderPage page, boolean add, boolean bookmarkAction, Throwable exception, boolean isUserAction) {
        try {
            // The toast is optional, but the failure is always reported.
            if (isUserAction) {
                PSUtils.displayToast(mApplication, getBookmarkMessage(false, add, bookmarkAction));
            }
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG, exception);
            // The original throwable is kept both as the cause and as the internal exception, so
            // reporting can reach it either way.
            e.setInternalException(exception);
            ReaderManager.reportError(e);
        } catch (Throwable E) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, E));
        }
    }

    /**
     * Builds the notification for a bookmark or saved-page change. added chooses the ACTIVE state
     * and removal chooses DEFAULT.
     */
    public Action buildBookmarkAction(PageCollection edition, BaseReaderPage page, boolean added, Action.ActionName actionName) {
       final Action action = new Action(actionName, TAG);
        if (added) {
            action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.ACTIVE);
        }
        else {
            action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.DEFAULT);
        }
        // The edition guid comes from the page, not from the edition argument, which this method
        // never reads.
        action.addParam(Action.ActionParam.EDITION_GUID, page.getEditionGuid());
        mReaderManager.getActionManager().addDefaultParams(action);
        // The page id and the page object are added after the default parameters.
        action.addParam(Action.ActionParam.PAGE_GUID, page.getId());
        action.addParam(Action.ActionParam.PAGE, page);
        return action;
    }

    /**
     * Requests all {@link BaseReaderPage} entities in persistent storage that have been bookmarked / saved locally
     * @param contentListener the listener to be notified on completion of the Bookmark fetch
     */
    @Override
    public void getAllBookmarks(final IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        // The first query takes bookmarked pages of any type. Popup and template pages are added
        // later in the chain.
        final ContentOptions options = new ContentOptions();
        options.bookmarked = true;
        options.pageType = null;
        getAllBookmarks(options, contentListener);
    }

    /**
     * Requests all {@link BaseReaderPage} entities in persistent storage that have been bookmarked / saved locally
     * @param options the set of {@link ContentOptions} to use as criteria to fetch content
     * @param contentListener the listener to be notified on completion of the Bookmark fetch
     */
    @Override
    public void getAllBookmarks(final ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        // This is a three-stage chain: bookmarked pages of any type, then popup pages, then
        // template pages. Each stage merges its results into the previous list, removing
        // duplicates by id.
        try {
            final IContentListListener otherListener = new IContentListListener<List<? extends BaseReaderPage>>() {
                @Override
                public void failed(ContentException error) {
                    try {
                        // A failed first query does not stop the chain. It continues with no prior
                        // results.
                        getOtherBookmarks(null, contentListener);
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }

                @Override
                public void deliverContent(List<? extends BaseReaderPage> content) {
                    try {
                        getOtherBookmarks(content, contentListener);
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }
            };

            // An empty edition guid is passed so that the query is not limited to one edition.
            mContentManager.getPageListFromDb("", options, otherListener);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(contentException);
            // The caller is told about a synchronous failure only. Asynchronous failures are
            // passed on along the chain instead.
            if (contentListener != null) {
                contentListener.failed(contentException);
            }
        }
    }

    /**
     * Requests all {@link BaseReaderPage} entities in persistent storage that have been bookmarked / saved locally for a specific {@link PageCollection}.
     * @param edition the {@link PageCollection} entry to retrieve bookmarked records for
     * @param contentListener the listener to be notified on completion of the Bookmark fetch
     */
    @Override
    public void getBookmarksForEdition(PageCollection edition, IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            // A null edition passes a null guid on to the query.
            String editionGuid = null;
            if (edition != null) {
                editionGuid = edition.getEditionGuid();
            }
            getBookmarksForEditionGuid(editionGuid, contentListener);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Requests all {@link BaseReaderPage} entities in persistent storage that have been bookmarked / saved locally for a specific {@link PageCollection}.
     * @param editionGuid the String guid of the entry to retrieve bookmarked records for
     * @param contentListener the listener to be notified on completion of the Bookmark fetch
     */
    @Override
    public void getBookmarksForEditionGuid(String editionGuid, IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            final ContentOptions options = new ContentOptions();
            options.bookmarked = true;
            options.pageType = null;
            // Unlike getAllBookmarks, this only runs a single query. It does not merge in separate
            // popup or template results.
            mContentManager.getPageListFromDb(editionGuid, options, contentListener);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Request a {@link LiveData} object containing the current database bookmark entries as filtered by {@link ContentOptions#bookmarked}
     * for the {@link PageCollection} to be updated as changes occur in the database
     * @return LiveData<List<BaseReaderPage>> object containing a list of bookmarked {@link BaseReaderPage}
     */
    @Override
    public LiveData<List<BaseReaderPage>> getLiveBookmarks() {
        // A null guid asks for bookmarks across all editions.
        return getLiveBookmarksForEdition(null);
    }

    /**
     * Request a {@link LiveData} object containing the current database bookmark entries as filtered by {@link ContentOptions#bookmarked}
     * for the {@link PageCollection} specified to be updated as changes occur in the database
     * @param edition the {@link PageCollection} to retrieve bookmarks for
     * @return LiveData<List<BaseReaderPage>> object containing a list of bookmarked {@link BaseReaderPage}
     */
    @Override
    public LiveData<List<BaseReaderPage>> getLiveBookmarksForEdition(PageCollection edition) {
        String editionGuid = null;
        if (edition != null) {
            editionGuid = edition.getEditionGuid();
        }
        return getLiveBookmarksForEditionGuid(editionGuid);
    }

    /**
     * Request a {@link LiveData} object containing the current database bookmark entries as filtered by {@link ContentOptions#bookmarked}
     * for the edition GUID specified to be updated as changes occur in the database
     * @param editionGuid the String guid of the {@link PageCollection} to retrieve bookmarks for
     * @return LiveData<List<BaseReaderPage>> object containing a list of bookmarked {@link BaseReaderPage}
     */
    @Override
    public LiveData<List<BaseReaderPage>> getLiveBookmarksForEditionGuid(String editionGuid) {
        final ContentOptions options = new ContentOptions();
        options.bookmarked = true;
        // The returned LiveData keeps updating as the database changes. pageType is left at its
        // ContentOptions default here.
        return mContentManager.getLivePageListFromDb(editionGuid, options);
    }

    /**
     * Method invoked to retrieve the set of bookmarks for popup entries. Called by {@link #getAllBookmarks(ContentOptions, IContentListListener)}
     * @param bookmarks the set of {@link BaseReaderPage}'s already retrieved from bookmarks
     * @param contentListener the {@link IContentListListener} listening for the lists data to be fetched.
     */
    public void getOtherBookmarks(List<? extends BaseReaderPage> bookmarks, IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            // Captured so that the listener below can merge these results with the popup results.
            final List<? extends BaseReaderPage> appBookmarks = bookmarks;
            final IContentListListener popupListener = new IContentListListener<List<? extends BaseReaderPage>>() {
                @Override
                public void failed(ContentException error) {
                    try {
                        // If the popup query fails, the chain moves on to templates with a null
                        // list rather than the bookmarks already gathered.
                        getTemplateBookmarks(null, contentListener);
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }

                @Override
                public void deliverContent(List<? extends BaseReaderPage> others) {
                    try {
                        List<BaseReaderPage> allBookmarks = new ArrayList<>();
                        if (appBookmarks != null && !appBookmarks.isEmpty()) {
                            // When there are prior results, the caller's list itself is used and
                            // extended in place. It is not copied.
                            allBookmarks = (List<BaseReaderPage>) appBookmarks;
                        }
                        if (others != null && !others.isEmpty()) {
                            for (BaseReaderPage otherItem : others) {
                                boolean canAdd = true;
                                for (BaseReaderPage existingItem : allBookmarks) {
                                    // Ids are compared as strings through String.valueOf, so two
                                    // null ids both become "null" and count as equal. Null items
                                    // are never treated as duplicates.
                                    if (existingItem != null && otherItem != null && String.valueOf(existingItem.getId()).equals(String.valueOf(otherItem.getId()))) {
                                        canAdd = false;
                                        break;
                                    }
                                }
                                if (canAdd) {
                                    // Each new item is checked against the whole growing list.
                                    // Duplicates inside one result set are dropped as well.
                                    allBookmarks.add(otherItem);
                                }
                            }
                        }
                        getTemplateBookmarks(allBookmarks, contentListener);
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }
            };
            final ContentOptions options = new ContentOptions();
            options.bookmarked = true;
            options.pageType = "popup";
            // Popup pages are queried across all editions, hence the empty guid.
            mContentManager.getPageListFromDb("", options, popupListener);

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(contentException);
            if (contentListener != null) {
                contentListener.failed(contentException);
            }
        }
    }

    /**
     * Method invoked to retrieve the set of bookmarks for template entries. Called by {@link #getOtherBookmarks(List, IContentListListener)}
     * @param bookmarks the set of {@link BaseReaderPage}'s already retrieved from bookmarks
     * @param contentListener the {@link IContentListListener} listening for the lists data to be fetched.
     */
    public void getTemplateBookmarks(List<? extends BaseReaderPage> bookmarks, IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            final List<? extends BaseReaderPage> appBookmarks = bookmarks;
            final IContentListListener popupListener = new IContentListListener<List<? extends BaseReaderPage>>() {
                @Override
                public void failed(ContentException error) {
                    try {
                        if (contentListener != null) {
                            // If the template query fails, whatever has been gathered so far is
                            // still delivered. The failure is passed on only when nothing was
                            // gathered.
                            if (appBookmarks != null) {
                                contentListener.deliverContent(appBookmarks);
                            } else {
                                contentListener.failed(error);
                            }
                        }
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }

                @Override
                public void deliverContent(List<? extends BaseReaderPage> others) {
                    try {
                        List<BaseReaderPage> allBookmarks = new ArrayList<>();
                        if (appBookmarks != null && !appBookmarks.isEmpty()) {
                            // As in getOtherBookmarks, a non-empty prior list is extended in
                            // place.
                            allBookmarks = (List<BaseReaderPage>) appBookmarks;
                        }
                        if (others != null && !others.isEmpty()) {
                            for (BaseReaderPage otherItem : others) {
                                boolean canAdd = true;
                                for (BaseReaderPage existingItem : allBookmarks) {
                                    // Duplicates are removed by the string form of the id, the
                                    // same rule as the popup stage.
                                    if (existingItem != null && otherItem != null && String.valueOf(existingItem.getId()).equals(String.valueOf(otherItem.getId()))) {
                                        canAdd = false;
                                        break;
                                    }
                                }
                                if (canAdd) {
                                    allBookmarks.add(otherItem);
                                }
                            }
                        }
                        if (contentListener != null) {
                            // This is the final stage of the chain, and the only place the caller
                            // receives the merged list.
                            contentListener.deliverContent(allBookmarks);
                        }
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }
            };
            final ContentOptions options = new ContentOptions();
            options.bookmarked = true;
            options.pageType = "template";

            // Template pages are queried across all editions.
            mContentManager.getPageListFromDb("", options, popupListener);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(contentException);
            if (contentListener != null) {
                contentListener.failed(contentException);
            }
        }
    }

    /**
     * Method invoked to remove the supplied set of {@link BaseReaderPage}'s from persistent local storage
     * @param pages a set of {@link BaseReaderPage}'s to remove Bookmark / download records for.
     * @param edition {@link PageCollection} the pages are associated with
     * @param bookmarkAction flag indicating whether we are removing bookmarks / popup entries
     * @param completionListener the {@link IContentListListener} notified if a removal fails
     */
    @Override
    public void removeBookmarks(final List<BaseReaderPage> pages, final PageCollection edition, final boolean bookmarkAction, final IContentListListener<List<BaseReaderPage>> completionListener) {
        try {
            // A null list does nothing. An empty list makes pop() throw EmptyStackException, which
            // is caught and reported with no callback.
            if (pages != null) {
                final IContentListener removalListener = new IContentListener<BaseReaderPage> ()
                {
                    @Override
                    public void failed(ContentException error) {
                        try {
                            // The first failure ends the batch, because the next pop happens only
                            // on success. completionListener is never sent a success for the
                            // batch.
                            completionListener.failed(error);
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }

                    @Override
                    public void deliverContent(BaseReaderPage content) {
                        try {
                            // Each successful removal pops and removes the next page, reusing this
                            // same listener, until the stack is empty.
                            if (getRemovalStack(PSBookmarkManager.this).size() > 0) {
                                // getRemovalStack reads the current field, so a newer batch
                                // started in the meantime supplies the pages popped here.
                                removeBookmark((BaseReaderPage) getRemovalStack(PSBookmarkManager.this).pop(), edition, bookmarkAction, this);
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                };

                // Stack pops from the end, so pages are removed in reverse list order. For
                // example, [A, B, C] is removed as C, B, A.
                mRemovalStack = new Stack<BaseReaderPage>();
                mRemovalStack.addAll(pages);
                // Each removal goes through the four-argument overload, which counts as a user
                // action, so every page shows its own toast.
                removeBookmark(mRemovalStack.pop(), edition, bookmarkAction, removalListener);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Handles removal of a bookmark entry from persistent local storage
     * @param page the {@link BaseReaderPage} to remove record from storage for
     * @param edition the {@link PageCollection} the page record is associated to
     * @param bookmarkAction flag to indicate whether we are removing a bookmark or popup record
     * @param completionListener listener to be notified on operation completion
     */
    @Override
    public void removeBookmark(BaseReaderPage page, PageCollection edition, boolean bookmarkAction, boolean isUserAction, final IContentListener<BaseReaderPage> completionListener) {
        try {
            final String contentDir = mPathManager.getUpdatedPathForContent(page);
            // An empty content path or a null page skips the removal, and no callback is made.
            if (!TextUtils.isEmpty(contentDir) && page != null) {
                final IContentListener contentListener = new IContentListener<IContent>() {
                    @Override
                    public void failed(ContentException error) {
                        try {
                            // Restores the flag cleared before the storage call, since the removal
                            // did not complete.
                            if (bookmarkAction) {
                                page.setIsBookmarked(true);
                            } else {
                                page.setIsDownloaded(true);
                            }
                            handleBookmarkFailure(page, false, bookmarkAction, error);
                            if (completionListener != null) {
                                completionListener.failed(error);
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                        // This report runs on every failure, on top of the one made inside
                        // handleBookmarkFailure.
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
                    }

                    @Override
                    public void deliverContent(IContent content) {
                        try {
                            Action.ActionName actionName = null;
                            if (bookmarkAction) {
                                actionName = Action.ActionName.BOOKMARK_REMOVED;
                            } else {
                                actionName = Action.ActionName.PAGE_DELETED;
                            }
                            handleBookmarkSuccess(edition, page, false, bookmarkAction, actionName, isUserAction);
                            if (completionListener != null) {
                                // The result is cast to BaseReaderPage. On the fetch path below
                                // this is the page itself. On the move path it is whatever
                                // moveContent delivers.
                                completionListener.deliverContent((BaseReaderPage) content);
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                };

                String containerPath = contentDir;

                // The flag is cleared up front. If the page is still downloaded, or its edition
                // is, the content stays in the page's current directory instead of the updated
                // path.
                if (bookmarkAction) {
                    page.setIsBookmarked(false);
                    if (page.isDownloaded() || (edition != null && edition.isDownloaded())) {
                        containerPath = page.getContentDir();
                    }
                }
                else {
                    page.setIsDownloaded(false);
                    // A popup removal keeps the content in place while the page is still
                    // bookmarked, or while its edition is downloaded.
                    if (page.isBookmarked() || (edition != null && edition.isDownloaded())) {
                        containerPath = page.getContentDir();
                    }
                }

                // A page without attached content is fetched, the content attached and the record
                // updated. Completion is then reported with the page.
                if (page.hasContent()) {
                    mContentManager.moveContent(page, containerPath, contentListener);
                } else {
                    mContentManager.getPageContent(page, new IContentListener<SimpleContent<?>>() {
                        @Override
                        public void failed(ContentException exception) {
                            handleBookmarkFailure(page, false, bookmarkAction, exception);
                            contentListener.failed(exception);
                        }

                        @Override
                        public void deliverContent(SimpleContent<?> content) {
                            page.addContent(content);
                            mContentManager.updatePage(page, new IContentListener<BaseReaderPage>() {
                                        @Override
                                        public void failed(ContentException exception) {
                                            handleBookmarkFailure(page, false, bookmarkAction, exception);
                                            contentListener.failed(exception);
                                        }

                                        @Override
                                        public void deliverContent(BaseReaderPage updatedPage) {
                                            contentListener.deliverContent(page);
                                        }
                                    });
                        }
                    });
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void removeBookmark(BaseReaderPage page, PageCollection edition, boolean bookmarkAction, final IContentListener<BaseReaderPage> completionListener) {
        // Treated as a user action, so a toast is shown.
        removeBookmark(page, edition, bookmarkAction, true, completionListener);
    }

    /**
     * Toggles the bookmark / popup state of a specialised {@link BaseReaderPage} addressed by the PageNum and Editionguid specified
     * @param pnum the int representation of the sequence number of the page within the {@link PageGroups}
     * @param editionGuid the String guid of the {@link PageCollection} to toggle the Page entry from
     * @param bookmarkAction indicates whether user has requested popup or bookmark toggle
     * @param completionListener the {@link IContentListener} to be invoked on completion of the operation
     */
    @Override
    public void toggleBookmark(final int pnum, final String editionGuid, final boolean bookmarkAction, final IContentListener<BaseReaderPage> completionListener) {
        try {
            // Page numbers below 1 and empty guids are ignored without any callback.
            if (pnum > 0 && !TextUtils.isEmpty(editionGuid)) {
                mContentManager.getEdition(editionGuid, new IContentListener<PageCollection>() {
                    @Override
                    public void failed(ContentException error) {
                        // A failed edition lookup is reported as a failed add, because the toggle
                        // direction is not known yet.
                        handleBookmarkFailure(null, true, bookmarkAction, error);
                    }

                    @Override
                    public void deliverContent(PageCollection content) {
                        try {
                            PageGroups pageGroups = content.getPageGroups();
                            if (pageGroups != null && !pageGroups.isEmpty()) {
                                BaseReaderPage page = pageGroups.getPageByPnum(pnum);
                                if (page != null) {
                                    toggleBookmark(page, content, bookmarkAction, completionListener);
                                }
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Toggles the bookmark / popup state of a specialised {@link BaseReaderPage} addressed by pageGuid and Editionguid specified
     * @param pageGuid the String guid of the page entry
     * @param editionGuid the String guid of the {@link PageCollection} to toggle the Page entry from
     * @param bookmarkAction indicates whether user has requested popup or bookmark toggle
     * @param completionListener the {@link IContentListener} to be invoked on completion of the operation
     */
    @Override
    public void toggleBookmark(final String pageGuid, final String editionGuid, final boolean bookmarkAction, final IContentListener<BaseReaderPage> completionListener) {
        try {
            // Both guids are required, otherwise nothing happens.
            if (!TextUtils.isEmpty(pageGuid) && !TextUtils.isEmpty(editionGuid)) {
                mContentManager.getEdition(editionGuid, new IContentListener<PageCollection>() {
                    @Override
                    public void failed(ContentException error) {
                        handleBookmarkFailure(null, true, bookmarkAction, error);
                    }

                    @Override
                    public void deliverContent(PageCollection content) {
                        try {
                            PageGroups pageGroups = content.getPageGroups();
                            if (pageGroups != null && !pageGroups.isEmpty()) {
                                BaseReaderPage page = pageGroups.getPageById(pageGuid);
                                if (page != null) {
                                    toggleBookmark(page, content, bookmarkAction, completionListener);
                                }
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Toggles the bookmark / popup state of a {@link BaseReaderPage}
     * @param page the {@link BaseReaderPage} to toggle the state for
     * @param content the {@link PageCollection} the item is part of.
     * @param bookmarkAction indicates whether user has requested popup or bookmark toggle
     * @param completionListener the {@link IContentListener} to be invoked on completion of the operation
     */
    @Override
    public void toggleBookmark(BaseReaderPage page, PageCollection content, boolean bookmarkAction, final IContentListener<BaseReaderPage> completionListener) {
        try {
            if (page != null) {
                // The page is removed when it already has the state being toggled: bookmarked for
                // a bookmark toggle, or downloaded for a popup toggle. Otherwise it is added.
                if ((page.isBookmarked() && bookmarkAction) || (page.isDownloaded() && !bookmarkAction)) {
                    removeBookmark(page, content, bookmarkAction, completionListener);
                } else {
                    addBookmark(page, content, bookmarkAction, completionListener);
                }
            }

        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Returns message to use depending on whether we're handling bookmark or popup operation and success state.
     * @param success the success state of the operation (true = success / false = failure)
     * @param add indicates whether we are adding or removing from storage
     * @param bookmarkAction indicates whether we are bookmarking the page or saving a Popup
     * @return message to be used
     */
    public String getBookmarkMessage(boolean success, boolean add, boolean bookmarkAction) {
        // If the lookup throws before assignment, the empty string is returned.
        String unableToSave = "";
        try {
            // A resource string is chosen by the combination of kind, success and add or remove,
            // giving eight possible messages.
            if (!bookmarkAction) {
                if (success) {
                    if (add) {
                        unableToSave = mApplication.getString(R.string.bookmarksManager_savePage);
                    } else {
                        unableToSave = mApplication.getString(R.string.bookmarksManager_deletePage);
                    }
                } else {
                    if (add) {
                        unableToSave = mApplication.getString(R.string.bookmarksManager_savePageFailed);
                    } else {
                        unableToSave = mApplication.getString(R.string.bookmarksManager_deletePageFailed);
                    }
                }
            } else {
                if (success) {
                    if (add) {
                        unableToSave = mApplication.getString(R.string.bookmarksManager_addedBookmark);
                    } else {
                        unableToSave = mApplication.getString(R.string.bookmarksManager_removedBookmark);
                    }
                } else {
                    if (add) {
                        unableToSave = mApplication.getString(R.string.bookmarksManager_addBookmarkFailed);
                    } else {
                        unableToSave = mApplication.getString(R.string.bookmarksManager_removeBookmarkFailed);
                    }
                }
            }

            // Bookmark messages prefer a non-empty translation over the resource string
            if (bookmarkAction) {
                String translation = "";
                if (!success) {
                    if (add) {
                        if (PSLanguageTranslations.getInstance() != null) {
                            translation = PSLanguageTranslations.getInstance().failedToAddBookmark;
                        }
                    } else {
                        if (PSLanguageTranslations.getInstance() != null) {
                            translation = PSLanguageTranslations.getInstance().failedToRemoveBookmark;
                        }
                    }
                } else {
                    if (add) {
                        if (PSLanguageTranslations.getInstance() != null) {
                            translation = PSLanguageTranslations.getInstance().bookmarkAdded;
                        }
                    } else {
                        if (PSLanguageTranslations.getInstance() != null) {
                            translation = PSLanguageTranslations.getInstance().bookmarkRemoved;
                        }
                    }
                }
                // A null or empty translation falls back to the resource string.
                if (!TextUtils.isEmpty(translation)) {
                    return translation;
                }
            }
            return unableToSave;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return unableToSave;
    }

    @Override
    public void openBookmarkedPage(AppCompatActivity activity1, AppCompatActivity activity2, BaseReaderPage page, PageCollection edition, ReaderLoadListener loadListener) {
        try {

            // Without a page or an edition nothing happens. A null page type throws at equals, and
            // the exception is caught and reported.
            if (page != null && edition != null) {
                String pageType = page.getPageType();
                final ContentOptions options = new ContentOptions();
                options.pageType = pageType;

                // Normal pages reopen the reader at their page number and close the calling
                // activity. Any other type opens as a popup by id through an action.
                if (pageType.equals("normal")) {
                    options.pageNum = page.getPageNum();
                    // The edition is cast to ReaderEdition. Any other PageCollection type throws
                    // here, and the exception is caught and reported.
                    ReaderManagerInstance.getInstance().loadReader(activity1, activity2, (ReaderEdition) edition, options, loadListener);
                    activity1.finish();
                } else {
                    options.pageId = page.getId();
                    final Action action = new Action(Action.ActionName.OPEN_POPUP, TAG);
                    // Without a page id the popup action is not sent.
                    if (!TextUtils.isEmpty(options.pageId)) {
                        action.addParam(Action.ActionParam.POPUP_ID, options.pageId);
                        action.addParam(Action.ActionParam.EDITION_GUID, page.getEditionGuid());
                        mReaderManager.getActionManager().notify(action);
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void openBookmarkedPage(AppCompatActivity activity1, String pageId, String editionGuid, String pageType) {
        try {
            // All three values must be non-empty, otherwise nothing happens.
            if (!TextUtils.isEmpty(pageType) && !TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(editionGuid)) {

                ArrayList<String> pageIds = new ArrayList<>(1);
                pageIds.add(pageId);
                // These options are empty. In the single-instance branch neither they nor pageIds
                // are used.
                final ContentOptions options = new ContentOptions();

                // In single-reader mode, the edition id is handed back to the caller as an
                // activity result instead of opening a new reader.
                if (ReaderManagerInstance.getInstance().getUseSingleReaderInstance()) {
                    Intent intent = new Intent();
                    intent.putExtra("arg_edition_id", editionGuid);
                    activity1.setResult(Activity.RESULT_OK, intent);
                    activity1.finish();
                } else {
                    // Outside single-reader mode, a reader is loaded for just this one page id,
                    // and its outcome is only logged.
                    ReaderManagerInstance.getInstance().loadReader(activity1, pageIds, options, new ReaderLoadListener() {
                        @Override
                        public void failed(ContentException exception) {
                            Log.d(TAG, "failed: NOT SINGLE INSTANCE");
                        }

                        @Override
                        public void loaded() {
                            Log.d(TAG, "loaded: NOT SINGLE INSTANCE");
                        }
                    });
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void openBookmarkedPage(AppCompatActivity activity1, BaseReaderPage page) {
        try {
            // A null page throws here, and the exception is caught and reported.
            String editionGuid = page.getEditionGuid();
            String pageId = page.getId();
            String pageType = page.getPageType();
            openBookmarkedPage(activity1, pageId, editionGuid, pageType);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Gives access to the current removal batch. The result is null until removeBookmarks has run
     * at least once.
     */
    public static Stack getRemovalStack(PSBookmarkManager manager) {
        return manager.mRemovalStack;
    }

    public static String getTag() {
        return TAG;
    }

}

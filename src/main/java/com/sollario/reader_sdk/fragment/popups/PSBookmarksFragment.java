/*
 * Shows the reader's bookmarked pages in a recycler list and turns taps, long presses and bulk
 * removals into app actions or bookmark-manager calls. newInstance hands the edition object to the
 * courier manager, and setupArguments recovers it into mEdition, which later scopes every removal.
 * loadContent observes view-model live data, either for all bookmarks of mPageType or for one
 * edition, and each emission is pushed into the list through applyBookmarkList. Listeners built in
 * setupAdapterListeners must exist before getAdapter runs, since the adapter receives the field
 * values current at construction. Failures are wrapped in a ContentException and reported instead
 * of being thrown.
 */
package com.sollario.reader_sdk.fragment.popups;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.adapter.bookmarks.PSBookmarksListAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.viewmodel.BookmarksViewModel;
import com.sollario.reader_sdk.component.object.viewmodel.BookmarksViewModelFactory;
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;
import com.sollario.reader_sdk.fragment.content.RecycledContentFragment;

import java.util.ArrayList;
import java.util.List;

public class PSBookmarksFragment extends RecycledContentFragment<IContent, BookmarkVH> {

    /**
     * Serves as the log tag, as the origin of dispatched actions and as the source given to every
     * reported ContentException.
     */
    private static final String TAG = "PS_PSBookmarksFragment";

    /**
     * Set only by setupArguments from the courier object; stays null when no edition was passed,
     * and is handed as-is to removeBookmarks.
     */
    protected ReaderEdition mEdition;

    protected View.OnLongClickListener mItemLongClickListener;

    /**
     * Assigned on each loadContent call; the observed live data comes from this view model.
     */
    private BookmarksViewModel mBookmarksVM;

    /**
     * Stores the content id under "arg_contentId" when content is non-null; a null content yields
     * a fragment with empty arguments. Returns null after reporting if anything throws, so callers
     * must handle a null fragment.
     */
    public static PSBookmarksFragment newInstance(IContent content) {
        try {
            Bundle args = new Bundle();
            if (content != null) {
                args.putString("arg_contentId", content.getId());
                // Only an edition is handed to the courier, keyed by its edition guid, and only
                // when a courier manager exists; other content types pass just their id.
                if (content instanceof ReaderEdition && ReaderManagerInstance.getInstance().getCourierManager() != null) {
                    ReaderEdition edition = (ReaderEdition) content;
                    String key = edition.getEditionGuid();
                    ReaderManagerInstance.getInstance().getCourierManager().passObjectViaBundle(args, edition, key);
                }
            }
            PSBookmarksFragment fragment = new PSBookmarksFragment();
            fragment.setArguments(args);
            return fragment;
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    @Override
    public boolean decrypt() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.pspopups_saved_fragment;
    }

    @Override
    public PSConfigGenericViewSettings getSettings() {
        try {
            // Any null link in this config chain throws, is reported, and the method falls through
            // to return null.
            return ReaderManagerInstance.getInstance().getConfigManager().getConfig().getBookmarks().getSettings();
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    @Override
    public void setupAdapterListeners() {
        try {
            // The listeners only delegate, so isEditing is read at click time rather than when the
            // listener is created.
            mItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClick(view);
                }
            };

            mItemLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return handleItemLongPress(v);
                }
            };
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Outside editing mode a tap opens the bound page; in editing mode it selects the row by the
     * position stored in its tag.
     */
    private void handleItemClick(View view) {

        try {
            if (!isEditing) {
                // Rows whose item tag is not a ReaderPage are ignored, so the tap does nothing.
                Object metaData = view.getTag(R.id.tag_metaItem);
                if (metaData instanceof ReaderPage) {
                    ReaderPage bookmark = (ReaderPage) metaData;
                    Action action = new Action();
                    // A page type of exactly "normal" opens it as a bookmark; any other type,
                    // including null, opens it as a popup keyed by the page id.
                    if ("normal".equals(bookmark.getPageType())) {
                        action.setName(Action.ActionName.OPEN_BOOKMARK);
                    } else {
                        action.setName(Action.ActionName.OPEN_POPUP);
                        action.addParam(Action.ActionParam.POPUP_ID, bookmark.getId());
                    }
                    action.setOrigin(TAG);
                    // These four parameters are attached for both action names, so receivers of
                    // either action get the same page details.
                    action.addParam(Action.ActionParam.BOOKMARK, bookmark.getId());
                    action.addParam(Action.ActionParam.PAGE_TYPE, bookmark.getPageType());
                    action.addParam(Action.ActionParam.EDITION_GUID, bookmark.getEditionGuid());
                    action.addParam(Action.ActionParam.PAGE_NUM, bookmark.getPageNum());

                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                }
            } else {
                //noinspection PatternVariableCanBeUsed
                Object metaData = view.getTag(R.id.tag_metaPosition);
                // A non-Integer or missing position tag leaves the selection unchanged.
                if (metaData instanceof Integer) {
                    int selectedItemIndex = (int) metaData;
                    mAdapter.selectItem(selectedItemIndex);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Editing mode is switched on before the tag is checked, so a long press on a row without a
     * ReaderPage tag still enters editing mode but returns false and leaves the event unconsumed.
     */
    private boolean handleItemLongPress(View view) {
        try {
            isEditing = true;

            Object metaData = view.getTag(R.id.tag_metaItem);

            if (metaData instanceof ReaderPage) {
                ReaderPage bookmark = (ReaderPage) metaData;
                Action a = new Action(Action.ActionName.LONG_PRESS_BOOKMARK, TAG);
                a.addParam(Action.ActionParam.POPUP_ID, bookmark.getId());
                a.addParam(Action.ActionParam.EDITION_GUID, bookmark.getEditionGuid());

                ReaderManagerInstance.getInstance().getActionManager().notify(a);

                return true;
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

        return false;
    }

    @Override
    public BaseRecyclerViewAdapter<IContent, BookmarkVH> getAdapter() {
        // Receives whatever listener objects exist now; if called before setupAdapterListeners,
        // both are null.
        return new PSBookmarksListAdapter(mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void actOnSelection(List<IContent> selection) {
        // The base handling runs first, then the selected bookmarks are removed for mEdition.
        super.actOnSelection(selection);
        try {
            if (selection != null) {
                // Builds the removal list from every selected item that is a BaseReaderPage.
                // Items of other content types are skipped.
                List<BaseReaderPage> bookmarksToBeRemoved = new ArrayList<>();
                for (IContent bookmark : selection) {
                    if (bookmark instanceof BaseReaderPage) {
                        bookmarksToBeRemoved.add((BaseReaderPage) bookmark);
                    }
                }
                ReaderManagerInstance.getInstance().getBookmarkManager().removeBookmarks(bookmarksToBeRemoved, mEdition, true, null);
            }

            // Selections are cleared even when the selection list was null.
            if (mAdapter != null) {
                mAdapter.cancelSelections();
            }

        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public void setupComponents() {
        super.setupComponents();
    }

    @Override
    public void setupArguments(Bundle args) {
        // The base class processes the arguments first; the courier lookup only keeps the object
        // if it is a ReaderEdition.
        super.setupArguments(args);
        if (args != null) {
            try {
                if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                    Object courierObject = ReaderManagerInstance.getInstance().getCourierManager().obtainObjectFromBundle(args);
                    if (courierObject instanceof ReaderEdition) {
                        mEdition = (ReaderEdition) courierObject;
                    }
                }
            } catch (Throwable e) {
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ex.setInternalException(e);
                ReaderManager.reportError(ex);
            }
        }
    }

    @Override
    public boolean handleAction(Action action) {
        // Both remove-all action names clear every BaseReaderPage currently in the adapter, scoped
        // to mEdition, and return true so the base class never sees them. Other actions, and any
        // action whose handling throws, fall through to super.handleAction.
        if (action != null) {
            try {
                Action.ActionName actionName = action.getName();
                switch (actionName) {
                    case REMOVE_ALL_BOOKMARKS:
                    case REMOVE_ALL_BOOKMARKS_FOR_EDITION: {
                        List<BaseReaderPage> bookmarks = new ArrayList<>();
                        List<IContent> iContentItems = mAdapter.getItems();
                        for (IContent bookmark : iContentItems) {
                            if (bookmark instanceof BaseReaderPage) {
                                bookmarks.add((BaseReaderPage) bookmark);
                            }
                        }
                        ReaderManagerInstance.getInstance().getBookmarkManager().removeBookmarks(bookmarks, mEdition, true, null);
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    }
                    default:
                        break;
                }
            } catch (Throwable e) {
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ex.setInternalException(e);
                ReaderManager.reportError(ex);
            }
        }
        return super.handleAction(action);
    }

    /**
     * Prepare content call
     */
    @Override
    public void loadContent() {
        // Nothing is loaded unless usable() holds. The observer is tied to this fragment's
        // lifecycle, so emissions reach applyBookmarkList only while the fragment is active.
        if (usable()) {
            BookmarksViewModelFactory bookmarkViewModelFactory = new BookmarksViewModelFactory(ReaderManagerInstance.getInstance().getApplicationContext(),
                    ReaderManagerInstance.getInstance().getContentManager());
            mBookmarksVM = BookmarksViewModel.create((AppCompatActivity) getActivity(), bookmarkViewModelFactory);
            Observer<List<BaseReaderPage>> bookmarks = this::applyBookmarkList;
            try {
                // TextUtils.isEmpty treats a null id like an empty one, so both select the
                // all-editions query filtered by mPageType.
                if (TextUtils.isEmpty(mContentId)) { // Bookmark ALL
                    mBookmarksVM.getLiveBookmarksForPageType(mPageType).observe(this, bookmarks);
                } else { // Bookmark just the provided EDITION
                    mBookmarksVM.getLiveBookmarksForEdition(mContentId, mPageType).observe(this, bookmarks);
                }
            } catch (Throwable e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty input, so an empty bookmark emission
     * reaches setContents as null. Otherwise every element implementing IContent is kept in order;
     * for three such pages the result has three entries.
     */
    public List<IContent> convertPageToIContent(List<BaseReaderPage> pageList) {
        try {
            if (pageList != null && (pageList.size() > 0)) {
                List<IContent> iContentList = new ArrayList<>();
                for (Object item : pageList) {
                    //noinspection PatternVariableCanBeUsed
                    if (item instanceof IContent) {
                        iContentList.add((IContent) item);
                    }
                }
                return iContentList;
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    /**
     * Mirrors convertPageToIContent in reverse: null for null or empty input, else only the
     * ReaderPage elements, in order.
     */
    public List<ReaderPage> convertIContentToPage(List<IContent> contentList) {
        try {
            if (contentList != null && contentList.size() > 0) {
                List<ReaderPage> brpList = new ArrayList<>();
                for (Object content : contentList) {
                    if (content instanceof ReaderPage) {
                        brpList.add((ReaderPage) content);
                    }
                }
                return brpList;
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    /**
     * Called on each live-data emission; every call replaces the whole list contents and then
     * refreshes the displayed items.
     */
    private void applyBookmarkList(List<BaseReaderPage> bookmarks) {
        try {
            setContents(convertPageToIContent(bookmarks));
            updateItems();
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }
}

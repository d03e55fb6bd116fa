/*
 * Fragment for the downloaded-pages tab, identified by tabVariable 1. loadContent asks the content
 * manager for pages stored in the database with the downloaded option, and the callback converts
 * them and refreshes the list. Pages are deleted in two ways: actOnSelection removes the rows the
 * user selected, and handleAction removes every row when a remove-all action names this tab. Both
 * paths pass the affected BaseReaderPage items to the bookmark manager's removeBookmarks and
 * update the adapter's list.
 */
package com.sollario.reader_sdk.fragment.popups;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.adapter.bookmarks.PSDownloadsListAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PSDownloadedPagesFragment extends PSDownloadedFragment<IContent, BookmarkVH> {
    private static final String TAG = "PS_PSDownloadedPagesFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; handleAction compares this value with an action's TAB_NUM, so
        // only remove-all requests for tab 1 clear this list.
        tabVariable = 1;
    }

    public static PSDownloadedFragment newInstance(IContent content) {
        Bundle args = new Bundle();
        // The content is stored under "arg_content" through a cast, so an IContent that is not
        // Parcelable throws ClassCastException here.
        args.putParcelable("arg_content", (Parcelable) content);
        PSDownloadedFragment pageFragment = new PSDownloadedPagesFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public BaseRecyclerViewAdapter<IContent, BookmarkVH> getAdapter() {
        // Uses the listener fields, so setupAdapterListeners must already have run; otherwise the
        // adapter is given null listeners.
        return new PSDownloadsListAdapter(mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void loadContent() {
        try {
            IContentManager.IContentListListener callback = new IContentManager.IContentListListener<List<? extends BaseReaderPage>>() {
                @Override
                public void deliverContent(List<? extends BaseReaderPage> o) {
                    try {
                        // When the database returns no pages, convertPageToIContent yields null,
                        // so setContents receives null rather than an empty list.
                        setContents(convertPageToIContent(o));
                        updateItems();
                    } catch (Throwable e) {
                        ContentException error = new ContentException(ContentException.Reason.EXCEPTION, PSDownloadedPagesFragment.getLogTag());
                        error.setInternalException(e);
                        ReaderManager.reportError(error);
                    }
                }

                @Override
                public void failed(ContentException e) {
                    // A failed query is only logged; the list currently shown is left as it is.
                    Log.e(PSDownloadedPagesFragment.getLogTag(), "failed: ", e);
                }
            };
            ContentOptions options = new ContentOptions();
            // The downloaded flag limits the query to downloaded pages; the first argument is
            // passed as an empty string.
            options.downloaded = true;
            ReaderManagerInstance.getInstance().getContentManager().getPageListFromDb("", options, callback);
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    @Override
    public void setupViews(View mParent) {
        super.setupViews(mParent);
        try {
            // The empty-state text is replaced only when the placeholder view is a TextView; any
            // other view keeps its layout text.
            if (mNoneAvailable instanceof TextView) {
                String value = getString(R.string.no_saved_content);
                TextView txtNoBookmarks = ((TextView) mNoneAvailable);
                txtNoBookmarks.setText(value);
            }
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    @Override
    public boolean decrypt() {
        return true;
    }

    @Override
    public void actOnSelection(List<IContent> selected) {
        // The superclass handles the selection first, then this method removes the selected rows.
        super.actOnSelection(selected);
        if (selected != null) {
            try {
                // Only BaseReaderPage items go to removeBookmarks; other selected items are
                // dropped from the list on screen without a removal request.
                List<BaseReaderPage> convertedSelectedPages = new ArrayList<>();
                List<IContent> current = mAdapter.getItems();
                for (IContent content : selected) {
                    if (content instanceof BaseReaderPage) {
                        BaseReaderPage selectedDraftPage = ((BaseReaderPage) content);
                        convertedSelectedPages.add(selectedDraftPage);
                    }
                }
                // Removal is requested before the rows are dropped; if this call throws, the error
                // is reported and the list stays as it was.
                ReaderManagerInstance.getInstance().getBookmarkManager().removeBookmarks(convertedSelectedPages, null, false, null);

                for (IContent item : selected) {
                    // Items are removed from the list the adapter returned, and that same list is
                    // set back as the contents.
                    current.remove(item);
                }
                setContents(current);
                updateItems();

                if (mAdapter != null) {
                    mAdapter.cancelSelections();
                }
            } catch (Throwable e) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(e);
                ReaderManager.reportError(error);
            }
        }
    }

    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                Action.ActionName name = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();

                // Both remove-all actions share one branch and always return true, so
                // super.handleAction never sees them. For example, TAB_NUM 0 or a missing TAB_NUM
                // removes nothing but still consumes the action.
                switch (name) {
                    case REMOVE_ALL_BOOKMARKS_FOR_EDITION:
                    case REMOVE_ALL_BOOKMARKS:
                        Object tabIndex = params.get(Action.ActionParam.TAB_NUM);
                        if (tabIndex instanceof Integer) {
                            int tab = (int) tabIndex;
                            if (tab == tabVariable) {
                                // The removal list is built from the adapter's current items
                                // before the contents are cleared.
                                List<BaseReaderPage> convertedSelectedPages = new ArrayList<>();
                                List<IContent> current = mAdapter.getItems();
                                for (IContent content : current) {
                                    if (content instanceof BaseReaderPage) {
                                        BaseReaderPage selectedDraftPage = ((BaseReaderPage) content);
                                        convertedSelectedPages.add(selectedDraftPage);
                                    }
                                }
                                // The visible list is emptied before the removal request is sent,
                                // so the rows disappear even if removeBookmarks later fails.
                                setContents(new ArrayList<IContent>());
                                updateItems();

                                ReaderManagerInstance.getInstance().getBookmarkManager().removeBookmarks(convertedSelectedPages, null, false, null);
                                if (mAdapter != null) {
                                    mAdapter.cancelSelections();
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;
                    default:
                        break;
                }
            } catch (Throwable e) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(e);
                ReaderManager.reportError(error);
            }
        }
        // Reached for a null action, for any other action name, or after a reported exception.
        return super.handleAction(action);
    }

    /**
     * Gives the anonymous content callback in loadContent access to this class's tag.
     */
    public static String getLogTag() {
        return TAG;
    }
}

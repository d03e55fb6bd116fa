/*
 * Lists editions whose guids are keys in the edition manager's download map, fetched from the
 * database through the content manager and delivered to a callback that refills the list. Single
 * selections and remove-all actions both go through removeMultipleEditions, which drops each item
 * from the adapter and asks the edition manager to delete it. A remove-all action is honoured only
 * when its tab number matches this fragment's tabVariable. Errors are wrapped in a
 * ContentException and reported rather than thrown.
 */
package com.sollario.reader_sdk.fragment.popups;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.adapter.bookmarks.PSDownloadsListAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PSDownloadedEditionsFragment extends PSDownloadedFragment<IContent, BookmarkVH> {

    private static final String TAG = "PS_PSDownloadedEditionsFragment";

    /**
     * The content must implement Parcelable or the cast throws; a null content is stored as a null
     * parcelable.
     */
    public static PSDownloadedFragment newInstance(IContent contentPage) {
        final Bundle args = new Bundle();
        args.putParcelable("arg_content", (Parcelable) contentPage);
        PSDownloadedEditionsFragment fragment = new PSDownloadedEditionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean decrypt() {
        return true;
    }

    /**
     * Exposes the tag so the anonymous content listener can report errors under this fragment's
     * tag.
     */
    public static String getLogTag() {
        return TAG;
    }

    @Override
    public BaseRecyclerViewAdapter<IContent, BookmarkVH> getAdapter() {
        // Built from the listener fields inherited at the time of the call.
        return new PSDownloadsListAdapter(mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void actOnSelection(List<IContent> selection) {
        super.actOnSelection(selection);
        // A null selection skips removal; clearing selections happens inside
        // removeMultipleEditions.
        if (selection != null) {
            try {
                removeMultipleEditions(selection);
            } catch (Throwable e) {
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ex.setInternalException(e);
                ReaderManager.reportError(ex);
            }
        }
    }

    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> actionParams = action.getParams();
                switch (actionName) {
                    case REMOVE_ALL_BOOKMARKS:
                    case REMOVE_ALL_BOOKMARKS_FOR_EDITION: {
                        Object objTabNum = actionParams.get(Action.ActionParam.TAB_NUM);
                        // Only the fragment whose tabVariable equals the action's TAB_NUM clears
                        // its list; a missing or non-Integer tab number breaks out and lets the
                        // base class handle the action.
                        if (objTabNum instanceof Integer && tabVariable == (int) objTabNum) {
                            removeMultipleEditions(mAdapter.getItems());
                            Log.d(TAG, "Action: " + actionName);
                            return true;
                        }
                        break;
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

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        try {
            // The empty-state text is replaced only when that view is a TextView.
            if (mNoneAvailable instanceof TextView) {
                String message = getString(R.string.no_saved_content_for_edition);
                ((TextView) mNoneAvailable).setText(message);
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Prepare content call
     */
    @Override
    public void loadContent() {
        try {
            if (usable()) {
                IContentManager contentManager = ReaderManagerInstance.getInstance().getContentManager();
                // Each delivery replaces the list contents; a failure is only logged, leaving the
                // current list as it was.
                IContentManager.IContentListListener observerGetEditions = new IContentManager.IContentListListener<List<IContent>>() {
                    @Override
                    public void deliverContent(List<IContent> content) {
                        try {
                            setContents(content);
                            updateItems();
                        } catch (Throwable e) {
                            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                            ex.setInternalException(e);
                            ReaderManager.reportError(ex);
                        }
                    }

                    @Override
                    public void failed(ContentException ce) {
                        Log.e(getLogTag(), "failed: ", ce);
                    }
                };

                ConcurrentHashMap<String, DownloadEntry> activeDownloads = ReaderManagerInstance.getInstance().getEditionManager().getDownloads();
                // With no download map the database is never queried and the list is left
                // unchanged.
                if (activeDownloads!=null) {
                    // The guids are copied into a new list, so later changes to the download map
                    // do not alter this query.
                    List<String> guids = new ArrayList<>(activeDownloads.size());
                    guids.addAll(activeDownloads.keySet());
                    contentManager.getEditionListFromDb(guids, true, observerGetEditions, null);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * For each item the adapter list is shrunk and refreshed before the edition manager removal is
     * requested, so the row disappears first. An exception part-way stops the remaining items and
     * skips cancelSelections.
     */
    public void removeMultipleEditions(List<IContent> itemsToBeRemoved) {
        try {
            for (IContent item : itemsToBeRemoved) {
                List<IContent> items = mAdapter.getItems();
                items.remove(item);
                setContents(items);
                updateItems();
                ReaderManagerInstance.getInstance().getEditionManager().remove(item.getId(), null);
            }

            if (mAdapter != null) {
                mAdapter.cancelSelections();
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }
}

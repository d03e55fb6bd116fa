/*
 * Base for fragments that list contents in a RecyclerView and show a "none available" view when
 * the list is empty. Subclasses supply the settings and the adapter, and may add listeners or a
 * layout manager. setupViews wires these to the inflated views, onActivityCreated calls
 * loadContent, and updateItems pushes mContents into the adapter before choosing between the list
 * and the empty view. That choice is posted to mNoneAvailable through EmptyStateRunnable, which
 * calls back through callShowEmpty and callHideEmpty. Most methods catch any Throwable, wrap it in
 * a ContentException and report it rather than throwing.
 */
package com.sollario.reader_sdk.fragment.content;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.fragment.ActionContentFragment;

import java.util.HashMap;
import java.util.List;

public abstract class RecycledContentFragment<T extends IContent, S extends RecyclerView.ViewHolder> extends ActionContentFragment<T> {

    private static final String TAG = "PS_RecycledContentFragment";

    /**
     * Set through setContents; the adapter only sees it after updateItems copies it in.
     */
    protected List<T> mContents = null;
    protected View.OnClickListener mItemClickListener = null;

    protected RecyclerView mRecyclerView = null;
    protected RecyclerView.LayoutManager mLayoutManager = null;
    protected PSConfigGenericViewSettings mSettings = null;
    protected BaseRecyclerViewAdapter<T, S> mAdapter = null;
    /**
     * Cleared by cancelSelection; nothing in this class sets it to true.
     */
    protected boolean isEditing = false;

    protected View mNoneAvailable = null;
    /**
     * Tab index this fragment answers to: ACT_ON_SELECTION is acted on only when its TAB_NUM
     * parameter equals this value.
     */
    protected int tabVariable = 0;

    public RecycledContentFragment() {
        // getSettings runs from this constructor, before the subclass's own field initializers and
        // constructor body, so it must not rely on them.
        mSettings = getSettings();
    }

    /**
     * Static entry points for EmptyStateRunnable, which cannot reach the private show and hide
     * methods directly.
     */
    public static void callShowEmpty(RecycledContentFragment fragment) {
        fragment.showNoneAvailable();
    }

    public static void callHideEmpty(RecycledContentFragment fragment) {
        fragment.hideNoneAvailable();
    }

    private void hideNoneAvailable() {
        // Relies on mNoneAvailable being set; hideEmpty and showEmpty post only when it is
        // non-null.
        mNoneAvailable.setVisibility(View.GONE);
    }

    private void showNoneAvailable() {
        mNoneAvailable.setVisibility(View.VISIBLE);
    }

    public void cancelSelection(List<T> selected) {
        // Leaves editing mode and clears the adapter's selection; any failure is reported, not
        // thrown.
        try {
            isEditing = false;
            if (mAdapter != null) {
                mAdapter.cancelSelections();
            }
        } catch (Throwable e) {
            ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            we.setInternalException(e);
            ReaderManager.reportError(we);
        }
    }

    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                Action.ActionName name = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                // A null name throws inside the switch; the catch reports it, and the action then
                // goes to the superclass.
                switch (name) {
                    case CANCEL_ACTION_MODE:
                        if (mAdapter != null) {
                            cancelSelection(mAdapter.getSelection());
                        }
                        Log.d(TAG, "Action: " + name);
                        // Returning here means the superclass never sees this action.
                        return true;
                    case ACT_ON_SELECTION:
                        if (mAdapter != null) {
                            Object value = params.get(Action.ActionParam.TAB_NUM);
                            // With tabVariable 2, a TAB_NUM of 2 runs actOnSelection, while 1, a
                            // missing value or a non-Integer value does nothing; either way the
                            // action counts as handled.
                            if (value instanceof Integer && ((Integer) value) == tabVariable) {
                                actOnSelection(mAdapter.getSelection());
                            }
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;
                    default:
                        break;
                }
            } catch (Throwable e) {
                ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                we.setInternalException(e);
                ReaderManager.reportError(we);
            }
        }
        return super.handleAction(action);
    }

    /**
     * Empty by default, so ACT_ON_SELECTION has no effect unless a subclass overrides this.
     */
    public void actOnSelection(List<T> selected) {
    }

    public void hideEmpty() {
        try {
            if (mNoneAvailable != null) {
                // Posting queues the change on the view's UI thread, so it runs after work already
                // queued there, whichever thread called hideEmpty.
                mNoneAvailable.post(new EmptyStateRunnable(this, EmptyStateRunnable.HIDE_EMPTY));
            }
        } catch (Throwable e) {
            ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            we.setInternalException(e);
            ReaderManager.reportError(we);
        }

    }

    /**
     * Called from the constructor; a null result just skips the colour settings.
     */
    public abstract PSConfigGenericViewSettings getSettings();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            this.loadContent();
        } catch (Throwable e) {
            ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            we.setInternalException(e);
            ReaderManager.reportError(we);
        }
    }

    public void setContents(List<T> data) {
        this.mContents = data;
    }

    @Override
    public void setUserVisibleHint(boolean _isVisibleToUser) {
        super.setUserVisibleHint(_isVisibleToUser);
        try {
            if (mAdapter != null) {
                // Only an adapter that already exists receives the hint; setupViews does not copy
                // it when it builds one.
                mAdapter.mIsVisible = getUserVisibleHint();
            }
        } catch (Throwable e) {
            ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            we.setInternalException(e);
            ReaderManager.reportError(we);
        }
    }

    public abstract BaseRecyclerViewAdapter<T, S> getAdapter();

    public void setupAdapterListeners() {
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        // Called on each setupViews, so every new RecyclerView gets a new layout manager.
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }

    @Override
    public void setupViews(View inflatedView) {
        super.setupViews(inflatedView);
        try {
            mRecyclerView = inflatedView.findViewById(R.id.recyclerView);
            // Listeners are set up before getAdapter runs, so a subclass's adapter can use them
            // when it is built.
            setupAdapterListeners();
            // The adapter is built only once; later setupViews calls (a new view) reuse it on
            // the newly inflated RecyclerView with a new layout manager.
            if (mAdapter == null) {
                mAdapter = this.getAdapter();
                try {
                    if (mSettings != null) {
                        // A colour of 0 is treated as unset, and the adapter keeps its own colour.
                        if (mSettings.selectionColour != 0) {
                            mAdapter.setSelectionColour(mSettings.selectionColour);
                        }
                        if (mSettings.textColor != 0) {
                            mAdapter.setTextColour(mSettings.textColor);
                        }
                    }
                } catch (Throwable e) {
                    ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    we.setInternalException(e);
                    ReaderManager.reportError(we);
                }
            }
            mLayoutManager = getLayoutManager();
            // A LayoutManager can be attached to only one RecyclerView, which is why a fresh one
            // is fetched each time.
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mNoneAvailable = inflatedView.findViewById(R.id.noneAvailable);
            try {
                // The cast throws if the view is not a TextView, and styling throws if the view is
                // missing; the inner catch reports either, and the list setup done above stays in
                // place.
                TextView noneAvailable = (TextView) mNoneAvailable;
                if (mPrimaryFont != null) {
                    noneAvailable.setTypeface(mPrimaryFont);
                }
                if (mSettings != null) {
                    if (mSettings.textColor != 0) {
                        noneAvailable.setTextColor(mSettings.textColor);
                    }
                }
            } catch (Throwable e) {
                ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                we.setInternalException(e);
                ReaderManager.reportError(we);
            }

        } catch (Throwable e) {
            // A failure earlier, such as a layout without R.id.recyclerView, stops setup at that
            // step and leaves later fields such as mNoneAvailable unset.
            ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            we.setInternalException(e);
            ReaderManager.reportError(we);
        }
    }

    public void showEmpty() {
        try {
            if (mNoneAvailable != null) {
                mNoneAvailable.post(new EmptyStateRunnable(this, EmptyStateRunnable.SHOW_EMPTY));
            }
        } catch (Throwable e) {
            ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            we.setInternalException(e);
            ReaderManager.reportError(we);
        }
    }

    public void showHideEmpty() {
        try {
            // A null adapter or zero items counts as empty: with 0 items SHOW_EMPTY is posted, and
            // with 3 items HIDE_EMPTY is posted.
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                hideEmpty();
            } else {
                showEmpty();
            }
        } catch (Throwable e) {
            ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            we.setInternalException(e);
            ReaderManager.reportError(we);
        }

    }

    public void updateItems() {
        try {
            // Needs the adapter built by setupViews; if it is null, the exception is reported and
            // the empty view is left unchanged.
            mAdapter.setItems(mContents);
            mAdapter.notifyDataSetChanged();
            // Runs after the adapter holds the new items, so the empty view follows the new count.
            showHideEmpty();
        } catch (Throwable e) {
            ContentException we = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            we.setInternalException(e);
            ReaderManager.reportError(we);
        }
    }


}

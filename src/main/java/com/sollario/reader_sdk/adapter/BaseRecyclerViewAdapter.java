/*
 * Base RecyclerView adapter holding the item list, the selected positions, colours, fonts and
 * listeners for subclasses to bind. onCreateViewHolder inflates the subclass layout for a view
 * type, asks the subclass for the holder, and wires listeners. A holder that implements
 * OnClickListener handles its own clicks. The internal long-click listener toggles the selection
 * at the position stored in the tag_metaPosition tag, then calls the caller's long-click listener.
 * A main-looper Handler is created at construction and released by onAdapterDestroyed.
 */
package com.sollario.reader_sdk.adapter;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T,S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private static final String TAG = BaseRecyclerViewAdapter.class.getSimpleName();

    public boolean mIsVisible = true;
    protected List<T> mList;
    /**
     * Keys are adapter positions. Deselecting deletes the key, so every stored entry is a selected
     * position.
     */
    protected SparseBooleanArray mSelectedItems;
    protected int mSelectionColour;
    protected int mTextColour = 0;
    protected View.OnClickListener mItemClickListener;
    protected View.OnLongClickListener mInternalLongClickListener;
    protected View.OnLongClickListener mItemLongClickListener;
    protected Handler mHandler;

    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;

    /**
     * Without a long-click listener argument, mInternalLongClickListener stays null, so
     * setListeners clears long clicks and nothing gets selected by a long press.
     */
    public BaseRecyclerViewAdapter(){
        init();
    }

    public BaseRecyclerViewAdapter(View.OnClickListener clickListener){
        try {
            mItemClickListener = clickListener;
            init();
        }catch (Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    public BaseRecyclerViewAdapter(View.OnClickListener clickListener,View.OnLongClickListener longClickListener){
        try {
            mItemClickListener = clickListener;
            // Selection works only if the binding code sets an Integer under tag_metaPosition.
            // Without it, the caller's listener still runs. Returning false tells the view the
            // long click was not consumed.
            mInternalLongClickListener = view -> {
                try {
                    Object objPos = view.getTag(R.id.tag_metaPosition);
                    if (objPos instanceof Integer) {
                        int position = (int) objPos;
                        selectItem(position);
                    }
                    if (mItemLongClickListener != null) {
                        return mItemLongClickListener.onLongClick(view);
                    }
                } catch (Throwable e) {
                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ce.setInternalException(e);
                    ReaderManager.reportError(ce);
                }
                return false;
            };
            // The lambda reads this field at click time, so assigning it after creating the lambda
            // still takes effect.
            mItemLongClickListener = longClickListener;
            init();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    private void init(){
        // Work posted to mHandler runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mSelectedItems = new SparseBooleanArray();
        try{
            // If the styling manager lookup fails, both fonts stay null and the error is reported,
            // so subclasses must cope with null typefaces.
            mPrimaryFont = (ReaderManagerInstance.getInstance()).getStylingManager().getPrimaryFont();
            mSecondaryFont = (ReaderManagerInstance.getInstance()).getStylingManager().getSecondaryFont();
        }catch (Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    public void cancelSelections(){
        try {
            mSelectedItems.clear();
            // Rebinding every row lets each holder drop its selection highlight.
            notifyDataSetChanged();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null or empty list both give zero rows.
        if(mList != null && mList.size() > 0){
            count = mList.size();
        }
        return count;
    }

    public abstract int getLayout(int viewType);

    public List<T> getItems() {
        return mList;
    }

    public List<T> getSelection(){
        if(mList != null && mList.size() > 0){
            // Returns null rather than an empty list when nothing is selected or the list is
            // empty. Items come out in ascending position order: selecting 5 then 2 yields items 2
            // then 5. Selected positions must still be valid indices of mList.
            int selectionSize = mSelectedItems.size();
            if(selectionSize > 0){
                List<T> selection = new ArrayList<>();
                for(int i=0; i < selectionSize; i++){
                    selection.add(mList.get(mSelectedItems.keyAt(i)));
                }
                return selection;
            }
        }
        return null;
    }

    @Override
    public abstract int getItemViewType(int position);

    /**
     * Removes pending callbacks and releases the handler.
     */
    public void  onAdapterDestroyed() {
        try {
            if (mHandler != null) {
                // Passing null removes every pending callback and message. Afterwards mHandler is
                // null, so subclass code must check it before posting.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @NonNull
    @Override
    public S onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);
        S holder = getViewHolder(v,viewType);
        setListeners(holder);
        return holder;
    }

    public void onViewRecycled(@NonNull S vh) {
        super.onViewRecycled(vh);
        try {
            // Only holders derived from BaseRecyclerViewVH get the recycle hook.
            if(vh instanceof BaseRecyclerViewVH){
                ((BaseRecyclerViewVH) vh).recycleViewHolder();
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    public abstract S getViewHolder(View v,int viewType);

    public void selectItem(int position) {
        try {
            // Toggles the selection: a first long press on position 3 adds it, a second removes
            // it. notifyItemChanged then rebinds only that row.
            if (mSelectedItems.get(position)) {
                // item is selected,remove it
                mSelectedItems.delete(position);
            } else {
                // item was not selected, add it
                mSelectedItems.put(position, true);
            }
            //Now do UI Changes
            notifyItemChanged(position);
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    public void setItemClickListener(View.OnClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setItems(List<T> items) {
        try{
            // Setting items neither notifies the adapter nor clears mSelectedItems, so callers
            // must refresh the view, and old selections keep pointing at the same positions in the
            // new list.
            this.mList = items;
        }catch (Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    public void setListeners(S holder){
        try {
            if (holder instanceof View.OnClickListener) {
                holder.itemView.setOnClickListener((View.OnClickListener) holder);
            }
            // Applied even when the internal listener is null, which clears any long-click handler
            // on the item view.
            holder.itemView.setOnLongClickListener(mInternalLongClickListener);
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    public void setSelectionColour(int selectionColour) {
        this.mSelectionColour = selectionColour;
    }

    public void setTextColour(int textColour) {
        this.mTextColour = textColour;
    }
}

package com.sollario.reader_sdk.component.viewholders;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.listener.OnClickedIndexListener;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Base ViewHolder that loads the styling fonts once and holds an optional click listener.
 * Subclasses override the bind, refresh and recycle hooks.
 */
public class BaseRecyclerViewVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = BaseRecyclerViewVH.class.getSimpleName();

    protected View.OnClickListener mClickListener;
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;

    /**
     * Constructor
     */
    public BaseRecyclerViewVH(@NonNull View itemView) {
        super(itemView);
        init(itemView);
    }

    /**
     * Constructor
     */
    public BaseRecyclerViewVH(@NonNull View itemView, View.OnClickListener clickListener) {
        // The listener is stored before init runs, because init routes item view clicks to it.
        super(itemView);
        mClickListener = clickListener;

        init(itemView);
    }

    /**
     * Init the ViewHolder
     */
    public void init(View itemView) {
        // This runs from the constructor, so subclass overrides run before their own field
        // initialisers.
        try {
            // Set Fonts
            mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
            mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();

            // Set Click Listener
            itemView.setOnClickListener(this);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Bind an Object of Data to the ViewHolder
     */
    public void bindDataToViewHolder(Object data, int pos) {
        // Nothing at the Base Level
    }

    /**
     * Refresh Layout Details
     */
    public void refreshViews() {
        // Nothing at the Base Level
    }

    /**
     * Recycle the ViewHolder
     */
    public void recycleViewHolder() {
        // Nothing at the Base Level
    }

    /**
     * Handle the OnClick Event
     */
    @Override
    public void onClick(View v) {
        try {
            // Index-aware listeners also receive the adapter position. That position can be
            // RecyclerView.NO_POSITION if the holder has been detached from the adapter.
            if (mClickListener instanceof OnClickedIndexListener) {
                ((OnClickedIndexListener) mClickListener).onClick(v, getAdapterPosition());
            } else if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }
}

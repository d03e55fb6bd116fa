/*
 * Base holder for menu rows styled by a PSConfigItemState. Both constructors rely on
 * BaseRecyclerViewVH to load the fonts and route item clicks, then keep the menu settings and the
 * display density. bindDataToViewHolder runs applyHeight, applyBackground and applyBorder in that
 * order, then stores the config on the item view under tag_itemConfig; recycleViewHolder clears
 * that tag. Subclasses override the hooks or the bind and recycle methods, calling super to keep
 * this behaviour.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class MenuViewBaseVH extends BaseRecyclerViewVH {
    private static final String TAG = MenuViewBaseVH.class.getSimpleName();

    /**
     * Stored as given at construction and possibly null; nothing in this class reads it.
     */
    protected PSConfigMenuSettings mSettings;
    /**
     * Display density in pixels per dp; for example, 3.0 turns 16 dp into 48 px.
     */
    protected float mScreenDensity;

    public MenuViewBaseVH(@NonNull View itemView, PSConfigMenuSettings bookSettings) {
        // No click listener is passed here, so BaseRecyclerViewVH still registers itself as the
        // click handler, but onClick has nothing to forward to.
        super(itemView);

        try {
            mSettings = bookSettings;

            // Get the Screen Density
            mScreenDensity = itemView.getContext().getResources().getDisplayMetrics().density;
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    public MenuViewBaseVH(@NonNull View itemView, View.OnClickListener clickListener, PSConfigMenuSettings bookSettings) {
        super(itemView, clickListener);

        try {
            mSettings = bookSettings;

            // Get the Screen Density
            mScreenDensity = itemView.getContext().getResources().getDisplayMetrics().density;
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int pos) {
        try {
            // Get the Config
            if (data instanceof PSConfigItemState) {
                PSConfigItemState config = (PSConfigItemState)data;

                // Apply the Height
                applyHeight(config);

                // Apply the Styling
                applyBackground(config);
                applyBorder(config);

                // Apply it to the View ID
                itemView.setTag(R.id.tag_itemConfig, config);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Apply the Viewholders Height
     */
    public void applyHeight(PSConfigItemState config) {
        try {
            // The cast requires RecyclerView layout params; any other type throws
            // ClassCastException, which is reported. Setting the same params back requests a new
            // layout pass, and the config is not consulted at this level.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();

            // Re-apply the current LayoutParams
            itemView.setLayoutParams(layoutParams);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Apply the Viewholders Background
     */
    public void applyBackground(PSConfigItemState config) {
        // A null config leaves the current background untouched. Otherwise backgroundColor is
        // applied directly as a color int.
        if (config != null) {
            try {
                // Set Background Color
                itemView.setBackgroundColor(config.backgroundColor);
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * Apply the Viewholders Border
     */
    public void applyBorder(PSConfigItemState config) {
        // Nothing at the Base Level
    }

    /**
     * Recycle the ViewHolder
     */
    @Override
    public void recycleViewHolder() {
        // Only the config tag is reset, so a recycled view does not carry a stale config into its
        // next bind.
        try {
            // Reset the View Tag
            itemView.setTag(R.id.tag_itemConfig, null);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

}

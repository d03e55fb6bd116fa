/*
 * RecyclerView adapter that renders menu configuration items, sorting each into a header, top or
 * simple row by its type string and binding it with a per-position display state. getItemViewType
 * yields the code that getLayout and getViewHolder both switch on. onBindViewHolder picks the
 * item's config for that state from mStates and falls back to DEFAULT. Failures in these methods
 * are reported through ReaderManager.reportError instead of being thrown.
 */
package com.sollario.reader_sdk.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.viewholders.MenuViewBaseVH;
import com.sollario.reader_sdk.component.viewholders.MenuViewHeaderVH;
import com.sollario.reader_sdk.component.viewholders.MenuViewSimpleVH;
import com.sollario.reader_sdk.component.viewholders.MenuViewTopVH;

public class MenuAdapter extends BaseRecyclerViewAdapter<IConfigItem, MenuViewBaseVH> {
    private final static String TAG = "PS_" + MenuAdapter.class.getSimpleName();
    private PSConfigMenuSettings mConfigMenuSettings;
    /**
     * Display state per adapter position; it may be null, in which case every row uses DEFAULT.
     */
    private SparseArray<PSConfigItemState.ITEM_STATE> mStates;

    public MenuAdapter(PSConfigMenuSettings menuSettings, SparseArray<PSConfigItemState.ITEM_STATE> states, View.OnClickListener itemClickListener) {
        super(itemClickListener);
        try{
            mConfigMenuSettings = menuSettings;
            mStates = states;
        } catch (Throwable e) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            cex.setInternalException(e);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Leaves mStates null until updateStates is called, so rows bind with the DEFAULT state.
     */
    public MenuAdapter(View.OnClickListener itemClickListener, PSConfigMenuSettings menuSettings){
        super(itemClickListener);
        mConfigMenuSettings = menuSettings;
    }

    @Override
    public int getItemViewType(int position) {
        try{
            IConfigItem item = mList.get(position);
            if(item != null){
                // Matching ignores case, and both header kinds share code 1; a null type string
                // throws, is reported, and falls through to 100.
                if(item.getType().equalsIgnoreCase("header")
                        || item.getType().equalsIgnoreCase("overflowHeader")){
                    return 1;
                }
                else if(item.getType().equalsIgnoreCase("menutop")){
                    return 2;
                }
                else{
                    return 3;
                }
            }
        } catch (Throwable e) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            cex.setInternalException(e);
            ReaderManager.reportError(cex);
        }
        // Reached for a null item or after an exception; getLayout and getViewHolder treat 100
        // like code 3 and build a simple row.
        return 100;
    }

    @Override
    public int getLayout(int viewType) {
        if(viewType == 1)
            return R.layout.menu_header_vh;
        else if(viewType == 2)
            return R.layout.menu_top_vh;
        else if(viewType == 3)
            return R.layout.menu_simple_vh;
        else
            return R.layout.menu_simple_vh;
    }

    // view holder
    @Override
    public MenuViewBaseVH getViewHolder(View itemView, int viewType) {
        // Codes other than 1 and 2, including 100, get a simple view holder, matching the layout
        // chosen in getLayout.
        if(viewType == 2){
            return new MenuViewTopVH(itemView, mItemClickListener, mConfigMenuSettings);
        }
        else if(viewType == 1){
            return new MenuViewHeaderVH(itemView, mItemClickListener, mConfigMenuSettings);
        }
        else{
            return new MenuViewSimpleVH(itemView, mItemClickListener, mConfigMenuSettings);
        }
    }

    // Bind
    @Override
    public void onBindViewHolder(@NonNull MenuViewBaseVH holder, int position) {
        try{
            IConfigItem item = mList.get(position);
            if(item != null){
                PSConfigItemState.ITEM_STATE state;
                PSConfigItemState itemState;
                // SparseArray.get returns null for an absent key, so with states holding only key
                // 4, position 0 binds DEFAULT while position 4 binds the stored state.
                if(mStates != null && mStates.size() > 0){
                    state = mStates.get(position);
                }
                else{
                    state = null;
                }
                if(state == null){
                    state = PSConfigItemState.ITEM_STATE.DEFAULT;
                }

                itemState = item.getState(state);
                // If the item lacks the requested state, this is logged and DEFAULT is tried; when
                // DEFAULT is missing too, the holder is not bound, so a recycled view keeps its
                // earlier content.
                if(itemState == null) {
                    Log.e(TAG, "State: " + state.name() + " requested for type:" +
                            item.getType() + " at menu item index: " + position +
                            " was not found, using " + PSConfigItemState.ITEM_STATE.DEFAULT.name());
                    itemState = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                }
                if(itemState != null){
                    holder.bindDataToViewHolder(itemState,position);
                }
            }
        } catch (Throwable e) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            cex.setInternalException(e);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Only swaps the map and does not notify the adapter, so rows already on screen keep their old
     * state until they are rebound.
     */
    public void updateStates(SparseArray<PSConfigItemState.ITEM_STATE> states){
        mStates = states;
    }
}

/*
 * Drives a settings menu list: getItemViewType turns each ToolbarItem's type string (or its button
 * flag and image state) into an integer view type, and getLayout and getViewHolder turn that same
 * integer into a layout and a holder class. onBindViewHolder then hands the item to the holder to
 * bind and refresh. The integers must stay in step across these three methods; for example, type 6
 * picks the imageless layout but the default holder. Text-size slider holders are kept in a list
 * so onAdapterDestroyed can release them.
 */
package com.sollario.timessdk.ui.adapter

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dorbeza.R
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.viewholder.SettingsMenuButtonViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuDebugViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuDividerViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuEditTextViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuRadioGroupViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuTextSizeSliderViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuTextViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuToggleViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuViewHolder

open class SettingsAdapter: BaseRecyclerViewAdapter() {

    /**
     * When true, every row except the last gets showDivider set; when false, no row does.
     */
    private var dividersEnabled = false
    /**
     * Holds each text-size slider holder created for view type 8 so they can be released together
     * when the adapter is destroyed; it is typed as the button holder, which is where release() is
     * called.
     */
    private val sliderHolders = ArrayList<SettingsMenuButtonViewHolder>()

    override fun getItemViewType(position: Int): Int {
        try{
            var viewType = 0
            // A null items list gives a null item and so view type 0; an out-of-range position
            // throws, is caught below, and also gives 0.
            val item = items?.get(position)
            if (item is ToolbarItem) {
                // Type strings are checked before the button flag, so an item whose type matches
                // one of these keeps that view type even if isButton is true.
                if (item.type == "editView") {
                    viewType = 5
                } else if (item.type == "textView") {
                    viewType = 4
                } else if (item.type == "debugDetails") {
                    viewType = 3
                } else if (item.type == "toggleItem") {
                    viewType = 2
                } else if (item.type.equals("divider")) {
                    viewType = 7
                } else if (item.type.equals("textsizeslider")){
                    viewType = 8
                } else if (item.type.equals("radioGroup")){
                    viewType = 9
                } else if (item.isButton == true) {
                    viewType = 1
                } else {

                    //Only show the imageless layout when the current state has no image url
                    val state = item.currentConfigItemState
                    // A null state and a null or empty url both count as empty and give type 6;
                    // otherwise the item keeps type 0 and the default item layout.
                    if (TextUtils.isEmpty(state?.url)) {
                        viewType = 6
                    }
                }
            }
            return viewType
        }catch (t: Throwable){
            t.printStackTrace()
        }
        return 0
    }

    /**
     * Type 0 and any unlisted value fall back to the default item layout.
     */
    override fun getLayout(viewType: Int): Int {
        var layout = R.layout.viewholder_settings_menu_item
        if (viewType == 1){
            layout = R.layout.viewholder_settings_menu_button_item
        }else if(viewType == 2) {
            layout = R.layout.viewholder_settings_menu_toggle_item
        } else if(viewType == 3) {
            layout = R.layout.viewholder_settings_menu_debug_item
        } else if(viewType == 4) {
            layout = R.layout.viewholder_settings_menu_view_text
        } else if(viewType == 5) {
            layout = R.layout.viewholder_settings_menu_view_edittext
        } else if(viewType == 6) {
            layout = R.layout.viewholder_settings_menu_noimage_item
        }else if(viewType == 7) {
            layout = R.layout.viewholder_settings_menu_divider
        }else if(viewType == 8) {
            layout = R.layout.viewholder_settings_menu_textsizeslider
        } else if (viewType == 9) {
            layout = R.layout.viewholder_settings_menu_radio_group
        }
        return layout
    }

    override fun getViewHolder(view: View?, viewType: Int): RecyclerView.ViewHolder? {
        var holder: RecyclerView.ViewHolder? = null
        if (view == null){
            return holder
        }
        try {
            if (viewType == 1){
                holder = SettingsMenuButtonViewHolder(view, mItemClickListener)
            }else if(viewType == 2) {
                // The toggle holder is given no click listener, unlike every other type here.
                holder = SettingsMenuToggleViewHolder(view, null)
            } else if (viewType == 3) {
                holder = SettingsMenuDebugViewHolder(view, mItemClickListener)
            } else if (viewType == 4) {
                holder = SettingsMenuTextViewHolder(view, mItemClickListener)
            } else if (viewType == 5) {
                holder = SettingsMenuEditTextViewHolder(view, mItemClickListener)
            }else if (viewType == 7) {
                holder = SettingsMenuDividerViewHolder(view, mItemClickListener)
            }else if (viewType == 8) {
                holder = SettingsMenuTextSizeSliderViewHolder(view, mItemClickListener)
                // Recorded for onAdapterDestroyed; trimToSize keeps the list's capacity equal to
                // its size after each add.
                sliderHolders.add(holder)
                sliderHolders.trimToSize()
            }else if (viewType == 9) {
                holder = SettingsMenuRadioGroupViewHolder(view, mItemClickListener)
            }else{
                // Types 0 and 6 both land here, so they share a holder class and differ only by
                // layout.
                holder = SettingsMenuViewHolder(view, mItemClickListener)
            }
        }catch (t: Throwable){
            t.printStackTrace()
            return null
        }
        return holder
    }

    /**
     * Releases every recorded slider holder after the base teardown, then clears the list so the
     * same holders are not released again by a later call.
     */
    override fun onAdapterDestroyed() {
        super.onAdapterDestroyed()
        try {
            if (sliderHolders != null && sliderHolders.size > 0) {
                for (holder: SettingsMenuButtonViewHolder in sliderHolders) {
                    holder.release()
                }
                sliderHolders.clear()
            }
        }catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is outside the try, so it assumes every holder from getViewHolder is a
        // SettingsMenuButtonViewHolder.
        val headerHolder: SettingsMenuButtonViewHolder? = holder as SettingsMenuButtonViewHolder
        try {
            val item = items?.get(position)
            if (item == null){
                return
            }
            headerHolder?.showDivider = if (dividersEnabled){
                // Example: with 5 items and dividers enabled, positions 0 to 3 show a divider and
                // position 4 does not.
                position != itemCount - 1
            }else{
                false
            }
            headerHolder?.bindDataToViewHolder(item as IConfigItem, position)
            headerHolder?.refreshViews()
        }catch (t: Throwable){
            // Bind failures, including an item that is not an IConfigItem, are reported through
            // ReaderManager with this class name instead of crashing the list.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t))
        }
    }
}

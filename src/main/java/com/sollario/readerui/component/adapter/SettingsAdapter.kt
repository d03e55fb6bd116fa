/*
 * Shows a list of SettingItem entries, choosing one of three row layouts per item. It binds text
 * resources, a next arrow, a toggle switch and custom text. Row taps and toggle changes both reach
 * the same mItemClickListener. The row and the switch are tagged with their adapter position under
 * R.id.tag_metaPosition, so the listener can find the item. Binding errors are reported through
 * NewsstandManager rather than thrown.
 */
package com.sollario.readerui.component.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.SettingItem
import com.sollario.readerui.component.viewholder.SettingViewHolder

open class SettingsAdapter(listener: View.OnClickListener?) : BaseRecyclerViewAdapter<SettingItem, RecyclerView.ViewHolder>(listener) {
    @SuppressLint("RestrictedApi")
    final override fun getViewHolder(v: View, type: Int): RecyclerView.ViewHolder {

        // init(v) runs here once per holder, not on every bind.
        val rv = SettingViewHolder(v, mItemClickListener)
        rv.init(v)

        // Toggle changes are reported like clicks; the switch carries its position as a tag
        if (rv.toggleSwitch != null) rv.toggleSwitch!!.setOnCheckedChangeListener { buttonView, _ ->
            mItemClickListener?.onClick(buttonView)
        }

        return rv
    }

    /**
     * A visible item gets type 1 (toggle layout). Otherwise a checkable item gets type 2 (custom
     * text layout), and a null item or any other item gets 0. For example, visible false with
     * isCheckable true gives 2.
     */
    final override fun getItemViewType(position: Int): Int {

        val meta = items?.get(position)

        if (meta != null && meta.visible) return 1


        return if (meta != null && meta.isCheckable) 2 else 0
    }


    final override fun getLayout(type: Int): Int {
        return when (type) {
            1 -> R.layout.ps_item_setting_toggle
            2 -> R.layout.ps_item_setting_customtext
            else -> R.layout.ps_item_setting
        }
    }

    @SuppressLint("NewApi")
    final override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as SettingViewHolder
        try {
            val mItem = items?.get(position)
            holder.itemView.setTag(R.id.tag_metaPosition, position)

            if (mItem != null) {
                if (holder.actionIcon != null) holder.actionIcon!!.visibility = View.GONE
                // The title is taken from titleRes and the description from summaryRes; the icon
                // view is always hidden.
                if (holder.title != null) holder.title!!.setText(mItem.titleRes)
                if (holder.description != null) holder.description!!.setText(
                    mItem.summaryRes
                )
                // Disabled items hide the arrow with INVISIBLE rather than GONE, so the row keeps
                // the arrow's space.
                if (mItem.enabled) {
                    if (holder.nextIcon != null && holder.nextIcon!!.visibility != View.VISIBLE) holder.nextIcon!!.visibility =
                        View.VISIBLE
                } else {
                    if (holder.nextIcon != null && holder.nextIcon!!.visibility == View.VISIBLE) holder.nextIcon!!.visibility =
                        View.INVISIBLE
                }

                if (holder.toggleSwitch != null) {
                    // The tag is set before isChecked, so a checked-change callback fired by this
                    // bind already sees the new position.
                    holder.toggleSwitch!!.setTag(
                        R.id.tag_metaPosition,
                        position
                    )
                    holder.toggleSwitch!!.isChecked = mItem.isChecked
                }

                if (mItem.isCheckable) {
                    // The clickAction result is cast to CharSequence?; any other type throws, and
                    // the catch below reports it.
                    holder.customText?.text = mItem.clickAction?.invoke() as CharSequence?
                }
            }
        } catch (t: Throwable) {
            val ex =
                ContentException(ContentException.Reason.EXCEPTION, "SettingsAdapter")
            ex.setInternalException(t)
            NewsstandManager.reportException(ex)
        }
    }

    companion object
}

/*
 * Holder for a settings row that looks up an icon, a title, a description, a next icon, a toggle
 * switch and a custom text view in init. Every field is nullable, so a row layout without one of
 * these ids leaves that field null, and callers must check it before use. A failed lookup is
 * reported with the cause attached through setInternalException rather than thrown.
 */
package com.sollario.readerui.component.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.dorbeza.R
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH
import com.sollario.readerui.component.NewsstandManager

open class SettingViewHolder(itemView: View, listener: View.OnClickListener?) : BaseRecyclerViewVH(itemView, listener) {

    var actionIcon: ImageView? = null
    var title: TextView? = null
    var description: TextView? = null
    var nextIcon: ImageView? = null
    var toggleSwitch: SwitchCompat? = null
    var customText: TextView? = null

    /**
     * Final, so subclasses cannot add lookups of their own to this step.
     */
    final override fun init(itemView: View) {
        super.init(itemView)
        try {
            actionIcon = itemView.findViewById(R.id.ps_settings_icon)
            title = itemView.findViewById(R.id.ps_settings_title)
            description = itemView.findViewById(R.id.ps_settings_desc)
            nextIcon = itemView.findViewById(R.id.ps_settings_nextIcon)
            toggleSwitch = itemView.findViewById(R.id.ps_settings_toggleSwitch)
            customText = itemView.findViewById(R.id.ps_settings_customText)
        } catch (e: Throwable) {
            NewsstandManager.reportException(
                ContentException(ContentException.Reason.EXCEPTION, "SettingViewHolder")
                    .apply { setInternalException(e) }
            )
        }
    }

    companion object
}

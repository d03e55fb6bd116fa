/*
 * Lists supplement editions, using one layout for item and loading rows alike. Each bind tags the
 * row and its download button as a supplement with its position. getContentAt reads that tag and
 * gets content from the caller's supplementProvider by position, not from the base list. Dates
 * come from the SDK formatter, and titles use publication name, then name, then an empty string.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.dorbeza.R
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.adapter.ArchiveAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance

open class SupplementsAdapter(clickListener: View.OnClickListener,
                          blockedListener: View.OnClickListener, val supplementProvider: (position: Int) -> IContent?) :
    ArchiveAdapter(R.layout.ps_item_supplement, R.layout.ps_item_supplement, clickListener, blockedListener, null) {

    /**
     * Rows without the "supplement" tag, such as before their first bind, resolve content through
     * the base adapter.
     */
    final override fun getContentAt(holder: ContentViewHolder?, position: Int): IContent? {
        val itemType = holder?.itemView?.getTag(R.id.tag_itemType)
        if(itemType == "supplement") {
            return supplementProvider.invoke(position)
        } else {
            return super.getContentAt(holder, position)
        }
    }

    final override fun getDisplayDate(item: ReaderEdition): String? {
        // Passes date, or name when date is null, and returns null when there is no SDK manager.
        return SdkManagerInstance.sdkManager?.formatEditionDate(item?.date ?: item?.name)
    }

    final override fun getSectionTitle(item: ReaderEdition): String {
        return item.publicationName ?: item.name ?: ""
    }

    final override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val template = items?.get(position)
        // The tags are written after the base bind, so they are set by the time getContentAt reads
        // the row's item-type tag.
        holder.itemView.setTag(R.id.tag_metaPosition, position)
        holder.itemView.setTag(R.id.tag_itemType, "supplement")
        holder.downloadButton?.setTag(R.id.tag_metaPosition, position)
        holder.downloadButton?.setTag(R.id.tag_itemType, "supplement")
        // A font error is printed and binding continues; the base bind and the tags are already in
        // place.
        try{
            val typeface = ResourcesCompat.getFont(holder.itemView.context, R.font.primary)
            holder.titleText?.setTypeface(typeface, Typeface.NORMAL)
            holder.contentTimeStamp?.setTypeface(typeface, Typeface.NORMAL)
        }catch (t: Throwable){
            t.printStackTrace()
        }
    }
}

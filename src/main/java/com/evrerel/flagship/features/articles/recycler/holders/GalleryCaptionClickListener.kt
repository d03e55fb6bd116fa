package com.evrerel.flagship.features.articles.recycler.holders

import android.text.Html
import android.view.View
import com.dorbeza.R
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper
import kotlin.jvm.internal.Ref

/**
 * A gallery caption's click: the first expands a caption cut to one line (the hidden rest and a
 * "Less" label appended), the next collapses it back to one line.
 */
internal class GalleryCaptionClickListener(
    private val holder: GalleryItemViewHolder,
    private val helper: RecyclerAdapterHelper?,
    private val hiddenRef: Ref.ObjectRef<String?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val caption = holder.captionView
        if (holder.itemPosition == 0) {
            if (caption.maxLines == 1) {
                caption.maxLines = Integer.MAX_VALUE
                if (helper != null) {
                    caption.text = holder.buildStyledText(helper.imageCaptionStyle, holder.truncatedText + (hiddenRef.element ?: ""))
                        .append(Html.fromHtml("<font color=" + caption.resources.getColor(R.color.list_label_bg) + "> Less</font>", 0))
                }
            }
            holder.itemPosition++
        } else {
            caption.text = holder.captionText
            caption.maxLines = 1
            holder.truncateCaption(caption, helper)
            holder.itemPosition = 0
        }
    }
}

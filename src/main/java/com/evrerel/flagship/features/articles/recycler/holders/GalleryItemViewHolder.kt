/*
 * Holds the views of one gallery item and prepares its caption. buildStyledText lays the caption
 * appearance and the font-size adjustment over a whole string. truncateCaption is called from
 * GalleryCaptionLayoutListener once the caption has a layout. It cuts the text, keeps the
 * shortened part in truncatedText, and appends an ellipsis and a More label.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView

import com.dorbeza.R
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper
import com.evrerel.text.GlobalFontAdjustmentSpan
import com.evrerel.text.WpTextAppearanceSpan
import com.evrerel.view.EmbeddedGalleryView
import com.evrerel.view.ProportionalLayout
import com.evrerel.android.volley.toolbox.NetworkAnimatedImageView

class GalleryItemViewHolder(
    itemView: View
) : ArticleContentViewHolder(itemView) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val mediaSlot = itemView.findViewById<View>(R.id.article_media_slot) as ProportionalLayout
    val mediaImage = mediaSlot.findViewById<View>(R.id.article_media_image) as NetworkAnimatedImageView
    val galleryButton =
        itemView.findViewById<View>(R.id.embedded_open_gallery_btn) as EmbeddedGalleryView
    val photoCredit =
        itemView.findViewById<View>(R.id.article_photo_credit) as TextView
    val captionView = itemView.findViewById<View>(R.id.article_media_caption) as TextView
    /**
     * The full caption, which GalleryCaptionLayoutListener restores when it fits on one line.
     */
    var captionText = SpannableStringBuilder()
    var truncatedText = ""
    var itemPosition = DEFAULT_VALUE

    /**
     * Clears the image click listener so that a recycled holder does not act on the old item.
     */
    override fun unbind() {
        mediaImage.setOnClickListener(null)
    }

    fun buildStyledText(captionStyle: Int, captionText: String) : SpannableStringBuilder{
        val text = SpannableStringBuilder(captionText)

        text.setSpan(
            WpTextAppearanceSpan(captionView.context, captionStyle),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text.setSpan(GlobalFontAdjustmentSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    // Cuts the caption on its last visible line to make room for the ellipsis and the
    // "More" label; returns the hidden remainder of the text.
    fun truncateCaption(captionView: TextView, helper: RecyclerAdapterHelper?): String? {
        if (captionView.layout == null) {
            // With no layout there are no line ends to measure, so nothing is cut and
            // truncatedText is left unchanged.
            return null
        }
        val plainText = "<font color='#787878'>...</font>"
        val END_MORE = " More"
        // Takes the end of the last allowed line, so maxLines must be at least 1; the layout
        // listener sets it to 1.
        val end = captionView.layout.getLineEnd(captionView.maxLines - 1)

        val indexMore = END_MORE.length * 2

        // Backs off 10 characters, twice the label length, from the line end, or back to the start
        // when the line ends before 10. An end of 40 cuts at 30, and an end of 7 cuts at 0.
        val correctedEnd = if(end - indexMore < 0) end else indexMore
        val hidden = captionView.getText().subSequence(end - correctedEnd, captionView.getText().length)

        truncatedText = captionView.getText().subSequence(0, end - correctedEnd).toString()

        val updatedCaption = Html.fromHtml(truncatedText.toString() + plainText, Html.FROM_HTML_MODE_LEGACY)
        // Without a helper the view keeps its text, but truncatedText is already updated and the
        // remainder is still returned.
        if (helper != null) {
            captionView.text = buildStyledText(helper.imageCaptionStyle, updatedCaption.toString())
                .append(Html.fromHtml("<font color=" + captionView.resources.getColor(R.color.list_label_bg) + ">$END_MORE</font>", Html.FROM_HTML_MODE_LEGACY))
        }
        return hidden.toString()
    }
}

/*
 * Styles and binds bookmark rows in a page browser. getLayout picks a PDF-page or article-page
 * bookmark layout, and getViewHolder builds a BookmarkViewHolder and applies icon tint, fonts,
 * colours and sizes from the adapter's style settings once per holder. onBindViewHolder adds the
 * section and date text after the base binding. Each holder's icon carries the REMOVE_BOOKMARK
 * action and the row position as tags and uses the adapter's click listener. Failures are reported
 * through ReaderManager rather than thrown.
 */
package com.sollario.timessdk.ui.adapter.carousel

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.dorbeza.R
import com.sollario.configlib.model.Font
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.timessdk.SdkManagerInstance

/**
 * Custom adapter for Bookmarks
 */
open class MyContentBrowserAdapter(options: ImageOptions): TemplatePageBrowserAdapter(options) {

    override fun getLayout(viewType: Int): Int {
        // View type 4 gets the PDF-page layout; every other type gets the article-page layout.
        if (viewType == 4){
            return R.layout.item_template_pdfpage_bookmark
        }
        return R.layout.item_template_articlepage_bookmark
    }

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = BookmarkViewHolder(view, mItemClickListener)
         try {
            if (viewHolder.icon != null) {
                val settings = styleSettings
                if (settings != null) {
                    // The description field is read as a colour string for the icon tint; when it
                    // is empty only the style key is passed, and with no style settings at all the
                    // icon is left untinted.
                    val attribColor = settings.description
                    if (!TextUtils.isEmpty(attribColor)) {
                        // Color.parseColor throws on a malformed string; the catch below then
                        // reports it and the remaining styling steps are skipped, though the
                        // holder is still returned.
                        ReaderManagerInstance.getInstance().stylingManager?.applyImageTint(viewHolder.icon, "reader_icon_primary", Color.parseColor(attribColor))
                    } else {
                        ReaderManagerInstance.getInstance().stylingManager?.applyImageTint(viewHolder.icon, "reader_icon_primary")
                    }
                }
            }
            // The secondary font is the baseline for all four text views; the configured fonts
            // below replace it for all but the page number.
            val font = mSecondaryFont;
            viewHolder.headline?.typeface = font
            viewHolder.pageNumber?.typeface = font
            viewHolder.sectionName?.typeface = font
            viewHolder.editionName?.typeface = font

            //Apply default text colours, overridden below by any configured fonts
            ReaderManagerInstance.getInstance().stylingManager?.applyTextColor(viewHolder.headline, "reader_text_primary")
            ReaderManagerInstance.getInstance().stylingManager?.applyTextColor(viewHolder.sectionName, "reader_text_primary")
            ReaderManagerInstance.getInstance().stylingManager?.applyTextColor(viewHolder.editionName, "reader_text_primary")
            ReaderManagerInstance.getInstance().stylingManager?.applyTextColor(viewHolder.pageNumber, "reader_text_primary")

            val styleSettings = styleSettings
            // If attributes is not a map, or an entry is not a Font, the cast throws and is
            // handled by the catch below.
            val attribs = styleSettings?.attributes as Map<*, *>?
            if (attribs != null) {
                //Headline
                var fontName: Font? = attribs[TemplateConsts.TemplateFonts.FONT_HEADLINE] as Font?
                if (fontName != null) {
                    ReaderManagerInstance.getInstance().stylingManager?.applyTextColor(viewHolder.headline, "reader_text_primary", Color.parseColor(fontName.color))
                    // TextView's float textSize is in scaled pixels, so a configured size of 14
                    // gives 14sp.
                    viewHolder.headline?.textSize = fontName.size.toFloat()
                    viewHolder.headline?.typeface = SdkManagerInstance.sdkManager?.readerManager?.stylingManager?.getFont(fontName?.name)
                }
                //Sectionname
                fontName = attribs[TemplateConsts.TemplateFonts.FONT_SUBHEADLINE] as Font?
                if (fontName != null) {
                    ReaderManagerInstance.getInstance().stylingManager?.applyTextColor(viewHolder.sectionName, "reader_text_primary", Color.parseColor(fontName.color))
                    viewHolder.sectionName?.textSize = fontName.size.toFloat()
                    viewHolder.sectionName?.typeface = SdkManagerInstance.sdkManager?.readerManager?.stylingManager?.getFont(fontName?.name)
                }

                //EditionName
                fontName = attribs[TemplateConsts.TemplateFonts.FONT_DESCRIPTION] as Font?
                if (fontName != null) {
                    ReaderManagerInstance.getInstance().stylingManager?.applyTextColor(viewHolder.editionName, "reader_text_primary", Color.parseColor(fontName.color))
                    viewHolder.editionName?.textSize = fontName.size.toFloat()
                    viewHolder.editionName?.typeface = SdkManagerInstance.sdkManager?.readerManager?.stylingManager?.getFont(fontName?.name)
                }
            }

        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base binding runs first, and the bookmark-only fields are filled afterwards.
        super.onBindViewHolder(holder, position)
        try{
            (holder as? BookmarkViewHolder)?.let{
                // The position is stored on the icon alongside the REMOVE_BOOKMARK action tag set
                // in init, for the shared click listener to read.
                it.icon?.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position)
                // An item that is not a PageBrowserPage throws here and is reported, leaving this
                // row's section and edition text unchanged.
                val item = items[position] as PageBrowserPage
                it.sectionName?.text = item.meta
                it.editionName?.text = item.date
            }
        }catch (t: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Inner so that init can attach the enclosing adapter's mItemClickListener to the icon; a null
     * view fails the non-null assertion when the holder is constructed.
     */
    inner class BookmarkViewHolder(view: View?, listener: View.OnClickListener?): ImageCarouselAdapter.PopupImageVH(view!!, listener){

        var editionName: TextView? = null
        var sectionName: TextView? = null
        var icon: AppCompatImageView? = null

        override fun init(view: View?) {
            // Looks up the bookmark-only views after the base init; a view missing from the layout
            // leaves its field null, which the adapter's null-safe calls tolerate.
            super.init(view)
            try {
                sectionName = view?.findViewById(R.id.item_template_sectionName)
                editionName = view?.findViewById(R.id.item_template_editionName)
                icon = view?.findViewById(R.id.item_template_icon)
                icon?.setTag(com.sollario.reader_sdk.R.id.tag_itemAction, Action.ActionName.REMOVE_BOOKMARK)
                icon?.setOnClickListener(this@MyContentBrowserAdapter.mItemClickListener)
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, BookmarkViewHolder::class.java.simpleName, t))
            }
        }
    }
}

/*
 * Maps page-browser items to template layouts and styles the carousel's page cells from template
 * style settings, on top of the base image carousel adapter. getItemViewType picks a numeric type
 * from each item's display name, getLayout turns that type into a layout resource, and
 * getViewHolder builds the holder and styles type-5 popup holders. applyStyleSettings stores the
 * settings and resolves the fonts, so it should run before holders are created if new cells are to
 * pick them up. Errors inside these overrides are reported through ReaderManager instead of being
 * thrown.
 */
package com.sollario.timessdk.ui.adapter.carousel

import android.graphics.Color
import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dorbeza.R
import com.sollario.configlib.model.Font
import com.sollario.configlib.model.StyleSettings
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance

/**
 * Our custom Template Carousel Browser Adapter
 *
 * (links default ImageCarouselAdapter to UI templates)
 */
open class TemplatePageBrowserAdapter(options: ImageOptions) :
    ImageCarouselAdapter(options) {
    /**
     * Set by applyStyleSettings; getViewHolder reads its headline font for size, typeface and
     * colour, and when it is null popup holders keep only the secondary font.
     */
    var styleSettings: StyleSettings? = null

    /* Derived Fonts */
    var titleFont: Typeface? = null
    var subtitleFont: Typeface? = null
    var enabled = true

    override fun bindPageNumber(holder: RecyclerView.ViewHolder,
                                position: Int,
                                translations: PSLanguageTranslations?,
                                page: PageBrowserPage?) {
        try {
            //STANDARD PAGE NUMBER
            if (holder is ImageViewHolder && holder.pageNumber != null) {
                if (mShowPageNumbers) {
                    // The label falls back from date to name to number, so a page with no date or
                    // name and number 7 shows "7".
                    holder.pageNumber.text = page?.date
                            ?: (page?.name ?: page?.number?.toString())
                } else {
                    // Visibility is only written when it is not already GONE.
                    if (holder.pageNumber.visibility != View.GONE) {
                        holder.pageNumber.visibility = View.GONE
                    }
                }
            }
        } catch (ex: Throwable) {
            // A failing page is reported rather than rethrown, so one bad item does not stop
            // binding.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * Types: a templateArticle with a usable URL gives 2, or 5 when the URL is invalid and broken
     * URLs are not ignored; PDF pages give 4; adverts, pdf and jpeg give 3; any other name, or a
     * null one, gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            val item = mList[position] as PageBrowserPage
            if (item.displayName != null) {
                when(item.displayName) {
                    "templateArticle"-> {
                        return if(PSUtils.isValidUrl(item.url) || mImageOptions.ignoreBrokenUrls) 2
                        else 5
                    }
                    "page_pdf", "replica_pdf_page"-> return 4
                    "advert_html", "advert", "pdf", "jpeg", "advert_pdf" -> return 3
                    else ->  return 1
                }
            }
            return 1
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // A bad cast or an out-of-range index falls back to the base adapter's type.
            return super.getItemViewType(position)
        }
    }

    override fun getViewHolder(v: View, viewType: Int): RecyclerView.ViewHolder {
        var vh: RecyclerView.ViewHolder? = null
        // Only type 5 gets a PopupImageVH; every other type is built by the base adapter.
        vh = when (viewType) {
            5 -> PopupImageVH(v, mItemClickListener)
            else -> super.getViewHolder(v, viewType)
        }
        try {
            if (vh is PopupImageVH) {
                vh.headline?.typeface = mSecondaryFont
                vh.pageNumber?.typeface = mSecondaryFont
                // These early returns leave the popup holder with just the secondary font.
                val settings = styleSettings ?: return vh
                if (settings.attributes == null) return vh
                val attributes = settings.attributes as Map<*, *>
                if (attributes[TemplateConsts.TemplateFonts.FONT_HEADLINE] != null) {
                    val headingFont: Font = attributes[TemplateConsts.TemplateFonts.FONT_HEADLINE] as Font? ?: return vh
                    val size = headingFont.size
                    vh.headline?.textSize = size.toFloat()
                    vh.headline?.typeface = SdkManagerInstance.sdkManager?.readerManager?.stylingManager?.getFont(headingFont.name)
                    // Color.parseColor throws on an unparsable colour string; the catch below
                    // reports it and the holder is still returned, with the size already applied.
                    ReaderManagerInstance.getInstance().stylingManager?.applyTextColor(vh.headline, "reader_text_primary", Color.parseColor(headingFont.color))
                    // The page number uses the same text size as the headline.
                    vh.pageNumber?.textSize = size.toFloat()
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
        // Both branches of the when give a holder, so vh is not null here.
        return vh!!
    }

    /**
     * Type 1 and any unknown type use the no-text article layout.
     */
    override fun getLayout(viewType: Int): Int {
        when (viewType) {
            2 -> return R.layout.item_template_articlepage
            5 -> return R.layout.item_template_articlepage_no_image
            3 -> return R.layout.item_template_advert
            4 -> return R.layout.item_template_pdf
            else -> return R.layout.item_template_articlepage_notext
        }
    }

    /**
     * Each of the four fonts is looked up by the name of its Font attribute in the settings; a
     * missing sdk, reader or styling manager leaves that font null.
     */
    fun applyStyleSettings(styleSettings: StyleSettings?) {
        this.styleSettings = styleSettings
        try {
            //PRIMARY TITLE
            mPrimaryFont = SdkManagerInstance.sdkManager?.readerManager?.stylingManager
                ?.getFont((this.styleSettings?.attributes?.get(TemplateConsts.TemplateFonts.FONT_HEADLINE) as Font?)?.name)

            //SECONDARY TITLE
            mSecondaryFont = SdkManagerInstance.sdkManager?.readerManager?.stylingManager
                ?.getFont((this.styleSettings?.attributes?.get(TemplateConsts.TemplateFonts.FONT_SUBHEADLINE) as Font?)?.name)

            //TITLE
            titleFont = SdkManagerInstance.sdkManager?.readerManager?.stylingManager
                ?.getFont((this.styleSettings?.attributes?.get(TemplateConsts.TemplateFonts.FONT_TITLE) as Font?)?.name)

            //SUBTITLE
            subtitleFont = SdkManagerInstance.sdkManager?.readerManager?.stylingManager
                ?.getFont((this.styleSettings?.attributes?.get(TemplateConsts.TemplateFonts.FONT_SUBTITLE) as Font?)?.name)

        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

}

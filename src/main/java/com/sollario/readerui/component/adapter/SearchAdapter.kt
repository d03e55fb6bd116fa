/*
 * Adapts the bookmark list adapter to show search results. Every position uses view type 2 and the
 * search result layout. For SearchResult items, the popup title, thumbnail location, thumbnail
 * URL, edition name and page label come from the result itself; other items fall back to the
 * BookmarksAdapter behaviour. Thumbnail directory lookups depend on publicationKey being set
 * before binding.
 */
package com.sollario.readerui.component.adapter

import android.text.Html
import android.view.View
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.ui.fragment.publication.SdkClickListener
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.SearchResult
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.readerui.component.viewholder.PopupViewHolder

/**
 * The callback given to BookmarksAdapter casts its argument to BaseContent? before calling
 * clickCallback, so an argument of another type throws ClassCastException.
 */
open class SearchAdapter(
    fragmentListener: View.OnClickListener,
    sdkListener: SdkClickListener,
    private val clickCallback: (BaseContent?) -> Unit
) : BookmarksAdapter(fragmentListener, sdkListener, { clickCallback(it as BaseContent?) }) {
    // Key of the publication being searched; getThumbnailDir uses it to find the thumbnail temp
    // directory.
    var publicationKey: String? = null

    final override fun bindBookmarkTitle(vh: ContentViewHolder, item: BaseContent?) {

    }

    final override fun bindPopupTitle(vh: ContentViewHolder, item: BaseContent) {
        try {
            if (vh is PopupViewHolder && item is SearchResult) {
                // Html.fromHtml turns HTML markup in the result text into styled text instead of
                // showing the tags.
                if (vh.popupTitle != null) vh.popupTitle!!.text =
                    Html.fromHtml(item.text)
            }
        } catch (t: Throwable) {
            val ex = ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            ex.setInternalException(t)
            NewsstandManager.reportException(ex)
        }
    }

    final override fun getItemViewType(position: Int): Int {
        return 2
    }

    final override fun getLayout(viewType: Int): Int {
        return R.layout.ps_item_search_result
    }

    final override fun getThumbnailHeight(): String {
        return ReaderManagerInstance.getInstance().applicationContext.resources.getDimensionPixelSize(R.dimen.ps_urls_thumbnails_search_imageHeight).toString()
    }

    // For a SearchResult, the thumbnail directory is the "thumbnails" temp directory of
    // publicationKey. If that lookup throws, the error is reported and the base class directory is
    // used.
    final override fun getThumbnailDir(item: BaseContent?): String {
        // Use the thumbnail dir of the current publication
        try {
            if (item is SearchResult) return ReaderManagerInstance.getInstance().pathManager
                .getTempDirFor(publicationKey, "thumbnails")
        } catch (t: Throwable) {
            val ex = ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            ex.setInternalException(t)
            NewsstandManager.reportException(ex)
        }


        return super.getThumbnailDir(item)
    }

    final override fun getThumbnailUrl(item: BaseContent?): String {
        // Search results load their thumbnail by page number
        try {
            // The URL is built from the result id, its page number as a string, the adapter's
            // imageType and lastModified. Any failure falls back to the base class URL.
            if (item is SearchResult) return ReaderManagerInstance.getInstance().endpointManager.getImageByPnumEndpoint(
                item.id,
                item.pageNum.toString(),
                imageType,
                item.lastModified
            ).toString()

        } catch (t: Throwable) {
            val ex = ContentException(ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter")
            ex.setInternalException(t)
            NewsstandManager.reportException(ex)
        }


        return super.getThumbnailUrl(item)
    }

    final override fun getEditionName(item: BaseContent?): String {
        if (item is SearchResult) {

            return item.displayName
        }

        return super.getEditionName(item)
    }


    // For example, with a labelPrefix of "Page" and a pageNum of 7, the label is "Page 7".
    final override fun getPageLabel(item: BaseContent?): String {
        if (item is SearchResult) {
            // Return normal search result format
            return labelPrefix + " " + item.pageNum
        }

        // Uses base content class for page label
        return super.getPageLabel(item)
    }
}

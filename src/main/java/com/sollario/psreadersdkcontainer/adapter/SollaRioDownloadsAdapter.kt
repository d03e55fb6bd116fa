/*
 * Extends the SDK downloads list to pick cover art, display dates and delete handling for template
 * editions, and leaves other edition types to DownloadsAdapter. Two shared collections feed it:
 * pages is searched for a cached thumbnail whose edition GUID matches, and publishedEditions
 * supplies the published date text and decides whether a delete goes through the
 * published-editions manager. publishedEditions is keyed by edition GUID followed directly by the
 * epoch publication date, so whoever fills it must build keys the same way, or lookups miss and
 * defaults apply. Binding also tints the timestamp on download rows.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.view.View
import com.sollario.psreadersdkcontainer.ui.fragment.publication.SdkClickListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.readerui.component.adapter.DownloadsAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.readerui.component.viewholder.DownloadViewHolder
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.utilities.Listeners
import java.util.Calendar

open class SollaRioDownloadsAdapter(handler: View.OnClickListener, listener: SdkClickListener) :
    DownloadsAdapter(handler, listener, null) {
    /**
     * Scanned in order; the first TemplatePage with the edition's GUID and a non-empty thumbnail
     * wins.
     */
    val pages: ArrayList<BaseReaderPage> = arrayListOf()
    /**
     * Key example: GUID "abc" with epochPubDate 1700000000000 gives "abc1700000000000". A null
     * value counts the same as a missing key.
     */
    val publishedEditions: HashMap<String, PublishedEdition?> = hashMapOf()

    /**
     * Get the cover url for this edition
     * */
    final override fun getCoverUrl(edition: ReaderEdition): String {
        //Retrieve cover image from the first page, the cached pages or the edition image
        when (edition) {
            is TemplateEdition -> {
                // Cover order: thumbnail of the edition's first page, then cached pages, then the
                // edition image, then the base adapter.
                if (edition.pages?.isNotEmpty() == true) {
                    val firstPage = edition.pages!!.first()
                    if (firstPage is TemplatePage) {
                        if (!firstPage.thumbnailUrl.isNullOrEmpty()) {
                            return (firstPage).thumbnailUrl
                        }
                    }
                }

                if (pages.isNotEmpty()) {
                    pages.forEach { page ->
                        if (page is TemplatePage) {
                            if ((page).editionGuid == edition.editionGuid) {
                                if (!(page).thumbnailUrl.isNullOrEmpty()) {
                                    return (page).thumbnailUrl
                                }
                            }
                        }
                    }

                }

                if (!edition.image.isNullOrEmpty()) {
                    return edition.image!!
                }
            }
        }

        return super.getCoverUrl(edition)
    }

    /**
     * Convert epochDate to a display date
     * */
    final override fun getDisplayDate(item: ReaderEdition): String? {
        when (item) {
            is TemplateEdition -> {

                // The same key form is used in onHandleDelete.
                val index = item.editionGuid + item.epochPubDate
                // Same result as a plain get; a missing key and a null value both give null.
                val publishedEdition = if (publishedEditions.containsKey(index)) {
                    publishedEditions[index]
                } else {
                    null
                }

                // With no published entry, epochPubDate is read as milliseconds since the epoch
                // and formatted directly.
                if (publishedEdition == null) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = item.epochPubDate
                    return outputFormat?.format(calendar.time)
                } else {
                    val dateFormat = publishedEdition.date
                    try {
                        // If inputFormat is null, nothing throws, so the fallback format is
                        // skipped and the method ends in the base adapter.
                        val date = inputFormat?.parse(dateFormat)
                        if (date != null) {
                            return outputFormat?.format(date)
                        }
                    } catch (t: Throwable) {
                        try {
                            // Only reached when the first parse throws. For example, "21st June
                            // 2022 - Late" becomes "21 June 2022" before fallbackInputFormat
                            // parses it.
                            val firstPart = dateFormat.orEmpty().split(" - ")[0]

                            val date = fallbackInputFormat?.parse(
                                firstPart.replace(Regex("(\\d)(st|nd|rd|th) "), "\$1 ")
                            )
                            if (date != null) {
                                return outputFormat?.format(date)
                            }
                        } catch (t: Throwable) {
                            //DO Nothing - Return Default
                        }
                    }
                }
            }
        }

        // Reached for non-template editions and whenever every parse attempt gave null or threw.
        return super.getDisplayDate(item)
    }


    /**
     * A null holder does nothing. Otherwise the download button is reset first. A template edition
     * is deleted only if its page collection loads and publishedEditions has a non-null entry for
     * it; other editions use the base delete.
     */
    final override fun onHandleDelete(holder: ContentViewHolder?, edition: ReaderEdition) {
        if (null != holder) {
            try {
                holder.downloadButton?.reset()
                when (edition) {
                    is TemplateEdition -> {
                        // The page collection is requested asynchronously under the "template"
                        // type; deletion is decided in the callback.
                        SdkManagerInstance.sdkManager?.readerManager?.contentManager?.getEdition(edition.editionGuid,
                            "template", object : IContentManager.IContentListener<PageCollection> {
                                override fun deliverContent(content: PageCollection?) {
                                    val collection = content as PageCollection?
                                    val index = edition.editionGuid + edition.epochPubDate
                                    if (publishedEditions[index] != null && collection != null) {
                                        SdkManagerInstance.sdkManager?.publishedEditionsManager?.deleteEdition(
                                            collection, object : Listeners.CompleteFailedListener {
                                                // Success and failure both call onEditionUpdated, so
                                                // the row is refreshed either way.
                                                override fun complete() {
                                                    onEditionUpdated(edition)
                                                }

                                                override fun failed() {
                                                    onEditionUpdated(edition)
                                                }

                                            })
                                    }
                                }

                                override fun failed(exception: ContentException?) {

                                }
                            })
                    }

                    else -> {
                        super.onHandleDelete(holder, edition)
                    }

                }
            } catch (t: Throwable) {
                // Only exceptions thrown before the async callbacks are caught here; they are
                // reported as EXCEPTION content errors.
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION, "PS_BasicContentAdapter", t
                    )
                )
            }
        }
    }

    final override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        try{
            // Only download rows are tinted. The timestamp's own text color is passed as the
            // default, or 0 when the view is missing.
            if (holder is DownloadViewHolder) //If Downloads
            {
                ReaderManagerInstance.getInstance().stylingManager?.applyImageTint(holder.contentTimeStamp,
                    "reader_icon_primary", holder.contentTimeStamp?.currentTextColor ?: 0)
            }
        }catch (t: Throwable)
        {
            t.printStackTrace()
        }
    }

}

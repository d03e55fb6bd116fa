package com.sollario.psreadersdkcontainer.adapter

import android.view.View
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.readerui.component.adapter.BookmarksAdapter
import com.sollario.timessdk.data.model.PublishedEdition

/**
 * The library's bookmarks list. A bookmark of a template (published) edition is named by the date
 * of its published edition, read with the adapter's date formats; other bookmarks as the base
 * adapter names them. The rows offer no share action.
 */
open class SollaRioBookmarksAdapter(clickListener: View.OnClickListener) :
    BookmarksAdapter(clickListener, clickListener, { Unit }) {

    /** Published editions keyed by edition guid followed by the publication epoch. */
    val publishedEditions: HashMap<String, PublishedEdition?> = hashMapOf()

    override fun getEditionName(content: BaseContent?): String {
        if (content is BaseReaderPage) {
            val edition = editionsByGuid?.get(content.editionGuid)
            if (edition is TemplateEdition) {
                // The key is the edition guid with the epoch appended and no separator, for
                // example "abc" and 1700 give "abc1700". It must match the way publishedEditions
                // is filled, or the lookup misses and the base name is used.
                val date = publishedEditions["${edition.editionGuid}${edition.epochPubDate}"]?.date
                val parsed = date?.let {
                    // The main input format is tried first and the fallback only if it throws. A
                    // failure of both yields null.
                    try {
                        inputFormat?.parse(it)
                    } catch (e: Exception) {
                        try {
                            fallbackInputFormat?.parse(it)
                        } catch (e: Exception) {
                            null
                        }
                    }
                }
                // A date that does not parse, or a missing output format, falls through to the
                // base adapter's name.
                if (parsed != null) {
                    outputFormat?.format(parsed)?.let { return it }
                }
            }
        }
        return super.getEditionName(content)
    }
}

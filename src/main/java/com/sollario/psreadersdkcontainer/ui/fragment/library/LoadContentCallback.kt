/*
 * Handles the page collections delivered to the downloads fragment. Each collection is passed to
 * addPageCollection in order, and then template editions are requested from the database. Those
 * results go to the fragment's editionListener, not back to this callback. A null or empty list
 * still leads to the template request. A failed delivery only refreshes the list and skips the
 * template step.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.library

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection

internal class LoadContentCallback(
    private val fragment: SollaRioDownloadsFragment
) : IContentManager.IContentListListener<List<PageCollection>> {
    override fun failed(e: ContentException?) {
        fragment.refreshList()
    }

    override fun deliverContent(list: List<PageCollection>?) {
        if (list != null && !list.isEmpty()) {
            for (i in list) {
                fragment.addPageCollection(i)
            }
        }

        //Now get the Templates
        val options = ContentOptions()
        options.pageType = "template"

        ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(
            null, true, fragment.editionListener, options
        )
    }
}

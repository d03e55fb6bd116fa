/*
 * After a forced content update, closes the popover and reloads the edition this listener was
 * created with.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.timessdk.data.model.PublishedEdition

class ForceUpdateContentListener(private val fragment: EditionsWithToolbarFragment, val edition: PublishedEdition) : IContentManager.IContentListListener<List<PageCollection>?> {

    override fun failed(exception: ContentException?) {
        // Failures are only printed, not sent to ReaderManager.reportError, but the popover is
        // still dismissed.
        exception?.printStackTrace()
        fragment.dismissPopover()
    }

    override fun deliverContent(content: List<PageCollection>?) {
        try {
            fragment.dismissPopover()
            // The delivered content list is not used; the edition is reloaded through the fragment
            // with a null second argument, 0 and true.
            fragment.loadEdition(edition, null,0, true)
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, ForceUpdateContentListener::class.java.simpleName, ex))
        }
    }
}

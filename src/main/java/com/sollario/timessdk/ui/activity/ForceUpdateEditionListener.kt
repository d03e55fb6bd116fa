/*
 * Handles the result of a forced refresh for one published edition. On delivery, the delivered
 * list is ignored: the standalone fragment is dismissed and the edition is reloaded from page 0
 * with forceUpdate set, and any exception is reported under this class's simple name. On failure,
 * the stack trace is printed and the fragment is only dismissed.
 */
package com.sollario.timessdk.ui.activity

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.timessdk.data.model.PublishedEdition

class ForceUpdateEditionListener(private val activity: TemplateReaderActivity, private val edition: PublishedEdition) : IContentManager.IContentListListener<List<PageCollection>> {
    override fun deliverContent(content: List<PageCollection>?) {
        try {
            activity.dismissStandaloneFragment()
            activity.loadEdition(edition, pageIndex = 0, forceUpdate = true)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, ForceUpdateEditionListener::class.java.getSimpleName(), t))
        }
    }

    override fun failed(ex: ContentException?) {
        ex?.printStackTrace()
        activity.dismissStandaloneFragment()
    }
}

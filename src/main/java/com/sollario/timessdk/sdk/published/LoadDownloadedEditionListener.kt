/*
 * Accepts a loaded edition only when it is a TemplateEdition: it caches the edition in
 * manager.templates under the published GUID and hands it to the template listener. Other
 * collection types, and failures, produce no callback at all.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.ITemplateEditionListener

internal class LoadDownloadedEditionListener(val edition: PublishedEdition?, val manager:PublishedEditionsManager, val templateListener: ITemplateEditionListener?) : IContentManager.IContentListener<PageCollection> {

    override fun deliverContent(contentObject: PageCollection?) {
        val collectionObj = contentObject as PageCollection?
        try {
            if (collectionObj is TemplateEdition) {
                val editionToObtain = edition
                // The edition is cached only if both the published GUID and the templates map are
                // non-null, but the listener is notified either way.
                editionToObtain?.publishedGuid?.let {
                    manager.templates?.put(it, collectionObj)
                }

                templateListener?.onTemplateEditionObtained(collectionObj)
            }
        } catch (ex: Throwable) {
            // Exceptions from caching or from the listener are reported, not rethrown.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.logTag, ex))
        }
    }

    /**
     * Failures are not forwarded, so the template listener hears nothing when a load fails.
     */
    override fun failed(ex: ContentException?) {
    }

}

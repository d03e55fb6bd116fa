/*
 * When invoked, it requests a previously downloaded edition as a "template" page type, read from
 * the persistent directory built from the edition's publication, edition and published GUIDs. The
 * edition link is passed as the additional URL. The argument it is invoked with is not used, and
 * the result is handled by LoadDownloadedEditionListener.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.ITemplateEditionListener

internal class LoadDownloadedEditionAction(val edition: PublishedEdition?, val manager: PublishedEditionsManager, val listener: ITemplateEditionListener?) : Function1<PublishedEditionContentModel?, Unit> {

    override fun invoke(newVal: PublishedEditionContentModel?) {
        val options = ContentOptions()
        options.additionalUrl = edition?.editionLink
        options.pageType = "template"
        options.requestedPath = SdkManagerInstance.sdkManager?.readerManager?.getPathManager()?.
                getPersistentDirFor(edition?.publicationGuid, edition?.editionGuidValue, edition?.publishedGuid)
        // If the SDK manager, reader manager or content manager is null, no request is made and
        // the listener is never called.
        SdkManagerInstance.sdkManager?.readerManager?.contentManager?.getEdition(edition?.editionGuidValue, options, LoadDownloadedEditionListener(edition, manager, listener))
    }
}

/*
 * Wraps a PublishedEditionsListener so that, when editions finish loading, it first checks whether
 * the edition the caller had open is still current. If it is not, it asks the reader's action
 * manager to open the "editionUpdate" custom view. Two cases open that view: a different edition
 * guid at the head of the list, or the same head guid where editionGuid's published guid no longer
 * equals previousId. Errors in this check are reported through ReaderManager, and the wrapped
 * listener then gets the model.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener

internal class EditionRefreshListener(
    private val manager: PublishedEditionsManager,
    private val expectedGuid: String?,
    private val editionGuid: String?,
    private val previousId: String?,
    private val listener: PublishedEditionsListener?
) : PublishedEditionsListener {
    /**
     * Failures skip the update check and pass straight to the wrapped listener.
     */
    override fun failed(exception: ContentException) {
        listener?.failed(exception)
    }

    override fun onPublishedEditionsLoaded(model: PublishedEditionsModel?) {
        // With no expectedGuid the check is skipped. An empty allEditions makes get(0) throw, and
        // the catch below reports it.
        expectedGuid?.let {
            try {
                model?.allEditions?.get(0)?.let { firstEdition ->
                    if (it != firstEdition.editionGuidValue) {
                        //New Edition so we display custom view
                        Action().apply {
                            // Example: expectedGuid "A" with a head edition "B" reaches this
                            // branch, and the view gets B's guids, dates and formatted date.
                            // isAllowWaiting is set only on this branch.
                            name = Action.ActionName.OPEN_CUSTOM_VIEW
                            addParam(Action.ActionParam.CUSTOM_VIEW, "editionUpdate")
                            addParam(Action.ActionParam.EDITION_GUID, firstEdition.editionGuidValue)
                            addParam(Action.ActionParam.APPLICATION_GUID, firstEdition.applicationGuid)
                            addParam(Action.ActionParam.PUBLISHED_DATE, firstEdition.datePublished)
                            addParam(Action.ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(firstEdition.getDate()))
                            isAllowWaiting = true
                            SdkManagerInstance.sdkManager?.readerManager?.actionManager?.notify(this)
                        }
                    } else {
                        // The head guid matches, so editionGuid is looked up in the list instead,
                        // and the view opens only when its published guid differs from previousId.
                        previousId?.let {
                            model.allEditions?.firstOrNull { edition ->
                                edition.editionGuidValue == editionGuid
                            }?.let { edition ->
                                if (edition.publishedGuid != previousId) {
                                    //New Published Edition so we display custom view
                                    Action().apply {
                                        name = Action.ActionName.OPEN_CUSTOM_VIEW
                                        addParam(Action.ActionParam.CUSTOM_VIEW, "editionUpdate")
                                        addParam(Action.ActionParam.EDITION_GUID, editionGuid)
                                        addParam(Action.ActionParam.APPLICATION_GUID, edition.applicationGuid)
                                        addParam(Action.ActionParam.PUBLISHED_DATE, edition.datePublished)
                                        addParam(Action.ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(edition.getDate()))
                                        // FLAG true is added only on this branch, so the view's
                                        // params tell this case apart from the
                                        // different-head-edition branch.
                                        addParam(Action.ActionParam.FLAG, true)
                                        SdkManagerInstance.sdkManager?.readerManager?.actionManager?.notify(this)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.getManagerClass(), t))
            }
        }
        // Runs after the check whether or not it threw, so the caller always receives the model.
        listener?.onPublishedEditionsLoaded(model)
    }
}

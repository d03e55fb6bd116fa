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
    override fun failed(exception: ContentException) {
        listener?.failed(exception)
    }

    override fun onPublishedEditionsLoaded(model: PublishedEditionsModel?) {
        // The update check runs only when a GUID was expected. The wrapped listener is always
        // called afterwards, whatever the outcome.
        expectedGuid?.let {
            try {
                // get(0) throws on an empty edition list; the catch below reports it, and the
                // listener is still called.
                model?.allEditions?.get(0)?.let { firstEdition ->
                    if (it != firstEdition.getEditionGuidValue()) {
                        //New Edition so we display custom view
                        Action().apply {
                            name = Action.ActionName.OPEN_CUSTOM_VIEW
                            addParam(Action.ActionParam.CUSTOM_VIEW, "editionUpdate")
                            addParam(Action.ActionParam.EDITION_GUID, firstEdition.getEditionGuidValue())
                            addParam(Action.ActionParam.APPLICATION_GUID, firstEdition.getApplicationGuid())
                            addParam(Action.ActionParam.PUBLISHED_DATE, firstEdition.getDatePublished())
                            addParam(Action.ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(firstEdition.getDate()))
                            // Only this first prompt sets allowWaiting.
                            allowWaiting = true
                            SdkManagerInstance.sdkManager?.readerManager?.actionManager?.notify(this)
                        }
                    } else {
                        // Same leading edition, so this checks whether the tracked edition was
                        // republished under a new published GUID.
                        previousId?.let {
                            model.allEditions?.firstOrNull { edition ->
                                edition.getEditionGuidValue() == editionGuid
                            }?.let { edition ->
                                if (edition.getPublishedGuid() != previousId) {
                                    //New Published Edition so we display custom view
                                    Action().apply {
                                        name = Action.ActionName.OPEN_CUSTOM_VIEW
                                        addParam(Action.ActionParam.CUSTOM_VIEW, "editionUpdate")
                                        addParam(Action.ActionParam.EDITION_GUID, editionGuid)
                                        addParam(Action.ActionParam.APPLICATION_GUID, edition.getApplicationGuid())
                                        addParam(Action.ActionParam.PUBLISHED_DATE, edition.getDatePublished())
                                        addParam(Action.ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(edition.getDate()))
                                        // Marks the prompt as a republish of the same edition
                                        // rather than a new edition.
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
        listener?.onPublishedEditionsLoaded(model)
    }
}

/*
 * Relays one edition's download lifecycle to the listeners the manager keeps for the edition's
 * published GUID, and starts the next stage of the download. When content loads, it fans the model
 * out and posts a DOWNLOAD_EDITION_STARTED action. When the download finishes, it fetches the
 * edition feed through a CreatePublishedEditionListener that wraps a SecondStageTemplateListener.
 * Updates are stored in manager.contentModels under the edition id before they are fanned out.
 * Exceptions thrown in these steps are reported through ReaderManager.reportError and not
 * rethrown.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.ITemplateEditionListener

class DownloadEditionListener(val edition:PublishedEdition,
                              val manager:PublishedEditionsManager,
                              val listener: ITemplateEditionListener) : IPublishedEditionListener{

    override fun onContentLoaded(model: PublishedEditionContentModel?) {
        val readerManager = manager.readerManager
        // Listeners are notified before the action is built, so a failure while building or
        // posting the action does not keep the model from them.
        manager.listenersFor(edition.publishedGuid)?.forEach { it.onContentLoaded(model) }

        try {
            val currentAction = Action(Action.ActionName.DOWNLOAD_EDITION_STARTED, PublishedEditionsManager::class.simpleName)
            currentAction.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.ACTIVE)
            currentAction.addParam(Action.ActionParam.EDITION_GUID, edition.editionGuid)
            currentAction.addParam(Action.ActionParam.EDITION_NAME, edition.name)
            // The date goes through sdkManager.formatDate, so if no SDK manager instance is set,
            // this parameter is null.
            currentAction.addParam(Action.ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(edition.date))
            currentAction.addParam(Action.ActionParam.APPLICATION_GUID, edition.applicationGuid)
            currentAction.addParam(Action.ActionParam.PUBLICATION_GUID, edition.pubGuid)
            currentAction.addParam(Action.ActionParam.PUBLISHED_DATE, edition.datePublished)
            currentAction.addParam(Action.ActionParam.PUBLICATION_NAME, readerManager.getPublicationNameFromGuid(edition.publicationGuid))
            readerManager.actionManager?.notify(currentAction)
        } catch (ex: Throwable) {
            // Only reported here; the listeners have already received the model, and none of them
            // hears about this error.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.logTag, ex))
        }

    }

    // The downloader reports its end under this name.
    override fun onEditionClassSelected(clazz: Class<*>?) {
        onEditionDownloaded(clazz)
    }

    override fun onEditionDownloaded(cls: Class<*>?) {
        // This may be null if no contents have been stored for this edition id yet; it is passed
        // on as is.
        val contentModel = manager.contentModels[edition.id]
        // A null class falls back to PublishedEditionDownloader, so the second stage always has a
        // class to work with.
        val secondStageListener = SecondStageTemplateListener(edition, manager, cls ?: PublishedEditionDownloader::class.java)
        try {
            // An explicit editionLink wins; otherwise the URL comes from the first content entry
            // whose hash is "edition.json". If neither exists, no feed is requested and no
            // listener is called.
            val editionLink = edition.editionLink ?: edition.contentModel?.firstOrNull { m -> m.getHash() == "edition.json" }?.getUrl()
            if (editionLink != null) {
                manager.readerManager.contentManager?.getFeed(editionLink,
                        CreatePublishedEditionListener(manager, contentModel, edition, secondStageListener))
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.logTag, ex))
        }
    }

    override fun onUpdated(newModel: PublishedEditionContentModel?) {
        if(newModel != null) {
            try{
                // The model is stored only when the edition has an id, but it is still forwarded
                // to the listeners either way.
                edition.id?.let {
                    manager.contentModels.put(it, newModel)
                }

                // The inner try keeps listener exceptions on the report-only path, so that only a
                // failure while storing the model sends failed() to the listeners.
                try{
                    manager.run {
                        listenersFor(edition.publishedGuid)?.forEach {
                            it.onUpdated(newModel)
                        }
                    }
                }catch(ex : Throwable){
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.logTag, ex))
                }
            }catch(ex : Throwable){
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.logTag, ex))
                manager.run {
                    listenersFor(edition.publishedGuid)?.forEach {
                        it.failed(ContentException(ContentException.Reason.EXCEPTION, manager.logTag, ex))
                    }
                }
            }
        }
    }

    override fun onPageSelected(page: String?, width: Int, height: Int, portraitWidth: Int, portraitHeight: Int) {
        manager.run {
            // The run block returns the listener list, which may be null, and the safe call skips
            // the loop in that case.
            listenersFor(edition.publishedGuid)
        }?.forEach {
            it.onPageSelected(page, width, height, portraitWidth, portraitHeight)
        }
    }

    override fun failed(ex: ContentException?) {
        manager.listenersFor(edition.publishedGuid)
                ?.iterator()
                ?.forEach{listener ->
                    manager.pendingLoads.remove(edition.publishedGuid)
                    listener.failed(ex)
                }
    }
}

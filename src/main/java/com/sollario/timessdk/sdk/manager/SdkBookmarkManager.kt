/*
 * Bookmark manager that builds the standard bookmark action through the base class and, for
 * template editions, adds the published date, the formatted edition date and the application GUID
 * taken from the matching published edition. That edition is fetched from the SDK manager's
 * publishedEditionsManager.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.bookmarks.PSBookmarkManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.SdkManagerInstance

open class SdkBookmarkManager(manager: IReaderManager) : PSBookmarkManager(manager) {

    override fun buildBookmarkAction(
        pageCollection: PageCollection,
        page: BaseReaderPage,
        isAdd: Boolean,
        source: Action.ActionName): Action {
        val action = super.buildBookmarkAction(pageCollection, page, isAdd, source)

        //Bookmark specific parameters taken from the matching published edition
        if (pageCollection is TemplateEdition) {
            // The lookup key is the edition GUID directly followed by epochPubDate, with no
            // separator. If the SDK manager, its editions manager or the edition is absent, the
            // action is returned with only the base class parameters.
            val edition = SdkManagerInstance.sdkManager?.publishedEditionsManager?.getEdition(
                pageCollection.getEditionGuid()+pageCollection.epochPubDate)
            if (edition != null) {

                //Set the published date
                action.addParam(ActionParam.PUBLISHED_DATE, edition.datePublished)
                //Set the formatted edition date
                action.addParam(ActionParam.DATE, SdkManagerInstance.sdkManager?.formatDate(edition.date))
                //Set the application guid
                action.addParam(ActionParam.APPLICATION_GUID, pageCollection.applicationGuid)
            }
        }
        return action
    }

}

/*
 * Declares what a content host supplies: the current archive and edition names and id, a published
 * edition found by name, the current section and page collection, action dispatch, and page
 * position lookups. The find variants may return null, while the get variants must return an Int.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.timessdk.data.model.PublishedEdition

interface IContentDelegate {
    fun getArchiveName(): String?
    fun getEditionName(): String?
    fun getEditionId(): String?
    fun getPublishedEdition(editionName: String): PublishedEdition?
    fun getTemplateSection(): TemplateSection?
    fun getPageCollection(): PageCollection?
    fun performAction(action: Action)
    fun findPageIndex(page: TemplatePage): Int?
    fun findPageNumber(page: TemplatePage): Int?
    fun getPageIndex(page: TemplatePage): Int
    fun getPageIndexByName(pageName: String): Int
    fun getPageNumber(page: TemplatePage): Int
}

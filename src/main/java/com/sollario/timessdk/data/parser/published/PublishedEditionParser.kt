package com.sollario.timessdk.data.parser.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionStubParser
import com.sollario.timessdk.data.model.PublishedEditionContentModel

/**
 * Parses a downloaded published edition's edition.json into a TemplateEdition: the edition fields as the stub parser reads them, then
 * each entry of "pages" through [PublishedEditionPageParser].
 */
open class PublishedEditionParser(private val editionRules: PSConfigEditionRules?) : TemplateEditionStubParser() {

    /** The edition's downloaded contents list. */
    var contentModel: PublishedEditionContentModel? = null

    override fun parse(json: Any?, extraId: Int): TemplateEdition? {
        // When the stub parser returns null there is no edition, and pages are not read.
        val edition = super.parse(json, extraId) ?: return null
        try {
            val pagesJson = mRootJson?.optJSONArray("pages")
            if (pagesJson != null) {
                val pages = ArrayList<TemplatePage>()
                for (i in 0 until pagesJson.length()) {
                    // Non-object entries are skipped. Each page still gets its array index i, so
                    // skipping entry 1 leaves pages 0 and 2.
                    val pageJson = pagesJson.optJSONObject(i) ?: continue
                    val pageParser = PublishedEditionPageParser(edition.editionGuid, null, editionRules, mPublicationGuid)
                    pageParser.parse(pageJson, i)?.let { pages.add(it) }
                }
                // Pages are set only when "pages" exists, and only after every entry is parsed.
                edition.setPages(pages)
            }
            // The edition is stored with its sections and pullouts: an edition.json without them has none.
            if (edition.templateSections == null) edition.templateSections = ArrayList()
            if (edition.templatePullouts == null) edition.templatePullouts = ArrayList()
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return edition
    }
}

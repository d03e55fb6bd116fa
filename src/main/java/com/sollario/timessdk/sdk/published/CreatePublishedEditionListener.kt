/*
 * Receives a downloaded feed and parses it into a TemplateEdition, using a PublishedEditionParser
 * built from the reader's edition rules. It then records an edition key on the manager and stores
 * the edition in the content database before passing it on. Each branch that handles a Feed ends
 * with a single call to the SecondStageTemplateListener. That call carries the parsed edition once
 * the insert finishes or fails. It carries null when parsing yields no TemplateEdition or the feed
 * request fails. A null feed reaches none of these branches, so no callback is made for it.
 */
package com.sollario.timessdk.sdk.published

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.parser.published.PublishedEditionParser

internal class CreatePublishedEditionListener(private val manager: PublishedEditionsManager,
                                              private val contentModel: PublishedEditionContentModel?,
                                              private val publishedEdition: PublishedEdition?,
                                              private val secondStageListener: SecondStageTemplateListener) : IContentManager.IContentListener<Feed> {

    override fun deliverContent(content: Feed?) {
        // Declared outside the try so the insert callback below can capture the parsed edition.
        var templateEdition: TemplateEdition? = null
        try {
            if (content is Feed) {
                // An empty feed hands null to the second-stage listener and returns.
                if (TextUtils.isEmpty(content.content)) {
                    secondStageListener.onTemplateEditionLoaded(null)
                    return
                }

                val readerManager = manager.readerManager

                // A fresh parser is built on each delivery, so it always picks up the edition
                // rules from the current config.
                val parser = PublishedEditionParser(readerManager.configManager.config.editionRules)
                parser.contentModel = contentModel

                // The publication fields come from publishedEdition, which may be null, so those
                // extras can be null; only the url comes from the feed.
                val extras = Bundle()
                extras.putString("url", content.url)
                extras.putString("pub_guid", publishedEdition?.publicationGuid)
                // The content directory is the persistent dir keyed by publication, edition and
                // published GUIDs; SecondStageTemplateListener requests the same path later.
                extras.putString("content_dir", readerManager.pathManager.getPersistentDirFor(publishedEdition?.publicationGuid, publishedEdition?.editionGuid, publishedEdition?.publishedGuid))
                extras.putString("name", publishedEdition?.name)

                parser.setExtras(extras)

                // The parser is registered as the template edition parser before the parse call.
                readerManager.parserManager.setTemplateEditionParser(parser)
                val obj = readerManager.parserManager.parse(parser, content.content, null)
                if (obj is TemplateEdition) {
                    templateEdition = obj

                    publishedEdition?.let {
                        // The key is editionGuid and epochPubDate joined with no separator, e.g.
                        // "g1" and 42 give "g142"; DeleteEditionContentListener rebuilds this
                        // exact key to find the record.
                        manager.saveEditionKey(it, "${templateEdition.editionGuid}${templateEdition.epochPubDate}")
                    }

                    /** Insert the edition into the content database if needed */
                    (readerManager.contentManager as PSContentManager).insertEditionIfNeeded(templateEdition, templateEdition.pages, "template", object : IContentManager.IContentListener<PageCollection> {
                        // The delivered PageCollection is ignored; the parsed edition is what gets
                        // passed on.
                        override fun deliverContent(content: PageCollection?) {
                            secondStageListener.onTemplateEditionLoaded(templateEdition)
                        }

                        override fun failed(exception: ContentException?) {
                            // An insert failure is only logged, and the parsed edition is still
                            // handed on, so loading continues from the parsed data.
                            Log.w(this.javaClass.simpleName, "failed: ", exception)
                            secondStageListener.onTemplateEditionLoaded(templateEdition)
                        }
                    })
                } else {
                    // The parser returned something other than a TemplateEdition.
                    secondStageListener.onTemplateEditionLoaded(null)
                }
            }
        } catch (t: Throwable) {
            // An exception here is reported and the second-stage listener is handed null.
            t.printStackTrace()
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, CreatePublishedEditionListener::class.java.simpleName, t))
            secondStageListener.onTemplateEditionLoaded(null)
        }
    }

    override fun failed(exception: ContentException?) {
        // A failed feed request is reported, then ends the chain with null.
        ReaderManager.reportError(exception)
        secondStageListener.onTemplateEditionLoaded(null)
    }
}

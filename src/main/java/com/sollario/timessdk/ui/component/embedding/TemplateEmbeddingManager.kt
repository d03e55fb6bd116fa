/*
 * Rewrites a template's HTML through the shared TemplateEmbedHandler: iframe embeds are extracted
 * first, then embed tags, then the handler applies its replacements. embedsByPage state is keyed
 * by template id, so the id must match between these steps.
 */
package com.sollario.timessdk.ui.component.embedding

import android.util.Log
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.component.embedding.PSEmbeddingManager

class TemplateEmbeddingManager(manager: IReaderManager) : PSEmbeddingManager(manager) {

    val embedHandler = TemplateEmbedHandler()

    /**
     * Process embeds in HTML content and return processed content
     */
    fun processEmbeds(
        htmlContent: String,
        editionId: String,
        embedsEnabled: Boolean,
        templateId: String
    ): String {
        if (!embedsEnabled || htmlContent.isEmpty()) {
            return htmlContent
        }

        try {
            // Gives this template a new empty entry before extraction, replacing whatever an
            // earlier call stored under the same id.
            embedHandler.embedsByPage.put(templateId, ArrayList())

            var processedContent = htmlContent

            // Each pass takes the previous pass's output, so the embed pattern runs on HTML the
            // iframe pass has already rewritten.
            processedContent = embedHandler.extractEmbeds(
                processedContent,
                TemplateEmbedHandler.IFRAME_PATTERN,
                "iframe",
                editionId,
                templateId
            )

            processedContent = embedHandler.extractEmbeds(
                processedContent,
                TemplateEmbedHandler.EMBED_PATTERN,
                "embed",
                editionId,
                templateId
            )

            processedContent =
                embedHandler.applyEmbedReplacements(processedContent, editionId, templateId)

            return processedContent

        } catch (e: Exception) {
            Log.e("TemplateEmbedHandler", "Error processing embeds for page $templateId", e)
            // On any failure the caller gets the untouched input HTML, not a partly processed
            // result.
            return htmlContent
        }
    }

}

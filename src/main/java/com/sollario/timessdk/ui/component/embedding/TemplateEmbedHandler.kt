package com.sollario.timessdk.ui.component.embedding

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Takes iframe and embed elements out of a template page's HTML, keeps them per page and leaves a
 * numbered placeholder in their place, so the page shows a tappable box and the embed opens in its
 * own dialog.
 */
class TemplateEmbedHandler {

    class EmbedData(
        val type: String,
        val html: String,
        val editionId: String,
        val templateId: String,
        val index: Int
    )

    companion object {
        /**
         * The lazy .*? with DOTALL stops at the first closing tag, even across lines, so two
         * iframes become two embeds, not one.
         */
        val IFRAME_PATTERN: Pattern =
            Pattern.compile("<iframe\\b[^>]*>.*?</iframe>", Pattern.CASE_INSENSITIVE or Pattern.DOTALL)
        /**
         * embed is a void element: only the tag is taken, with or without a self-closing slash.
         */
        val EMBED_PATTERN: Pattern =
            Pattern.compile("<embed\\b[^>]*/?>", Pattern.CASE_INSENSITIVE)

        private fun marker(index: Int) = "<!--ps-embed:$index-->"

        /** A page of its own for one embed, as shown in the embed dialog. */
        fun buildHtml(embed: EmbedData): String {
            return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "</head><body style=\"margin:0\">" + embed.html + "</body></html>"
        }
    }

    val embedsByPage = HashMap<String, ArrayList<EmbedData>>()

    /** Replaces each match of [pattern] with a marker and keeps the element under [templateId]. */
    fun extractEmbeds(content: String, pattern: Pattern, type: String, editionId: String, templateId: String): String {
        // Indexes continue from the page's existing list, so a second extraction for the same
        // templateId numbers on: 0, 1, then 2.
        val list = embedsByPage.getOrPut(templateId) { ArrayList() }
        val matcher = pattern.matcher(content)
        val result = StringBuffer()
        while (matcher.find()) {
            val index = list.size
            list.add(EmbedData(type, matcher.group(), editionId, templateId, index))
            // quoteReplacement stops appendReplacement from reading $ or \ as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(marker(index)))
        }
        matcher.appendTail(result)
        return result.toString()
    }

    /** Turns the markers into boxes carrying the embed's index. */
    fun applyEmbedReplacements(content: String, editionId: String, templateId: String): String {
        var result = content
        embedsByPage[templateId]?.forEach {
            // A marker with no stored embed for this templateId stays in the HTML as it is.
            result = result.replace(marker(it.index),
                "<div class=\"ps-embed\" data-embed-index=\"${it.index}\" data-embed-type=\"${it.type}\"></div>")
        }
        return result
    }

    /**
     * An unknown page or an out-of-range index gives null.
     */
    fun getEmbedByIndex(pageKey: String, index: Int): EmbedData? = embedsByPage[pageKey]?.getOrNull(index)

    fun totalEmbedCount(pageKey: String): Int = embedsByPage[pageKey]?.size ?: 0
}

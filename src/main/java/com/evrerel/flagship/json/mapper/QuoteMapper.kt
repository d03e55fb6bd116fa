/*
 * Maps a Quote JSON item to a QuoteItem view model; the content becomes quoteText and the quote's
 * subtype is stored as the attribution.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.Utils
import com.evrerel.flagship.features.articles.models.QuoteItem
import com.evrerel.flagship.json.Quote

internal object QuoteMapper {
    @JvmStatic
    fun mapQuote(quote: Quote): QuoteItem {
        val quoteMalleability = quote.placement

        val qi = QuoteItem()
        val viewMode = Utils.parseAlignment(quoteMalleability)
        qi.isFeatured = quote.isHeader
        qi.quoteText = quote.content
        qi.attribution = quote.subtype
        return qi
    }
}

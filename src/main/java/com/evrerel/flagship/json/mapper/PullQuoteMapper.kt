/*
 * Maps a PullQuote JSON item to a PullQuoteItem view model, copying its header flag into
 * isFeatured, along with its attribution and its content as quoteText.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.Utils
import com.evrerel.flagship.features.articles.models.PullQuoteItem
import com.evrerel.flagship.json.PullQuote

internal object PullQuoteMapper {
    @JvmStatic
    fun mapPullQuote(pullQuote: PullQuote): PullQuoteItem {
        val pullQuoteMalleability = pullQuote.placement

        val pqi = PullQuoteItem()
        val viewMode = Utils.parseAlignment(pullQuoteMalleability)
        pqi.isFeatured = pullQuote.isHeader
        pqi.attribution = pullQuote.attribution

        pqi.quoteText = pullQuote.content
        return pqi
    }
}

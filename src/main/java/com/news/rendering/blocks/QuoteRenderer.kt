/*
 * Fills a quote block's two text views with the quote and its attribution.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.QuoteModule
import com.news.databinding.BlockQuoteBinding
import com.news.rendering.Renderer

class QuoteRenderer(view: View) : Renderer<QuoteModule>(view) {

    val binding = BlockQuoteBinding.bind(view)

    override fun render(fragment: Fragment, item: QuoteModule) {
        binding.quote.text = item.quote
        // Selectable text lets readers copy the quote and its attribution.
        binding.quote.setTextIsSelectable(true)
        binding.author.text = item.attribution
        binding.author.setTextIsSelectable(true)
    }
}

/*
 * Shows an embed's HTML in a WebView with JavaScript turned on. Each bind attaches a client
 * through createClient and then loads the HTML after it has gone through Common.process.
 */
package com.news.rendering.blocks

import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.Block
import com.lorrebex.api.data.bs.article.blocks.OEmbedEnhancement
import com.lorrebex.api.data.bs.article.blocks.isTiktokElement
import com.lorrebex.api.data.bs.article.blocks.isTwitterElement
import com.news.databinding.BlockHtmlBinding
import com.news.extensions.createClient
import com.news.extensions.loadHtml
import com.news.extensions.loadHtmlWithUrl
import com.news.rendering.Renderer
import com.news.utils.Common

class OEmbedHolder(view: View) : Renderer<OEmbedEnhancement>(view) {

    private val binding = BlockHtmlBinding.bind(view)

    override fun render(fragment: Fragment, item: OEmbedEnhancement) {
        // JavaScript is enabled and the client is attached before either load call, so both are in
        // place for the page being loaded. For the two embed kinds checked first, HTML is loaded
        // only when url is non-null. A null url loads nothing and does not fall through to the
        // else branch.
        with(binding.web) {
            settings.javaScriptEnabled = true
            createClient(fragment, true)

            when {
                item.isTwitterElement() || item.isTiktokElement() -> item.url?.let {
                    // Twitter and TikTok embeds are loaded with the item's url as base url
                    loadHtmlWithUrl(Common.process(item.embedHtml), it)
                }

                else -> loadHtml(Common.process(item.embedHtml))
            }
        }
    }
}

/*
 * Shows an HTML block in a WebView with JavaScript enabled. The raw HTML is processed first, then
 * loaded on its own, or together with the module name for TikTok elements.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.HtmlModule
import com.lorrebex.api.data.bs.article.blocks.isTiktokElement
import com.news.databinding.BlockHtmlBinding
import com.news.extensions.createClient
import com.news.extensions.loadHtml
import com.news.extensions.loadHtmlWithUrl
import com.news.rendering.Renderer
import com.news.utils.Common

class HtmlHolder(v: View) : Renderer<HtmlModule>(v) {

  val binding = BlockHtmlBinding.bind(v)

  override fun render(fragment: Fragment, item: HtmlModule) {
    // Binds a value to encapsulated view.
    binding.web.apply {
      settings.javaScriptEnabled = true
      createClient(fragment, true)
      // TikTok elements pass the module name as the second argument; the name must be non-null
      // here or the !! throws.
      if (item.isTiktokElement()) {
        loadHtmlWithUrl(Common.process(item.rawHtml), item.name!!)
      } 
      else 
      {
        loadHtml(Common.process(item.rawHtml))
      }
    }
  }

}

/*
 * Shows an embedded web page in a WebView. render turns on JavaScript, attaches a client from
 * createClient with this renderer as its page-loaded listener, loads the module's url when there
 * is one and sets the view height from the module's declared height.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.IFrameContentModule
import com.lorsavan.extensions.runOnUiThread
import com.lorsavan.utils.Logger
import com.news.databinding.BlockHtmlBinding
import com.news.extensions.OnPageLoadedListener
import com.news.extensions.createClient
import com.news.rendering.Renderer

class IFrameRenderer(v: View): Renderer<IFrameContentModule>(v), OnPageLoadedListener {
    private val binding = BlockHtmlBinding.bind(v)
    private  var fragment: Fragment? = null

    companion object {
        private const val JS = "document.documentElement.offsetHeight"
    }

    private fun setHeightFromPage(page: String) {
        Logger.i("${binding.web.url}:  $page")
        val height = Integer.parseInt(page)
        binding.web.layoutParams.height = height
        fragment?.runOnUiThread {
            binding.web.layoutParams.height = height
        }
    }

    /**
     * Satisfies the listener passed to createClient in render, and only writes a log line.
     */
    override fun onPageLoaded() {
        Logger.i("Loaded")
    }

    override fun render(fragment: Fragment, item: IFrameContentModule) {
        // Replaced on every render, so the field holds the fragment from the latest bind.
        this.fragment = fragment

        // Kept as a float, so a density of 2.75 scales by 2.75: a declared height of 300 becomes
        // 825 pixels.
        val density = fragment.resources.displayMetrics.density
        Logger.d("Rendering iFrame from: ${item.url} with ${item.height} height")
        binding.web.settings.javaScriptEnabled = true
        binding.web.createClient(fragment, false, this)

        // A null url skips loading and leaves the WebView's current content in place.
        item.url?.let { binding.web.loadUrl(it) }

        // A null height leaves the layout height as it was, whether from the layout file or an
        // earlier render.
        item.height?.let {
            binding.web.layoutParams.height = (it * density).toInt()
        }
    }
}

/*
 * Shows a video block as a Vimeo player by loading an iframe built from the block's provider id
 * into the bound web view, with JavaScript on and a black background.
 */
package com.news.rendering.blocks

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement
import com.news.databinding.BlockHtmlBinding
import com.news.extensions.loadHtml
import com.news.rendering.Renderer

class VimeoEmbedRenderer(v: View) : Renderer<VideoEnhancement>(v) {

    private val binding = BlockHtmlBinding.bind(v)

    override fun render(fragment: Fragment, item: VideoEnhancement) {
        with(binding) {
            web.settings.javaScriptEnabled = true
            web.setBackgroundColor(Color.BLACK)
            web.loadHtml(VIDEO_EMBED.format(item.videoProviderId))
        }
    }

    companion object {
        /**
         * In format, %% yields a literal percent sign and %s takes the video id.
         */
        private const val VIDEO_EMBED =
            "<iframe width=\"100%%\" height=\"270\" src=\"https://player.vimeo.com/video/%s?\"></iframe>"
    }
}

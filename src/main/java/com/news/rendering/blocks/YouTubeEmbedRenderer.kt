/*
 * Shows a video block as a YouTube player in a web view, optionally followed by a playlist of
 * other YouTube videos. setPlaylist stores that list in a field that render reads, so it must be
 * called before render to take effect. onPause and onResume forward the lifecycle to the web view.
 */
package com.news.rendering.blocks

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.PlaylistModule
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement
import com.news.databinding.BlockHtmlBinding
import com.news.extensions.loadHtml
import com.news.rendering.Renderer
import com.news.utils.Common

class YouTubeEmbedRenderer(v: View) : Renderer<VideoEnhancement>(v) {

    private val binding = BlockHtmlBinding.bind(v)
    /**
     * Stays empty, so the URL carries no playlist, until setPlaylist finds another id.
     */
    private var playlistParameter = ""

    override fun onPause() {
        binding.web.onPause()
    }

    override fun onResume() {
        binding.web.onResume()
    }

    override fun render(fragment: Fragment, item: VideoEnhancement) {
        with(binding) {
            web.settings.javaScriptEnabled = true
            web.setBackgroundColor(Color.BLACK)

            val html = YOUTUBE_EMBED.format(item.videoProviderId, playlistParameter)
            web.loadHtml(Common.process(html))
        }
    }

    /**
     * Example: items with YouTube ids A, B and C, with original B, give "&playlist=A,C". Ids equal
     * to the original (ignoring case), non-YouTube providers and null ids are skipped. If none
     * remain, the earlier parameter is kept.
     */
    fun setPlaylist(playlist: PlaylistModule, original: VideoEnhancement) {
        playlist.items?.let { items ->
            if (items.isNotEmpty()) {
                val builder = StringBuilder()
                // Empty before the first id and a comma after it, so the list never starts with a
                // separator.
                var comma = ""

                // Collect the ids of the other YouTube videos, skipping the original one
                for (item in items) {
                    item.videoProvider?.view?.let { view ->
                        if (view.equals("YouTubeVideoProvider", true)) {
                            item.videoProviderId?.let { id ->
                                if (!id.equals(original.videoProviderId, true)) {
                                    builder.append(comma)
                                    builder.append(item.videoProviderId)

                                    comma = ","
                                }
                            }
                        }
                    }
                }

                val list = builder.toString()

                if (list.isNotEmpty()) {
                    playlistParameter = "&playlist=$list"
                }
            }
        }
    }

    companion object {
        private const val YOUTUBE_EMBED =
            "<iframe width=\"100%%\" height=\"270\" src=\"https://www.youtube.com/embed/%s?feature=oembed%s\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen=\"false\"></iframe>"
    }
}

/*
 * Adapts a video page for the header renderer: the subheadline is always shown, and the lead is a
 * video block copied from the page's provider fields.
 */
package com.news.rendering.misc

import android.content.Context
import android.view.View
import com.lorrebex.api.data.bs.article.VideoPage
import com.lorrebex.api.data.bs.article.blocks.Block
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement
import com.news.rendering.Renderer
import com.news.rendering.blocks.YouTubeEmbedRenderer

class VideoHeaderRenderer(view: View) : HeaderRenderer<VideoPage>(view) {

    override fun showSubHeadline(story: VideoPage?) = true

    override fun getLead(story: VideoPage?): Block {
        return VideoEnhancement().also {
            it.videoProvider = story?.videoProvider
            it.videoProviderId = story?.videoProviderId
        }
    }

    /**
     * When the page has a playlist and the lead became a YouTube embed, passes the playlist on,
     * with the lead block as the video to leave out.
     */
    override fun onLeadArtRendererCreated(context: Context, story: VideoPage?, renderer: Renderer<*>, block: Block) {
        story?.playlist?.let { playlist ->
            if (renderer is YouTubeEmbedRenderer && block is VideoEnhancement) {
                renderer.setPlaylist(playlist, block)
            }
        }
    }
}

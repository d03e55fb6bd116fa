/*
 * Renders an inline video preview backed by a player session from a shared broker. Rendering looks
 * up the saved playback state for the video provider id. It then builds and prepares a session
 * with the first source URL, the poster and that state, and passes the fragment to the controller.
 * Detaching, pausing or recycling the view abandons the current session.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement
import com.lorsavan.extensions.add
import com.lorsavan.utils.Logger
import com.news.R
import com.news.exo.ExoPlayerBroker
import com.news.exo.ExoPlayerController
import com.news.exo.ExoPlayerFullscreen
import com.news.exo.ExoPlayerSession
import com.news.rendering.Renderer

class ElementalVideoRenderer(view: View) : Renderer<VideoEnhancement>(view) {

  private var session: ExoPlayerSession? = null
  private val broker = ExoPlayerBroker.instance()
  private val controller = ExoPlayerController(view.context, view)

  override fun onDetached() {
    super.onDetached()
    Logger.i("Detached: ${session?.title}")
    session?.also { broker.abandonSession(it) }
  }

  override fun onPause() {
    super.onPause()
    Logger.i("Paused.")
    session?.also { broker.abandonSession(it) }
  }

  override fun onRecycle() {
    super.onRecycle()
    Logger.i("Recycled.")
    session?.also { broker.abandonSession(it) }
  }

  override fun render(fragment: Fragment, item: VideoEnhancement) {
    // Rendering stops silently when there is no context or no video provider, or when the source
    // list is null or empty.
    val context = fragment.context ?: return
    val video = item.videoProvider ?: return
    val source = video.videoSources
    if (source.isNullOrEmpty()) return

    // The provider id must be non-null at this point; the !! throws otherwise.
    val state = with(broker) { this.retrieveState(item.videoProviderId!!) }
    // %05d pads the stored position to five digits, so a position of 42 is logged as 00042.
    Logger.d("Rendering preview: (%s, %05d, %s)", hashCode(), state.position, item.title)
    val url = source[0].src
    val mediaSessionUrl = video.mediaTailorSessionEndpoint
    session = broker
      .createSession(fragment.requireContext())
      .setListener(controller.setFullscreenHandler(R.drawable.ic_fullscreen, Runnable { fragment.add(ExoPlayerFullscreen()) }, null))
      .setTitle(item.title)
      .setVideoUrl(url)
      .setMediaSessionTaylorUrl(mediaSessionUrl)
      .setLanguage(null)
      .setPosterUrl(video.posterUrl)
      .setState(state)
      .setListener(controller)
      .prepare(context)
    controller.setParent(fragment)
  }

}

/*
 * Routes video player events by kind. Kind 22 drives an in-reader video fragment: play shows the
 * controls and schedules their hide, pause hides them, and a known video size makes the view
 * visible and starts it when autoplay is set. Play, pause, fullscreen, seek and finish are also
 * reported as custom actions. Any other kind hides the helper screen's details container in
 * fullscreen and shows it again on exit. Each branch reports a thrown error to ReaderManager
 * instead of rethrowing it.
 */
package app.reader

import android.view.View
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentBrightcovePlayer
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreenBrightcovePlayer

/**
 * target must match kind: a FragmentBrightcovePlayer for 22 and a
 * FragmentHelperScreenBrightcovePlayer otherwise, since each cast runs outside its try.
 */
class BrightcoveEventListener(val target: Any, val kind: Int) : EventListener {

    override fun processEvent(event: Event?) {

        when (kind) {
            22 -> {
                val fragment = target as FragmentBrightcovePlayer
                try {
                    val type = event?.type
                    type?.let {
                        when (it) {
                            "didPlay" -> {
                                // listenersAttached is false while the video plays and true after
                                // a pause.
                                fragment.listenersAttached = false
                                fragment.setControlsVisible(true)
                                fragment.scheduleControlsHide()
                                fragment.notifyCustomAction("video.play")
                            }
                            "didPause" -> {
                                fragment.listenersAttached = true
                                fragment.setControlsVisible(false)
                                fragment.notifyCustomAction("video.pause")
                            }
                            "didEnterFullScreen" -> {
                                fragment.notifyCustomAction("video.fullscreen")
                            }
                            "videoSizeKnown" -> {
                                // Shows the video view when it is not already visible; with no
                                // view, the call does nothing.
                                if (fragment.videoView == null || fragment.videoView!!.visibility != View.VISIBLE) {
                                    fragment.videoView?.setVisibility(View.VISIBLE)
                                }

                                if (fragment.autoplay) {
                                    fragment.videoView?.start()
                                }
                            }
                            "didSetVideo" -> {
                                // A newly set video that is not playing starts with its controls
                                // hidden.
                                if (fragment.videoView != null && !fragment.videoView!!.isPlaying()) {
                                    fragment.setControlsVisible(false)
                                }
                            }
                            "seekTo" -> {
                                fragment.notifyCustomAction("video.timeupdate")
                            }
                            "completed" -> {
                                fragment.notifyCustomAction("video.finish")
                            }
                            else -> null
                        }
                    }
                } catch (t: Throwable) {
                    // Any error is reported as a content exception tagged with the fragment's
                    // class name, so it does not leave processEvent.
                    ReaderManager.reportError(
                        ContentException(ContentException.Reason.EXCEPTION, fragment.javaClass.simpleName, t))
                }
            }
            else -> {
                val fragment = target as FragmentHelperScreenBrightcovePlayer
                try {
                    val type = event?.type
                    if (type == "enterFullScreen") {
                        fragment.detailsContainer?.visibility = View.GONE
                    } else if (type == "exitFullScreen") {
                        fragment.detailsContainer?.visibility = View.VISIBLE
                    }
                } catch (t: Throwable) {
                    ReaderManager.reportError(
                        ContentException(ContentException.Reason.EXCEPTION, fragment.javaClass.simpleName, t))
                }
            }
        }
    }
}

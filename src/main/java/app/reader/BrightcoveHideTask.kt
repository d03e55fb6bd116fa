/*
 * Runnable whose kind picks a player UI step: kind 0 removes the thumbnail from layout, and any
 * other value hides the media controller.
 */
package app.reader

import android.view.View

import com.sollario.timessdk.ui.fragment.reader.popover.FragmentBrightcovePlayer

class BrightcoveHideTask(val player: FragmentBrightcovePlayer, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                player.thumbnailView?.visibility = View.GONE
            }
            else -> {
                // Either ?. skips the hide when the video view or its controller is null.
                player.videoView?.brightcoveMediaController?.hide()
            }
        }
    }

}

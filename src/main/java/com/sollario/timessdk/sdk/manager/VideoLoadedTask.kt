package com.sollario.timessdk.sdk.manager

import com.brightcove.player.model.Video
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentBrightcovePlayer

/**
 * Posted to the player view once the catalogue found the video: the player takes the video.
 */
class VideoLoadedTask(val kind: Int, val player: FragmentBrightcovePlayer, val video: Video) : Runnable {

    override fun run() {
        // With no player view, the video is dropped.
        player.videoView?.add(video)
    }
}

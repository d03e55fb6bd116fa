package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.brightcove.player.event.EventListener
import com.brightcove.player.view.BrightcoveExoPlayerVideoView

/**
 * The reader's Brightcove player view; listeners are added for an event type on its emitter.
 */
open class PSBrightcoveVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BrightcoveExoPlayerVideoView(context, attrs) {

    fun addListener(type: String, listener: EventListener) {
        // The emitter calls the listener for each event of [type] it emits after this call.
        eventEmitter.on(type, listener)
    }
}

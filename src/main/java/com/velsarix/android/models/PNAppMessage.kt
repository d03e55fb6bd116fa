package com.velsarix.android.models

import android.content.Context
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.enums.PNAppMessageStyle
import com.velsarix.android.enums.PNSessionScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One in-app message as the message service delivers it: its page URL and the schedules that
 * decide when it shows, its style and position on screen, its display conditions and behaviour.
 */
@Serializable
data class PNAppMessage(
    val id: Long,
    val name: String,
    @SerialName("url") val url: String? = null,
    @SerialName("html") val html: String? = null,
    val schedules: List<PNSchedule>? = null,
    val style: PNAppMessageStyle = PNAppMessageStyle.MODAL,
    val position: PNAppMessagePosition? = null,
    val conditions: PNAppMessageConditions? = null,
    val behavior: PNAppMessageBehavior? = null,
) {
    /** Set once the message has been viewed as often as its frequency cap allows. */
    @Transient
    var limitReached: Boolean = false

    /** When the message shows: at session start unless its conditions say otherwise. */
    val sessionScope: PNSessionScope get() = conditions?.type ?: PNSessionScope.SESSION_START

    /** A full-screen message fills the screen; the others sit where their position puts them (centre by default). */
    fun getPosition(context: Context): PNAppMessagePosition =
        if (style == PNAppMessageStyle.FULLSCREEN) PNAppMessagePosition.FULLSCREEN else position ?: PNAppMessagePosition.CENTER

    /** Only a full-screen message has its size from the screen; the others ask the page for theirs. */
    fun needsMetaData(): Boolean = style != PNAppMessageStyle.FULLSCREEN
}

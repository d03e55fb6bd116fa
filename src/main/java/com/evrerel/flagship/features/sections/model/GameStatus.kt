/*
 * Maps a game's phase, sent in JSON as preGame, live or postGame, to a constant.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class GameStatus : Serializable {
    @SerializedName("preGame")
    PRE_GAME,
    @SerializedName("live")
    LIVE,
    @SerializedName("postGame")
    POST_GAME
}

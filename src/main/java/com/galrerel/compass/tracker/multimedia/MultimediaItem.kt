/*
 * Holds one multimedia record; Gson fills its five private fields from the short JSON keys given
 * in each annotation.
 */
package com.galrerel.compass.tracker.multimedia

import com.google.gson.annotations.SerializedName
import com.galrerel.compass.core.model.multimedia.PlaybackInfo
import com.galrerel.compass.core.model.multimedia.Type

class MultimediaItem {
    /**
     * Since every field is lateinit, a key missing from the JSON leaves its field unset, and
     * reading that field in Kotlin throws.
     */
    @SerializedName("imp")
    private lateinit var imp: String

    @SerializedName("m")
    private lateinit var playbackInfo: PlaybackInfo

    @SerializedName("m_p")
    private lateinit var provider: String

    @SerializedName("m_pi")
    private lateinit var providerId: String

    @SerializedName("m_t")
    private lateinit var type: Type

}

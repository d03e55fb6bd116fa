package com.sollario.psreadersdkcontainer.model

import com.google.gson.annotations.SerializedName

/**
 * Data class for a pojo
 */
data class LatestEditionsModel(
    @SerializedName("Publications")
    val publications: List<Publication>? = null,
    @SerializedName("Success")
    val success: Boolean? = null
)

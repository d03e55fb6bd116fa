package com.sollario.psreadersdkcontainer.model

import com.google.gson.annotations.SerializedName

/**
 * Data class for a pojo
 */
data class Publication(
    @SerializedName("Guid")
    val guid: String? = null,
    @SerializedName("LatestEdition")
    val latestEdition: LatestEdition? = null,
    @SerializedName("Name")
    val name: String? = null
)

package com.sollario.psreadersdkcontainer.model

import com.google.gson.annotations.SerializedName

/**
 * Data class for a pojo
 */
data class LatestEdition(
    @SerializedName("Date")
    val date: String? = null,
    @SerializedName("Guid")
    val guid: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("TimeStamp")
    val timeStamp: String? = null
)

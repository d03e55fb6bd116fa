/*
 * One date group from the published-editions JSON: a date string plus its editions, both nullable.
 */
package com.sollario.timessdk.data.model

import com.google.gson.annotations.SerializedName

data class PublishedEditionsModelItem(

    @SerializedName("date")
    val date: String?,

    @SerializedName("editions")
    val editions: List<PublishedEdition?>?

)

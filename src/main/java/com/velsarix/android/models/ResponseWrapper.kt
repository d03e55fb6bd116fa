/*
 * Generic response envelope in which only status is required; the status code, payload of type T,
 * error type and message default to null when absent.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ResponseWrapper<T>(
    @SerialName("status")
    val status: String,
    @SerialName("status_code")
    val statusCode: Int? = null,
    @SerialName("data")
    val data: T? = null,
    @SerialName("error_type")
    val errorType: String? = null,
    @SerialName("message")
    val errorMessage: String? = null,
)

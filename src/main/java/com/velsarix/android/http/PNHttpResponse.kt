/*
 * Groups a finished request with its status code, reason text, headers and read body.
 */
package com.velsarix.android.http

public data class PNHttpResponse(
    val request: HttpRequest,
    val statusCode: Int,
    val status: String,
    val responseHeaders: Map<String, List<String>>,
    val responseBody: UrlHolder?
)

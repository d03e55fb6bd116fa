/*
 * Holds one REST call's method, query, body and path; body and sub-path default to empty.
 */
package com.elrifen.impl.connection

internal data class RESTRequestCommand @JvmOverloads constructor(
	internal val method: String,
	internal val queryParameters: Map<String, String>,
	internal val postBody: String = "",
	internal val path: String,
	internal val subPath: String = ""
)

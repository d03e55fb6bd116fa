package com.velsarix.android.http

/**
 * HTTP verbs the SDK sends; text is the value given to HttpURLConnection.requestMethod.
 */
enum class HttpMethod(val text: String) {
    /**
     * Each text is the verb exactly as sent, in upper case.
     */
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    PATCH("PATCH"),
    DELETE("DELETE")
}

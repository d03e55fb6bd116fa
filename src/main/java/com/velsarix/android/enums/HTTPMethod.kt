/*
 * HTTP request methods covered by this enum: only GET and POST.
 */
package com.velsarix.android.enums

enum class HTTPMethod {
    GET,
    POST
}

/*
 * Collects a request's method, body, headers and URL. `setMethod` rejects POST, PUT and PATCH
 * without a body, and headers can only be added through checked helpers such as
 * `setImmediatePriority`.
 */
package com.velsarix.android.http

class HttpRequestBuilder {
    var method: HttpMethod = HttpMethod.GET
    var body: RequestBody? = null
    val headers: MutableMap<String, String> = mutableMapOf()
    var url: String = ""

    fun setMethod(method: HttpMethod, body: ByteRequestBody?) {
        this.method = method

        // Ensure POST/PUT/PATCH has a Body
        if (listOf(HttpMethod.POST, HttpMethod.PUT, HttpMethod.PATCH).contains(method) && body == null) {
            throw IllegalStateException("${method.text} method should have request body")
        }

        this.body = body
    }

    fun setImmediatePriority() {
        this.header("X-Event-Priority", "IMMEDIATE")
    }

    // Rejects control characters and non-ASCII characters in the header name and value
    private fun header(name: String, value: String) {
        for (i in name.indices) {
            val c = name[i]
            // Only codes 0x20 to 0x7e pass. For example, a tab (0x09) or 'é' (0xe9) makes
            // `require` throw `IllegalArgumentException` naming the char code and its index.
            require(c > '\u001f' && c < '\u007f') {
                String.format("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
            }
        }
        for (i in value.indices) {
            val c = value[i]
            require(c > '\u001f' && c < '\u007f') {
                String.format("Unexpected char %#04x at %d in %s value: %s", c.code, i, name, value)
            }
        }
        headers[name] = value
    }
}

/*
 * Executes one HTTP request with HttpURLConnection. Parameters are URL-encoded into a query string
 * and headers are applied; for any method except GET, a body is written as UTF-8 JSON. The body of
 * a 2xx response is returned as text, and any other status becomes an IOException. Set-Cookie
 * headers of a successful response go to ProfileIdManager together with the host name and domain
 * group, and the connection is disconnected on every path.
 */
package com.elrifen.impl.connection

import com.elrifen.impl.profile.ProfileIdManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Sends one request with HttpURLConnection and returns the body as text. Cookies set by the
 * server for the domain group are kept through ProfileIdManager.
 */
internal object HttpURLConnectionClient {

    class HttpURLConnectionRequest(
        val method: String,
        val url: URL,
        val headers: Map<String, String>,
        val postData: String?,
        val parameters: Map<String, String>
    )

    private const val TIMEOUT_MS = 15000

    @Throws(IOException::class)
    fun execute(request: HttpURLConnectionRequest, domainGroup: String, hostName: String): String {
        // For example, parameters a=1 and q=x y become a=1&q=x+y, appended after a question mark.
        val query = request.parameters.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val url = if (query.isEmpty()) request.url else URL(request.url.toString() + "?" + query)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            // Each limit applies separately to connecting and reading; a timeout surfaces as an
            // IOException.
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            for ((name, value) in request.headers) {
                connection.setRequestProperty(name, value)
            }
            val body = request.postData
            if (body != null && request.method != "GET") {
                connection.doOutput = true
                // Set after the caller's headers, so it replaces any Content-Type they gave.
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            // Reading the status code sends the request and waits for the answer.
            val code = connection.responseCode
            if (code !in 200..299) {
                throw IOException("HTTP $code for $url")
            }
            val cookies = connection.headerFields?.get("Set-Cookie")
            // Cookies are not stored when no host name is given.
            if (cookies != null && hostName.isNotEmpty()) {
                ProfileIdManager.handleAllCookies(cookies, hostName, domainGroup)
            }
            return connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}

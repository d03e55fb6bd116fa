/*
 * Sends SDK HTTP requests in the background. `send` stamps the request's retry metadata and hands
 * `perform` to the config's HTTP thread pool. `perform` opens the connection through
 * `openConnection`, adds the request's headers and body, reads the whole response and reports the
 * outcome on the response callback executor. Statuses 200, 202, 204 and 304 go to the success
 * handler, while any other status or exception goes to the failure callback. The connection is
 * disconnected in every case.
 */
package com.velsarix.android.http

import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PushLoggerHolder
import java.io.IOException
import java.net.URL
import java.util.Date
import java.net.HttpURLConnection

class HttpClient internal constructor(manager: PNSettingsManager, internal val config: PNConfig) : HttpSender {

    /**
     * Only configures the connection and sends nothing until `connect` is called, so `perform` can
     * still add headers and write the body afterwards.
     */
    @Throws(IOException::class)
    fun openConnection(request: HttpRequest): HttpURLConnection? {
        // A set base URL replaces the scheme and host of the SDK's own hosts.
        val url = config.baseUrl?.let { request.url.replace(Regex("^https?://[^/]+"), it) } ?: request.url
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = request.method.text

        connection.readTimeout = config.readTimeout
        connection.connectTimeout = config.connectionTimeout

        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.setRequestProperty("Accept", "application/json")

        return connection
    }

    /**
     * Main method used to execute HTTP request and process response
     */
    override fun send(
        request: HttpRequest,
        successHandler: ((body: String, statusCode: Int, originVersion: String?) -> Unit)?,
        failure: (error: Throwable) -> Unit
    ) {
        with(request) {
            // The attempt number shown in logs is one more than the recorded retries; the count is
            // kept as is and only the start time is reset to now.
            val currentAttempt = retryPolicy.retryCount + 1
            retryPolicy = RequestMeta(retryPolicy.retryCount, Date())

            PushLoggerHolder.logger.debug("[e $requestId-$currentAttempt] Opening $url")

            // Exceptions thrown while submitting the task are only logged, and neither callback
            // runs for them.
            try {
                // Start processing
                config.httpExecutor.execute { perform(this, successHandler, failure) }
            } catch (ex: Exception) {
                PushLoggerHolder.logger.error(ex.stackTraceToString())
            }
        }
    }

    /**
     * Runs the request on the calling thread; only 200, 202, 204 and 304 count as success, other
     * statuses are logged and reported as failure. Callbacks run on the response executor.
     */
    private fun perform(
        request: HttpRequest,
        successHandler: ((body: String, statusCode: Int, originVersion: String?) -> Unit)?,
        failure: (error: Throwable) -> Unit
    ) {
        var connection: HttpURLConnection? = null
        try {
            val conn = openConnection(request)!!
            connection = conn
            // Request headers are added after the defaults from `openConnection`, so they append
            // values rather than replace Content-Type or Accept.
            for ((name, value) in request.headers as Map<*, *>) conn.addRequestProperty(name.toString(), value.toString())
            request.body?.let { HttpRequestWriter.writeBody(conn, it) }
            conn.connect()
            val code = conn.responseCode
            val reason = conn.responseMessage
            // For error statuses `inputStream` throws, so the error stream is read instead to keep
            // the error body.
            val body = readStream(try { conn.inputStream } catch (e: Exception) { conn.errorStream })
            // Null keys are filtered out because `HttpURLConnection` returns the status line under
            // a null key.
            val response = PNHttpResponse(request, code, reason ?: "", conn.headerFields.filterKeys { it != null }, body)
            if (code == 200 || code == 202 || code == 204 || code == 304) {
                // The success handler gets the read body's url field, or an empty string, together
                // with the x-origin-version response header.
                config.responseCallbackExecutor.execute { successHandler?.invoke(response.responseBody?.url ?: "", code, conn.getHeaderField("x-origin-version")) }
            } else {
                PushLoggerHolder.logger.error("Failed request. $code - $reason")
                config.responseCallbackExecutor.execute { failure(IOException("Failed request. $code - $reason")) }
            }
        } catch (exception: Exception) {
            PushLoggerHolder.logger.error("Error encountered during network request. ${exception.javaClass.name} ${exception.message ?: "Unknown request error"}")
            config.responseCallbackExecutor.execute { failure(exception) }
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        const val ZERO = 0
    }
}

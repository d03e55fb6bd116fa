package com.velsarix.android.http

import com.elrifen.plugin.DispatchingRunnable
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.Velsarix
import java.io.IOException
import java.net.URL
import java.util.Date
import javax.net.ssl.HttpsURLConnection

class HttpClient(manager: PNSettingsManager, val config: PNConfig) : HttpSender {

    @Throws(IOException::class)
    fun openConnection(request: HttpRequest): HttpsURLConnection? {
        // The cast fails with ClassCastException for a non-HTTPS URL.
        val connection = URL(request.url).openConnection() as HttpsURLConnection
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
        successHandler: ((request: HttpRequest, statusCode: Int, response: PNHttpResponse) -> Unit)?,
        failure: (error: Throwable?) -> Unit
    ) {
        with(request) {
            // The attempt number is one-based, so a request with zero retries logs as attempt 1.
            val currentAttempt = retryPolicy.retryCount + 1
            // The retry count is kept and the start time reset to now on every send.
            retryPolicy = RequestMeta(retryPolicy.retryCount, Date())

            Velsarix.logger.debug("[e $requestId-$currentAttempt] Opening $url")

            // Submission is asynchronous; an exception thrown here is only logged and the failure
            // callback is not invoked.
            try {
                // Start processing
                config.httpExecutor.execute(
                    DispatchingRunnable(this@HttpClient, request, successHandler, failure, currentAttempt)
                )
            } catch (ex: Exception) {
                Velsarix.logger.error(ex.stackTraceToString())
            }
        }
    }

    companion object {
        const val ZERO = 0
    }
}

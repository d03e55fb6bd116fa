/*
 * Runs one of three queued jobs chosen by kind: showing a toast, acquiring an offline DRM session
 * into a future, or performing an HTTPS request whose outcome is handed to the client's executor.
 * Each public constructor fixes kind and packs its arguments into the generic requestId, target,
 * payload, callback and extra fields, which run casts back. The DRM job reports every failure
 * through the SettableFuture instead of throwing. The HTTP job disconnects in a finally block and
 * then logs the time elapsed since it was scheduled.
 */
package com.elrifen.plugin

import android.app.Activity
import android.os.Looper
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.common.util.concurrent.SettableFuture
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.extensions.DateDiffKt
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.HttpRequestWriter
import com.velsarix.android.http.PNHttpResponse
import com.velsarix.android.http.StreamUtilsKt
import com.sollario.reader_sdk.DeferredTask
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue

/**
 * requestId carries the call id for toast and HTTP jobs, and the license mode for the DRM job.
 */
class DispatchingRunnable private constructor(val kind: Int,
  val requestId: Int, val target: Any?, val payload: Any?,
  val callback: Any?, val extra: Any?) : Runnable {
  override fun run() {
    when (kind) {
      // The title travels in callback and the message in extra.
      0 -> Toaster.showToast(target as Toaster, payload as Activity, callback as String, extra as String, requestId)
      1 ->
          with (target as OfflineLicenseHelper) {
            val data = payload as kotlin.ByteArray
            @Suppress("UNCHECKED_CAST")
            val result = callback as SettableFuture<DrmSession>
            val format = extra as Format
            val manager = drmSessionManager
            try {
              // This needs a Looper on the running thread; without one, the !! throws. That error,
              // like any prepare failure, is set on the future before returning.
              manager.setPlayer(Looper.myLooper()!!, PlayerId.UNSET)
              manager.prepare()
            } catch (exceptionLocal: Throwable) {
              result.setException(exceptionLocal)
              return
            }
            try {
              // A null session from acquireSession fails the !! and is handled by the catch below.
              manager.setMode(requestId, data)
              result.set(manager.acquireSession(eventDispatcher, format)!!)
            } catch (throwable: Throwable) {
              // After a failed acquisition the manager is released. If release itself throws, that
              // error is set on the future instead of the original one.
              try {
                manager.release()
              } catch (e: Throwable) {
                result.setException(e)
                return
              }
              result.setException(throwable)
            }
          }
      else -> {
        val client = target as HttpClient
        with (payload as HttpRequest) {
          val specific = callback as Lambda<*>
          val failureCallback = extra as kotlin.jvm.functions.Function1<*, *>
          val executor = client.config.executor
          // The holder lets the finally block disconnect a connection even when a later step
          // threw. It stays null if opening the connection failed.
          val connection = Ref.ObjectRef<HttpsURLConnection?>()
          try {
            try {
              val conn = client.openConnection(this)
              val requestHeaders = headers
              connection.element = conn
              requestHeaders.forEach { (t, u) -> conn.addRequestProperty(t, u) }
              requestBody?.let { HttpRequestWriter.write(conn, it) }
              conn.connect()
              val reason = conn.responseMessage
              val code = conn.responseCode
              val responseHeaders = conn.headerFields
              // When input is enabled, the body comes from the input stream, or from the error
              // stream when getInputStream throws, as HttpURLConnection does for error statuses.
              // With input disabled, the body is null.
              val body = if ((conn.doInput)) ((StreamUtilsKt.readBody((try {
                conn.inputStream
              } catch (e: java.lang.Exception) {
                conn.errorStream
              })))) else null
              val response = PNHttpResponse(this, code, reason, responseHeaders, body)
              // Only 200, 202, 204 and 304 count as success; other statuses are logged and
              // schedule the failure task.
              if ((((code == 200) || (code == 202) || (code == 204) || (code == 304)))) {
                // On success the executor receives the specific callback, the body's url (or an
                // empty string when the body or url is absent), the response and the connection
                // holder.
                executor.execute(androidx.work.impl.c_2(specific as kotlin.jvm.functions.Function3<*, *, *, *>, body?.url ?: (""), response, connection))
              } else {
                // Example: a 404 with reason "Not Found" logs "Failed request. 404 - Not Found",
                // and the same text becomes the failure exception.
                val responseText = "Failed request. $code - $reason"
                PushLoggerHolder.logger.error(responseText)
                executor.execute(DeferredTask(this, client, specific as kotlin.jvm.functions.Function3<*, *, *, *>, failureCallback, java.lang.Exception(responseText)))
              }
            } catch (exception: java.lang.Exception) {
              exception.printStackTrace()
              // Connection and unknown-host errors get a short connection message. Others log the
              // class name and message, or "Unknown request error" when the message is null.
              if ((((exception !is ConnectException)) && ((exception !is UnknownHostException)))) {
                val errorMessage = exception.message
                val msgBase = "Error encountered during network request. ${exception.javaClass.name} "
                val text = "${msgBase}${(errorMessage ?: ("Unknown request error"))}"
                PushLoggerHolder.logger.error(text)
              } else {
                val text = "Could not establish network connection. Thrown from ${exception.javaClass.name}"
                PushLoggerHolder.logger.error(text)
              }
              // Every failure branch schedules the same failure task, carrying the caught
              // exception.
              executor.execute(DeferredTask(this, client, specific as kotlin.jvm.functions.Function3<*, *, *, *>, failureCallback, exception))
            }
          } finally {
            connection.element?.disconnect()
          }
          // Elapsed seconds are the absolute millisecond gap from scheduledAt to now divided by
          // 1000. For example, 1534 ms logs "1.53s", and a missing schedule time logs 0.00.
          val schedulingTime = timing.scheduledAt
          val diffSeconds = if (((schedulingTime != null))) {
            DateDiffKt.timeSince(schedulingTime, TimeUnit.MILLISECONDS, Date()).absoluteValue.toDouble() / 1000
          } else {
            0.0
          }
          with (diffSeconds) {
            PushLoggerHolder.logger.verbose("[e ${id}-${requestId}] Closed (${kotlin.String.format("%.2f", this)}s) ${url}")
          }
        }
      }
    }
  }

  /**
   * Kind 0: the call id goes to requestId, and title and message go to callback and extra.
   */
  constructor(toaster: Toaster, activity: Activity,
      title: kotlin.String, message: kotlin.String, callId: Int) : this(0, callId, toaster,
      activity, title, message)

  /**
   * Kind 1: the license mode is stored in requestId and the key set id in payload.
   */
  constructor(helper: OfflineLicenseHelper,
      licenseMode: Int, offlineLicenseKeySetId: kotlin.ByteArray,
      future: SettableFuture<DrmSession>,
      format: Format) : this(1, licenseMode, helper, offlineLicenseKeySetId, future, format)

  /**
   * specific is stored cast to Lambda, so a Function3 that does not extend Lambda fails here with
   * a ClassCastException.
   */
  constructor(client: HttpClient, request: HttpRequest,
      specific: kotlin.jvm.functions.Function3<*, *, *, *>,
      failureCallback: kotlin.jvm.functions.Function1<*, *>,
      callId: Int) : this(2, callId, client, request, specific as Lambda<*>, failureCallback)
}

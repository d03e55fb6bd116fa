/*
 * Runs as a WorkManager job that passes an edition guid from its input data, together with the
 * worker's context, to the editions manager's scheduleEditionDownload.
 */
package com.sollario.timessdk.sdk.published.worker

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.sollario.timessdk.SdkManagerInstance

class ScheduledDownloadWorker(context: Context, workerParams: androidx.work.WorkerParameters) :
    ListenableWorker(context, workerParams) {

    val context: Context

    val editionGuid: String?
    init {
        // Kept for the scheduleEditionDownload call in startWork.
        this.context = context

        val input = workerParams.inputData
        editionGuid = input.getString("editionguid")
    }

    override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        try {
            Log.d(TAG, "startWork: " + System.currentTimeMillis())
            SdkManagerInstance.sdkManager?.publishedEditionsManager?.let {
                it.scheduleEditionDownload(context, editionGuid)
            }

            // Success is set as soon as scheduleEditionDownload returns, and also when no SDK
            // manager exists; only an exception thrown synchronously turns the work into a
            // failure.
            future.set(Result.success())
        } catch (e: Exception) {
            future.setException(e)
        }
        return future
    }

    companion object {
        private val TAG = ScheduledDownloadWorker::class.java.simpleName
    }
}

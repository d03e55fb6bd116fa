/*
 * Runs as a WorkManager job that refreshes the list of published editions for the account and
 * application guids passed in the input data. startWork asks the editions manager to fetch the
 * list and returns a future that the listener completes. The future gets an exception on failure,
 * success when a non-null model arrives and failure when the model is null.
 */
package com.sollario.timessdk.sdk.published.worker

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.sdk.published.fetchEditionList
import com.sollario.timessdk.util.PublishedEditionsListener

class PublishedEditionListRefreshWorker(context: Context, workerParams: WorkerParameters) :
    ListenableWorker(context, workerParams) {

    val editionGuid: String?
    val publishedGuid: String?

    val accountGuid: String?
    val applicationGuid: String?

    init {
        val input = workerParams.inputData
        editionGuid = input.getString("editionguid")
        publishedGuid = input.getString("publishedGuid")

        // These two guids are the only input values passed on to the fetch; its first and fourth
        // arguments are null.
        accountGuid = input.getString("accountGuid")
        applicationGuid = input.getString("applicationGuid")
    }

    override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        try {
            Log.d(TAG, "startWork: " + System.currentTimeMillis())
            SdkManagerInstance.sdkManager?.publishedEditionsManager?.let {
                it.fetchEditionList(
                    null,
                    accountGuid,
                    applicationGuid,
                    null,
                    object : PublishedEditionsListener {
                        override fun failed(cE: ContentException) {
                            future.setException(cE)
                        }

                        // The work result depends only on whether a model arrived; its content is
                        // not inspected here.
                        override fun onPublishedEditionsLoaded(editions: PublishedEditionsModel?) {
                            if (editions != null) {
                                future.set(Result.success())
                            } else {
                                future.set(Result.failure())
                            }
                        }

                    }
                )
            }
        } catch (e: Exception) {
            // This covers exceptions thrown while starting the fetch; errors reported later arrive
            // through failed instead.
            future.setException(e)
        }

        return future
    }

    companion object {
        private val TAG = PublishedEditionListRefreshWorker::class.java.simpleName
    }
}

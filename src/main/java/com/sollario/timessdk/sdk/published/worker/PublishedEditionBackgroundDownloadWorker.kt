/*
 * Runs as a WorkManager job that brings one published edition up to date in the background. The
 * constructor reads an edition guid and a published guid from the input data. startWork picks the
 * matching edition from the editions manager, or the first edition when no guid was given, and
 * compares published guids. A download starts only when they differ, and the download listener
 * completes the returned future later. The future is completed at once when nothing needs fetching
 * or no edition was found.
 */
package com.sollario.timessdk.sdk.published.worker

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.ITemplateEditionListener

class PublishedEditionBackgroundDownloadWorker(context: Context, workerParams: WorkerParameters) :
    ListenableWorker(context, workerParams) {

    /**
     * Both values come from the worker's input data under the keys "editionguid" and
     * "publishedGuid"; either is null when its key is absent.
     */
    val editionGuid: String?
    val publishedGuid: String?

    init {
        val input = workerParams.inputData
        editionGuid = input.getString("editionguid")
        publishedGuid = input.getString("publishedGuid")
    }

    override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        try {
            Log.d(TAG, "startWork: " + System.currentTimeMillis())
            var selectedEdition: PublishedEdition? = null
            SdkManagerInstance.sdkManager?.publishedEditionsManager?.let {
                if (editionGuid == null) {
                    // With no edition guid the first listed edition is taken; an empty list makes
                    // get(0) throw, and the catch below turns that into a failed future.
                    selectedEdition = it.getEditions()?.allEditions?.get(0)
                } else {
                    selectedEdition = it.findEdition(editionGuid, it.getEditions())
                }
                selectedEdition?.let {
                    // Equal published guids mean the stored copy is current. A null input
                    // publishedGuid against a non-null edition value always starts a download.
                    if (it.publishedGuid != publishedGuid) {
                        Log.d(TAG, "downloading " + it.getName() + " - editionGuid: {" + it.editionGuidValue + " - publishedGuid: {" + it.publishedGuid + " ")
                        SdkManagerInstance.sdkManager?.publishedEditionsManager?.downloadEdition(it,
                            object : IPublishedEditionListener {
                                override fun failed(ex: ContentException) {
                                    Log.w(this::class.java.simpleName, "failed: "  + it.editionGuidValue)
                                    future.setException(ex)
                                }

                                // This callback is where the work is reported successful, not the
                                // content callbacks below, so the job stays running until the
                                // download reaches it.
                                override fun onEditionClassSelected(content: Class<*>?) {
                                    Log.w(this::class.java.simpleName, "secondStageComplete: "  + it.editionGuidValue)
                                    future.set(Result.success())
                                }

                                override fun onContentUpdated(editionContent: PublishedEditionContentModel?) {
                                    Log.w(
                                        this::class.java.simpleName,
                                        "firstStageComplete: " + it.editionGuidValue
                                    )
                                }

                                override fun onContentLoaded(editionContent: PublishedEditionContentModel?) {
                                    Log.w(
                                        this::class.java.simpleName,
                                        "downloadedFileList: " + it.editionGuidValue
                                    )
                                }

                                override fun onPageSelected(currentURI: String?, destinationNumber: Int, currentPageIndex: Int, returnID: Int, pageNumber: Int) {
                                    Log.d(this::class.java.simpleName, "progressUpdate: " + returnID + "/" + pageNumber + ", " + currentURI)
                                }
                            },
                            object : ITemplateEditionListener {
                                // The template edition is not needed for a background download
                                override fun onTemplateEditionLoaded(edition: TemplateEdition?) {}
                            }, false
                        )
                    } else {
                        // On this branch there is nothing to download, so the work succeeds at once.
                        Log.d(TAG, "already downloaded " + it.getName() + " - editionGuid: {" + it.editionGuidValue + " - publishedGuid: {" + it.publishedGuid + " ")
                        future.set(Result.success())
                    }
                }
            }
            // This check runs after the download has merely been started. It fails the work only
            // when no edition was chosen, which also covers a missing SDK manager or a guid that
            // findEdition cannot match.
            if (selectedEdition == null) {
                future.set(Result.failure())
            }
        } catch (e: Exception) {
            future.setException(e)
        }

        // The future may still be pending here; WorkManager keeps the job alive until a listener
        // callback completes it.
        return future
    }


    companion object {
        private val TAG = PublishedEditionBackgroundDownloadWorker::class.java.simpleName
    }
}

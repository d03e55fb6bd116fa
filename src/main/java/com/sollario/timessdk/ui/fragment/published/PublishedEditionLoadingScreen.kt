/*
 * Shows a full-screen white panel with a title and a horizontal progress bar while a published
 * edition downloads. updateEdition stores the edition, moves the single progress listener onto
 * that edition's guid in the SDK's download manager and refreshes the title. The listener then
 * feeds percentages into the bar. The title is built from publishedEdition and pullout, so it can
 * be set before or after the views exist, and onDestroy unregisters the listener.
 */
package com.sollario.timessdk.ui.fragment.published

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.IPublishedEditionListener

/**
 * Screen laid over the reader while a published edition downloads: the edition (or pullout) name
 * and date, and the download progress.
 */
open class PublishedEditionLoadingScreen : Fragment() {

    var publishedEdition: PublishedEdition? = null
    var pullout: TemplatePullout? = null
    var currentEdition: ReaderEdition? = null

    var progressBar: ProgressBar? = null
    var titleView: TextView? = null

    /**
     * Edition whose publishedGuid the listener is registered under, kept so the listener can be
     * removed when the edition changes or the screen is destroyed.
     */
    private var listenedEdition: PublishedEdition? = null

    private val progressListener = object : IPublishedEditionListener {
        override fun onDownloadProgress(editionGuid: String?, percentComplete: Int, complete: Int, total: Int, processed: Int) {
            val bar = progressBar ?: return
            // post runs the update on the bar's UI thread whichever thread reports progress. The
            // bar only moves forward, so reports of 40 then 35 leave it at 40.
            bar.post {
                bar.max = 100
                if (bar.progress < percentComplete) bar.progress = percentComplete
            }
        }

        override fun failed(e: ContentException?) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        // A clickable root takes the touches, so they don't reach the reader underneath.
        root.isClickable = true
        root.setBackgroundColor(0xFFFFFFFF.toInt())
        val title = TextView(context)
        title.gravity = Gravity.CENTER
        root.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        bar.max = 100
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        titleView = title
        progressBar = bar
        // Covers an edition set through updateEdition before the views existed, when titleView was
        // still null.
        showTitle()
        return root
    }

    /** The edition downloading changed: its name is shown and its progress followed. */
    fun updateEdition(edition: PublishedEdition) {
        try {
            publishedEdition = edition
            listen(edition)
            showTitle()
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    private fun showTitle() {
        val edition = publishedEdition ?: return
        val date = SdkManagerInstance.sdkManager?.formatDate(edition.date) ?: edition.date
        val name = pullout?.name ?: edition.name
        // For example, the name "Weekend" and the date "Saturday" give two lines. With a null or
        // empty date only the name shows.
        titleView?.text = if (date.isNullOrEmpty()) name else "$name\n$date"
    }

    private fun listen(edition: PublishedEdition) {
        // Without a download manager nothing is registered, and the previous edition stays the one
        // followed.
        val manager = SdkManagerInstance.sdkManager?.published?.downloadManager ?: return
        listenedEdition?.let { manager.removeEditionListener(it.publishedGuid, progressListener) }
        manager.addEditionListener(edition.publishedGuid, progressListener)
        listenedEdition = edition
    }

    override fun onDestroy() {
        try {
            // Unregisters from the same guid that listen used, so the manager keeps no reference
            // to this destroyed fragment.
            listenedEdition?.let { SdkManagerInstance.sdkManager?.published?.downloadManager?.removeEditionListener(it.publishedGuid, progressListener) }
            listenedEdition = null
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        super.onDestroy()
    }
}

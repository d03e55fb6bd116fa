/*
 * Finds one embed of a page through the SDK's TemplateEmbeddingManager and shows its HTML in a
 * translucent dialog that holds a WebView. The run method first checks that the embedding manager
 * exists and is the template type. It then fetches the embed by page key and index. If either step
 * fails, it logs and returns without showing anything. The container click, close button and
 * dismiss listener all share one OpenEmbedCallback instance, and styling is applied only when a
 * styling manager is available.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.app.Dialog
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.clicks.ActionClickListener
import app.clicks.DispatchClickListener
import app.clicks.DismissListener
import com.dorbeza.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.component.embedding.EmbedWebChromeClient
import com.sollario.timessdk.ui.component.embedding.EmbedWebViewClient
import com.sollario.timessdk.ui.component.embedding.TemplateEmbedHandler
import com.sollario.timessdk.ui.component.embedding.TemplateEmbeddingManager

/**
 * Looks up the embed at the given index of a page and shows it in a dialog.
 */
class EmbedDialogTask(
    val index: Int,
    val pageKey: String,
    val fragment: TemplateWebViewFragment
) : Runnable {

    override fun run() {
        // Get embed data from TemplateEmbeddingManager
        val embeddingManager = SdkManagerInstance.sdkManager?.readerManager?.embeddingManager
        // A null manager also fails this check, because null is never an instance of a type, so a
        // missing SDK or reader manager ends the task here too.
        if (embeddingManager !is TemplateEmbeddingManager) {
            Log.w("TemplateWebViewFragment", "EmbeddingManager is not TemplateEmbeddingManager")
            return
        }
        val embedData = embeddingManager.embedHandler.getEmbedByIndex(pageKey, this.index)
        if (embedData == null) {
            // The total count is fetched only for this log line, so an index outside the page's
            // embeds can be told apart from a page key with no embeds.
            val total = embeddingManager.embedHandler.totalEmbedCount(this.pageKey)
            Log.e("TemplateWebViewFragment", "Embed data missing - Page: '${this.pageKey}', Index: ${this.index}, Total: $total")
            return
        }

        // requireContext throws if the fragment is not attached, and this call sits outside the
        // try block, so that exception is not caught here.
        val context = fragment.requireContext()
        val callback = OpenEmbedCallback.getInstance()

        try {
            val stylingManager = SdkManagerInstance.sdkManager?.readerManager?.stylingManager

            val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
            dialog.setOnDismissListener(DismissListener(callback))

            // The view is inflated with no parent and then handed to the dialog through
            // setContentView below.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_embed, null as ViewGroup?)

            val dialogContainer = view.findViewById<ConstraintLayout>(R.id.dialogEmbedContainer)
            // Clicks on the outer container go to DispatchClickListener together with the dialog
            // and the shared callback.
            dialogContainer.setOnClickListener(DispatchClickListener(0, dialogContainer, dialog, callback))

            val embedContentContainer = dialogContainer.findViewById<ViewGroup>(R.id.embedContentContainer)
            stylingManager?.applyBackgroundColor(embedContentContainer, "reader_primary")

            val closeButton = dialogContainer.findViewById<ImageButton>(R.id.closeButton)
            if (stylingManager != null) {
                stylingManager.applyImageTint(closeButton, "reader_icon_primary")
            }
            closeButton.setOnClickListener(ActionClickListener(0, dialog, callback))

            dialog.setContentView(view)

            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            val webViewEmbed = view.findViewById<WebView>(R.id.webViewEmbed)
            stylingManager?.applyBackgroundColor(webViewEmbed, "reader_primary")

            // These settings allow scripts and DOM storage in the embed HTML and fit the page to
            // the dialog width through wide viewport and overview mode. Pinch zoom works, but no
            // on-screen zoom buttons are shown.
            webViewEmbed.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
            }

            // Both clients get the same progress bar, so page-load and progress events from either
            // one can update it.
            webViewEmbed.webViewClient = EmbedWebViewClient(progressBar)
            webViewEmbed.webChromeClient = EmbedWebChromeClient(progressBar)

            val html = TemplateEmbedHandler.buildHtml(embedData)
            // With a null base URL the markup has no origin for relative links, and it is declared
            // as UTF-8 HTML.
            webViewEmbed.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)

            dialog.show()
        } catch (e: Exception) {
            // Any exception while building or showing the dialog is logged and swallowed, so the
            // dialog is simply not shown.
            Log.e("TemplateEmbedHandler", "Error showing embed modal", e)
        }
    }
}

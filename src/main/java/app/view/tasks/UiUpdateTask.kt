/*
 * Applies one UI update chosen by kind: progress on a loading screen or download button, a dot
 * progress bar on a standalone fragment, or a new web view size on a message controller. What
 * value and extra mean depends on kind.
 */
package app.view.tasks

import android.view.View
import android.view.ViewGroup
import com.sollario.psreadersdkcontainer.ui.fragment.publication.CallbackRouter
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.widget.PSDownloadButton
import com.sollario.timessdk.ui.fragment.published.PublishedEditionLoadingScreen
import com.sollario.timessdk.ui.fragment.reader.StandaloneContentFragment
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.appmessages.AppMessageController

class UiUpdateTask : Runnable {

    /**
     * Cast in run() without a check, so a mismatched type throws ClassCastException.
     */
    val target: Any?
    val value: Int
    val extra: Int

    // Selects which UI update run() performs
    val kind: Int

    /**
     * Callers choose kind directly; any kind other than 0, 1 or 2 takes the web view sizing path.
     */
    constructor(value: Int, target: Any?, extra: Int, kind: Int) {
        this.target = target
        this.kind = kind
        this.value = value
        this.extra = extra
    }

    /**
     * Fixes kind at 3, so value is the width and extra the height for the web view.
     */
    constructor(value: Int, target: AppMessageController?, extra: Int) {
        kind = 3
        this.value = value
        this.target = target
        this.extra = extra
    }


    override fun run() {
        when(kind) {
            0 -> {
                val publishedEditionLoadingScreen = target as PublishedEditionLoadingScreen
                // Here value is the progress and extra the maximum.
                publishedEditionLoadingScreen.progressBar?.progress = value
                publishedEditionLoadingScreen.progressBar?.setMax(extra)
            }
            1 -> {
                val button = target as PSDownloadButton
                try {
                    if (button.mProgressBar == null || button.mProgressBar!!.visibility != View.VISIBLE) {
                        if( button.mProgressBar!=null )  button.mProgressBar!!.visibility = View.VISIBLE
                    }
                    // A value of -1 keeps the current maximum, and extra is the progress.
                    if (value != -1) button.mProgressBar?.setMax(value)

                    if( button.mProgressBar!=null )  button.mProgressBar!!.progress = extra
                }catch (t: Throwable){
                    // Failures inside this branch are reported rather than thrown; the cast above
                    // sits outside the try.
                    val pe = ContentException(ContentException.Reason.EXCEPTION, "PSDownloadButton")
                    pe.setInternalException(t)
                    NewsstandManager.reportException(pe)
                }
            }
            2 -> {
                val std = target as StandaloneContentFragment
                std.dotProgressBar?.visibility = View.VISIBLE
                // value and extra are passed to setup together with a router bound to this
                // fragment.
                std.dotProgressBar?.setup(value,extra,CallbackRouter(std, 12))
            }
            else -> {
                val controller = target as AppMessageController
                // Logs the new and old sizes before they are overwritten.
                PushLoggerHolder.logger.debug("[l0] Updating Width: ${value}, ${controller.width} Height: ${extra}, ${controller.height}")
                controller.height = extra
                controller.width = value

                // Lets update width / height
                val layoutParams: ViewGroup.LayoutParams = controller.webView.layoutParams
                layoutParams.height = controller.height
                layoutParams.width = controller.width
                // Reassigning the params, rather than only changing their fields, makes the view
                // request a new layout.
                controller.webView.layoutParams = layoutParams
            }
        }
    }
}

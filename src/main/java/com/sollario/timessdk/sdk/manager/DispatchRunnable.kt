/*
 * Runs one of several unrelated jobs as a single Runnable, with the integer kind choosing the job.
 * The jobs are a toast, article reopening, video loading, work-future completion, coroutine
 * resumption, in-app popup display, edition loading and navigation bar sizing. The target and
 * argument are typed as Any, so each branch casts them to the types it expects, and a mismatched
 * pair fails with a ClassCastException only when run() executes. No state is kept between calls:
 * every run acts only on the objects passed to the constructor.
 */
package com.sollario.timessdk.sdk.manager

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import androidx.work.ListenableWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.dorbeza.R
import com.brightcove.player.model.Video
import com.google.common.util.concurrent.ListenableFuture
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.activity.EditionsListener
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity
import com.sollario.timessdk.ui.activity.TemplateReaderActivity
import com.sollario.timessdk.ui.fragment.reader.content.TemplateWebViewFragment
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentBrightcovePlayer
import com.sollario.timessdk.ui.widget.TemplateNavigationBar
import com.sollario.utilities.NetworkUtils
import com.velsarix.android.appmessages.AppMessageController
import com.velsarix.android.appmessages.ButtonLayoutListener
import com.velsarix.android.appmessages.PopupShowAnimator
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.enums.PNAppMessageStyle
import com.selrator.articles.ArticlesActivity
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.android.HandlerContext
import kotlin.jvm.internal.Ref
import popup.DismissListener

/**
 * kind is matched against fixed values 0 to 8 in run(), and every other value falls through to the
 * edition-loading branch. The caller must pair target and argument with the types that branch
 * casts to.
 */
class DispatchRunnable(val kind: Int, val target: Any, val argument: Any?): Runnable {

    override fun run() {

        // Any kind outside 0 to 8, including negative values, takes the final branch, which loads
        // editions for a TemplateReaderActivity.
        when (this.kind) {
            0 -> {
                // The cast to ArrayList<String> is unchecked. Only the size reaches the toast, so
                // three guids show "auto cleanup started: 3".
                var guids = this.argument as ArrayList<String>

                PSUtils.displayToast(
                    (this.target as SdkEditionManager).mApplication,
                    "auto cleanup started: " + guids.size
                )
            }
            1 -> TemplateWebViewFragment.handleObjectRef(this.target as TemplateWebViewFragment, this.argument as Ref.ObjectRef<String>)
            2 -> {
                // finish() only asks for the activity to close, so openArticle is still called on
                // the same instance afterwards, with the argument string and false.
                var activity = this.target as ArticlesActivity
                activity.finish()
                activity.openArticle(this.argument as String, false)
            }
            3 -> {
                // If the fragment's videoView is null, the video is dropped without any error.
                var video: Video = this.argument as Video
                (this.target as FragmentBrightcovePlayer).videoView?.add(video)
            }
            4 -> {
                var innerFuture = this.argument as ListenableFuture<ListenableWorker.Result>
                var worker = this.target as ConstraintTrackingWorker

                // Holding the worker's lock makes the constraint check and the setting of its
                // future one step relative to other code that takes the same lock. If constraints
                // became unmet, the outer future gets Retry and the inner result is ignored.
                // Otherwise the outer future follows the inner one.
                synchronized(worker.lock) {
                    if (worker.areConstraintsUnmet) {
                        worker.future.set(ListenableWorker.Result.Retry())
                    } else {
                        worker.future.setFuture(innerFuture)
                    }
                }
            }
            5 -> {
                var continuation = this.target as CancellableContinuationImpl<Unit>
                var dispatcher = this.argument as HandlerContext

                // with(continuation) brings the member extension resumeUndispatched into scope. It
                // resumes the continuation with Unit on the current thread instead of posting it
                // through the handler dispatcher.
                with(continuation) { dispatcher.resumeUndispatched(Unit) }
            }
            6 -> {
                var controller = this.target as AppMessageController
                var activity = this.argument as Activity
                var message = controller.message

                // The button visibility and its layout listener are set before the dismissed
                // check, so they are applied even when no popup is then built.
                controller.button.setVisibility(if (message.isButtonVisible) View.VISIBLE else View.GONE)
                controller.button.getViewTreeObserver().addOnGlobalLayoutListener(ButtonLayoutListener(controller))
                var view = controller.view
                var animator = PopupShowAnimator(controller)
                var context = controller.context

                if (!controller.dismissed) {
                    // popup gravity: top or bottom, horizontally centred
                    var gravity = 1
                    // -1 for width and height is MATCH_PARENT, and true makes the window
                    // focusable. A ColorDrawable with color 0 gives it a transparent background.
                    var window = PopupWindow(view, -1, -1, true)
                    window.setBackgroundDrawable(ColorDrawable(0))
                    window.setTouchable(true)
                    window.setClippingEnabled(false)
                    // Position ordinal 0 gives 49 (TOP 48 | CENTER_HORIZONTAL 1), and ordinal 1
                    // gives 81 (BOTTOM 80 | CENTER_HORIZONTAL 1). Ordinals 2 and 3 keep 1, so they
                    // are only centred horizontally. Any other ordinal throws.
                    when (message.getPosition(context).ordinal) {
                        0 -> gravity = 49
                        1 -> gravity = 81
                        2, 3 -> {}
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // A message that cannot be dismissed ignores touches outside the window and
                    // gets no dismiss listener. Dismissible messages report dismissal to the
                    // controller.
                    if (!message.isDismissible()) {
                        window.setOutsideTouchable(false)
                    } else {
                        window.setOnDismissListener(DismissListener(controller))
                    }
                    // 1000 is TYPE_APPLICATION_PANEL, 1003 is TYPE_APPLICATION_ATTACHED_DIALOG
                    window.setWindowLayoutType(
                        if (!message.isFullscreen()
                            && (message.style != PNAppMessageStyle.BANNER || message.getPosition(context) != PNAppMessagePosition.BOTTOM)) 1003
                        else 1000
                    )
                    // The show step is queued on the content root view rather than run now.
                    // popupWindow is therefore stored and the show animation started before the
                    // posted runnable executes.
                    activity.findViewById<View>(android.R.id.content).getRootView()
                        .post(androidx.profileinstaller.a_2(window, activity, gravity, 7))
                    controller.popupWindow = window
                    animator.invoke(window)
                }
            }
            7 -> {
                var callback = this.argument as androidx.transition.EditionsResultCallback
                var edition: ArrayList<*>? = null

                try {
                    // When online, the editions are fetched through the shared SdkManagerInstance,
                    // and EditionsListener delivers the result to the callback later. If that
                    // manager or its editions manager is null, the fetch is skipped and this
                    // branch never calls the callback.
                    if (NetworkUtils.isNetworkAvailable((this.target as PublishedEditionReaderActivity))) {
                        var accountGuid = (this.target as PublishedEditionReaderActivity).getString(R.string.accountGuid)
                        var applicationGuid = (this.target as PublishedEditionReaderActivity).getString(R.string.applicationGuid)
                        var editionsListener = EditionsListener(callback, (this.target as PublishedEditionReaderActivity))
                        SdkManagerInstance.sdkManager?.publishedEditionsManager?.fetchEditionList(accountGuid = accountGuid, applicationGuid = applicationGuid, listener = editionsListener)
                    } else {
                        // When offline, the cached editions come from the activity's own
                        // sdkManager. If the model is null, the callback receives null.
                        var model = (this.target as PublishedEditionReaderActivity).sdkManager?.publishedEditionsManager?.getEditions()

                        if (model != null) {
                            edition = model.allEditions
                        }

                        callback.result(edition)
                    }
                } catch (e: Exception) {
                    // An exception is reported with the activity's simple class name, and the
                    // callback is not called.
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, (this.target as PublishedEditionReaderActivity).javaClass.simpleName, e))
                }
            }
            8 -> {
                var progressBar: ProgressBar = this.argument as ProgressBar
                // A bar with items wraps its content. An empty or missing item list instead takes
                // the progress bar's height, or 4 pixels if that height is 0. For example, a
                // 6-pixel progress bar gives 6, and one not yet laid out gives 4.
                var items = (this.target as TemplateNavigationBar).getNavBarConfig()?.getItems()
                var num: Int = if (items != null) items.getItemCount() else 0
                if (num > 0)
                    (this.target as TemplateNavigationBar).getLayoutParams().height =
                        LinearLayout.LayoutParams.WRAP_CONTENT
                else
                    (this.target as TemplateNavigationBar).getLayoutParams().height =
                        if (progressBar.getHeight() == 0) 4 else progressBar.getHeight()

                // Visibility 0 is View.VISIBLE, so the bar is set visible only when it is not
                // already.
                if (!((this.target as TemplateNavigationBar).getVisibility() == 0))
                    (this.target as TemplateNavigationBar).setVisibility(View.VISIBLE)
            }
            else -> TemplateReaderActivity.loadEditions(this.target as TemplateReaderActivity, this.argument as androidx.transition.EditionsResultCallback)
        }
    }
}

/*
 * Routes callbacks from the reader, list, search, threading, preference, permission and PDF
 * components to one target object. Each instance keeps only its target and a kind number, and both
 * are fixed at construction. Each overridden method casts the target to the concrete type that
 * method expects and forwards the call, so an instance must be created with a target that matches
 * the callback it will be registered for. Where several users share one interface, kind chooses
 * the receiver. A mismatched target type fails with ClassCastException when the callback fires.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.preference.Preference
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.listener.OnMainImageChangedListener
import com.sollario.reader_sdk.component.listener.RenderingFinishedListener
import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.component.menu.PSMenuFAB
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.threading.FutureITask
import com.sollario.reader_sdk.component.threading.ITask
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.reader_sdk.fragment.automation.Fragment_Setting_ForceDeleteEditions
import com.sollario.reader_sdk.fragment.page.edition.pdf.ActionRunnable
import com.sollario.reader_sdk.fragment.page.edition.pdf.PdfPageFragment
import com.sollario.reader_sdk.fragment.pagebrowser.PageBrowserFragment
import com.sollario.reader_sdk.fragment.withtoolbar.ReaderWithToolbarFragment
import com.sollario.reader_sdk.widget.DotProgressBar
import com.sollario.readerui.fragment.UIBaseFragment
import com.sollario.timessdk.ui.fragment.reader.StandaloneContentFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePageFragment
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.dialog.RotateDialogFragment
import com.soldebex.pdf.dialog.diffing.DiffUtils
import com.soldebex.pdf.tools.UndoRedoManager
import com.velsarix.android.activities.PNPermissionActivity
import com.velsarix.android.c1
import com.velsarix.android.x0
import com.dorbeza.PairFunction
import com.selrator.WebSectionFragment
import com.selrator.settings.BaseSettingsFragment
import com.selrator.settings.SyncProgressAction
import com.evrerel.flagship.content.search.SearchResult
import com.evrerel.flagship.features.search.SearchAdapter
import java.text.SimpleDateFormat
import kotlin.Pair
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2

class CallbackRouter(val target: Any, val kind: Int) : SwipeRefreshLayout.OnRefreshListener,
    ReaderManager.StartupListener, PSMenuFAB.DragListener, SearchView.OnCloseListener,
    FutureITask.ITaskCompletionListener, Listeners.SimpleResult<Any?>, RenderingFinishedListener,
    OnMainImageChangedListener, DotProgressBar.DotListener, TemplateGenerationListener, PDFViewCtrl.LockRunnable,
    Action1<Any?>, Preference.OnPreferenceChangeListener, Func1<Any?, Any?>, SearchAdapter.LoadMore,
    ActivityResultCallback<Any?>, Func2<Any?, Any?, Pair<*, *>?> {

    /**
     * Kinds 0, 1 and 11 go to their own refresh methods. Every other kind treats the target as a
     * WebSectionFragment, reloads its web view and queues ActionRunnable kind 16 on that view.
     */
    override fun onRefresh() {
        when (kind) {
            0 -> (target as FeedEditionPublicationGroup).loadFeedEditionGroups()
            // If newsstandFragment is null, the ?. call skips the refresh and the pull does
            // nothing.
            1 -> (target as ReplicaEditionPublication).newsstandFragment?.refreshCallback()
            11 -> (target as UIBaseFragment).refreshCallback()
            else -> {
                val fragment = target as WebSectionFragment
                fragment.webView.reload()
                // The 10000 ms delay is counted from this call, not from the end of the page load,
                // because reload() returns before the page loads.
                fragment.webView.postDelayed(ActionRunnable(fragment, 16), 10000L)
            }
        }
    }

    /**
     * Kinds 20, 26 and every kind other than 25 call the a_2 target, while kind 25 calls d_2. The
     * cast on the result throws if the function returns another type, and null passes through
     * because every target type is nullable.
     */
    override fun call(value: Any?): Any? {
        return when (kind) {
            20 -> (target as com.elrifen.impl.connection.a_2).invoke(value) as SearchResult?
            25 -> (target as com.elrifen.plugin.d_2).invoke(value) as Observable<*>?
            26 -> (target as com.elrifen.impl.connection.a_2).invoke(value) as Boolean?
            else -> (target as com.elrifen.impl.connection.a_2).invoke(value) as Observable<*>?
        }
    }

    /**
     * Ignores kind. Both arguments always go to the PairFunction target.
     */
    override fun call(o1: Any?, o2: Any?): Pair<*, *>? {

        return (target as PairFunction).invoke(o1, o2) as Pair<*, *>?

    }

    /**
     * Kind 18 passes the value to SyncProgressAction, and every other kind passes it to d_2. Any
     * return value is discarded.
     */
    override fun call(value: Any?) {
        when (kind) {
            18 -> {
                val action = target as SyncProgressAction
                val dateFormat: SimpleDateFormat = BaseSettingsFragment.dateFormat
                action.invoke(value)
            }
            else -> (target as com.elrifen.plugin.d_2).invoke(value)
        }
    }

    /**
     * Moves the pager only when the tapped dot differs from the current page. For example, on page
     * 2 a tap on dot 2 does nothing, and a tap on dot 4 calls setCurrentItem(4). With a null
     * viewPager, both ?. calls are skipped.
     */
    override fun clickedDot(position: Int) {

        val fragment = target as StandaloneContentFragment
        try {

            if (fragment.viewPager?.getCurrentItem() != position) {
                fragment.viewPager?.setCurrentItem(position)

            }
        } catch (e: Throwable) {
            // Failures are reported with the fragment's runtime class name and are not rethrown to
            // the dot view.
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, fragment.javaClass.simpleName, e))
        }
    }

    /**
     * Removes the finished task from the manager that the target holds; a null task is passed on
     * unchanged.
     */
    override fun done(value: ITask?) {
        (target as PSThreadManager).removeTask(value)
    }

    /**
     * Kind 3 repositions the menu button through the activity, and any other kind does it through
     * the toolbar fragment.
     */
    override fun notifyDragComplete() {
        when (kind) {
            3 -> ReaderContainerActivity.forwardSetupMenuFabPosition(target as ReaderContainerActivity)
            else -> ReaderWithToolbarFragment.updateFloatingMenuPositionIfPresent(target as ReaderWithToolbarFragment)
        }
    }

    /**
     * Handles one permission result. With no pending request in activity.d, it logs and returns
     * before finish(), so the activity stays open.
     */
    override fun onActivityResult(value: Any?) {
        val activity = target as PNPermissionActivity
        val granted = value as Boolean?
        val request = activity.d ?: run {
            x0.a.g("[PNPermissionActivity] Received permission response without request")
            return
        }
        val startRationale = request.b
        val requestedPermission = request.a
        val endRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, requestedPermission)
        // Milliseconds between the request being recorded in request.c and the arrival of this
        // result.
        val executionTime = System.currentTimeMillis() - request.c
        // For example, a result after 1500 ms with no rationale before or after gives silent =
        // true. After 2500 ms, or with either rationale shown, it gives false.
        val silent = executionTime <= 2000L && !endRationale && !startRationale

        x0.a.g("[PNPermissionActivity] Received permission response: { \"permission\":" +
                " \"$requestedPermission\", \"startRationale\": $startRationale, \"endRationale\":" +
                " $endRationale, \"granted\": $granted, \"silent\": $silent, \"executionTime\":" +
                " $executionTime }")

        // The callback is looked up by permission name in the static map. If none is registered,
        // the result is only logged, and the activity still finishes.
        val callback = PNPermissionActivity.g[requestedPermission] as com.velsarix.android.activities.a_2?
        if (callback != null) {
            (callback as c1).a.a(granted)
        }

        activity.finish()
        // Zero enter and exit animations close the activity without a visible transition.
        activity.overridePendingTransition(0, 0)
    }

    override fun onClose(): Boolean {

        // Returns the navigation bar's answer to SearchView; true keeps SearchView from clearing
        // and collapsing itself.
        return PSNavigationBarView.onSearchClose(target as PSNavigationBarView)
    }

    override fun onMainImageChanged(page: Int, viaActionBarSelection: Boolean) {
        // Page index and selection source are forwarded unchanged; kind is ignored.
        PageBrowserFragment.dispatchSetupComponentsPageChanged(target as PageBrowserFragment, page, viaActionBarSelection)
    }

    override fun renderingFinished() {
        (this.target as PdfPageFragment).onRenderingFinished()
    }


    override fun result(value: Any?) {

        // The result must be a Boolean or null; any other value throws ClassCastException here.
        Fragment_Setting_ForceDeleteEditions.onClearNowFinished(
            target as Fragment_Setting_ForceDeleteEditions, value as Boolean?)
    }

    override fun startupVerdict(passedChecks: Boolean) {
        when (kind) {
            // Kind 2 forwards the verdict to a target typed as StartupListener, and other kinds
            // forward it to a BaseFragment.
            2 -> ReaderManagerInstance.invokeStartupVerdict(target as ReaderManager.StartupListener, passedChecks)
            else -> BaseFragment.handleStartupVerdict(target as BaseFragment, passedChecks)
        }
    }

    override fun templateGenerated(page: TemplatePage, renderedContent: String) {
        val fragment = target as TemplatePageFragment
        try {
            fragment.displayTemplate(page, renderedContent)
        } catch (t: Throwable) {
            // Unlike clickedDot, this uses a fixed tag, not the runtime class name.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplatePageFragment", t))
        }
    }

    /**
     * Kind 14 acts on a RotateDialogFragment, kind 15 on a PDFViewCtrl, and any other kind on an
     * UndoRedoManager.
     */
    override fun run() {
        when (kind) {
            14 -> RotateDialogFragment.y(target as RotateDialogFragment)
            15 -> DiffUtils.a(target as PDFViewCtrl)
            else -> UndoRedoManager.a(target as UndoRedoManager)
        }
    }
}

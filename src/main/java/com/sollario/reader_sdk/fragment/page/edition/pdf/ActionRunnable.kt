/*
 * Runs one short action chosen by an integer id on an untyped target. `run` casts the target to
 * the type that the id expects and then refreshes fragments, adapters or views, sets up the push
 * SDK, or starts a WorkManager constraint-tracking job. The caller picks the id at construction,
 * so the id and the target's runtime type must agree. Case 26 builds another ActionRunnable with
 * id 27 to run later. The `Function0` constructor depends on the `else` branch.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.impl.workers.a
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment
import com.sollario.reader_sdk.fragment.withtoolbar.BaseToolbarFragment
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.DownloadsAdapter
import com.sollario.readerui.fragment.BasePaperFragment
import com.sollario.readerui.fragment.BasePublicationFragment
import com.sollario.readerui.fragment.MultiPublicationFragment
import com.sollario.readerui.fragment.RecycledPublicationFragment
import com.sollario.readerui.fragment.SinglePublicationFragment
import com.sollario.readerui.fragment.UIBaseFragment
import com.sollario.readerui.widget.PSTitledContentRecycler
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.sdk.manager.RetryPageInit
import com.sollario.timessdk.ui.fragment.reader.StandaloneContentFragment
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.content.TemplateAdvertImage
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.TemplatePageBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.popover.DetailsScrollbarsListener
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentArticleMedia
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreenBrightcovePlayer
import com.velsarix.android.ActivityLifecycleTracker
import com.velsarix.android.PNForegroundLifecycleListener
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.PushSDK
import com.velsarix.android.appmessages.NoOpLambda
import com.selrator.WebSectionFragment
import com.selrator.settings.BaseSettingsFragment
import com.evrerel.flagship.features.articles.recycler.holders.LiveBlogEntryViewHolder
import com.evrerel.view.AppBarLayoutWithTabs
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job

/**
 * Runnable that performs one of several actions on [target],
 * selected by [actionId].
 */
class ActionRunnable(@JvmField val target: Any, @JvmField val actionId: Int) : Runnable {

    /**
     * Id 29 matches no explicit case, so `run` falls to the `else` branch and invokes the
     * function.
     */
    constructor(function: Function0<*>) : this(function, 29)

    override fun run() {
        // Each branch casts `target` with `as`, so a target whose type does not match its id makes
        // `run` throw `ClassCastException`. Every id not listed, not only 29, goes to `else`,
        // which expects a `Function0`.
        when (actionId) {
            0 -> PSPdfDPSPageFragment.runLoadPageContent(target as PSPdfDPSPageFragment)

            1 -> PSPageBrowserFragment.populateCarousel(target as PSPageBrowserFragment)

            2 -> BaseToolbarFragment.notifyToolbarChanged(target as BaseToolbarFragment)
            3 -> {
                val imageView = target as ImageView // Cast the target into what it originally was
                val mw = imageView.layoutParams
                // The width wraps the image and the height fills the parent; together with
                // `setAdjustViewBounds(true)` the image keeps its aspect ratio.
                mw.width = ViewGroup.LayoutParams.WRAP_CONTENT
                mw.height = ViewGroup.LayoutParams.MATCH_PARENT
                // Gravity exists only on `FrameLayout.LayoutParams`, so other parent types get
                // just the size change.
                if (mw is FrameLayout.LayoutParams) {
                    mw.gravity = Gravity.CENTER
                }
                // The params are assigned back to the view, so the changed width, height and
                // gravity take effect in a new layout pass.
                imageView.layoutParams = mw
                imageView.setAdjustViewBounds(true)
            }
            4 -> {
                val downloadsAdapter = target as DownloadsAdapter // Cast the target into what it originally was
                downloadsAdapter.notifyDataSetChanged()
            }

            5 -> {
                val fragment = target as BasePaperFragment // Cast the target into what it originally was
                // Any `Throwable` from reaching the newsstand fragment or its refresh layout is
                // caught here and reported instead of being thrown out of `run`.
                try {
                    val newsstandFragment = fragment.newsstandFragment
                    val swipeRefreshLayout = newsstandFragment?.swipeRefreshLayout
                    // A null newsstand fragment or a null refresh layout skips this step silently.
                    swipeRefreshLayout?.isRefreshing = true
                } catch (e: Throwable) {
                    // The report is tagged "TodaysPaperFragment" and carries the caught throwable
                    // as its internal exception.
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
                    exception.setInternalException(e)
                    NewsstandManager.reportException(exception)
                }

            }

            6 -> {
                val basePublicationFragment = target as BasePublicationFragment
                val localRecyclerView = basePublicationFragment.recyclerView
                // Attaches the fragment's adapter only when the recycler view exists; a null
                // recycler view makes this a no-op.
                localRecyclerView?.adapter = basePublicationFragment.adapter
            }

            7 -> {
                // The order matters here: contents go into the pager adapter and it is notified
                // before any item is selected, so the pending position is looked up against the
                // new data.
                val fragment = target as MultiPublicationFragment
                if (fragment.pagerAdapter != null) {
                    fragment.pagerAdapter!!.setContents(fragment.contents)
                }
                if (fragment.pagerAdapter != null) {
                    fragment.pagerAdapter!!.notifyDataSetChanged()
                }
                // A `pendingPosition` of -1 or below means no selection is pending. For example, 0
                // selects the first page and also the first tab.
                if (fragment.pendingPosition > -1) {
                    if (fragment.viewPager != null) {
                        fragment.viewPager!!.currentItem = fragment.pendingPosition
                    }
                    if (fragment.tabLayout != null) {
                        val tab = fragment.tabLayout!!.getTabAt(fragment.pendingPosition)
                        // `getTabAt` gives null for a position with no tab, and that case is
                        // skipped.
                        if (tab != null) {
                            tab.b()
                        }
                    }
                }
                // Runs after every step above, whether or not a position was pending.
                fragment.applyPendingState()
            }

            8 -> {
                val fragment = target as RecycledPublicationFragment //Cast the target into what it originally was
                // Failures while attaching the adapter are caught and reported under the same
                // "TodaysPaperFragment" tag as case 5.
                try {
                    val localRecyclerView = fragment.recyclerView
                    localRecyclerView?.adapter = fragment.adapter
                } catch (e: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
                    exception.setInternalException(e)
                    NewsstandManager.reportException(exception)
                }

            }
            9 -> (target as SinglePublicationFragment).updateChildGroup()

            10 -> UIBaseFragment.applyBackground(target as UIBaseFragment)

            11 -> PSTitledContentRecycler.applyAdapter(target as PSTitledContentRecycler)

            12 -> {
                val sdkManager = target as SdkManager
                // Sets the manager's retry counter back to 0.
                sdkManager.retryCount = 0
            }

            13 -> {
                val standaloneContentFragment = target as StandaloneContentFragment
                val contentView = standaloneContentFragment.contentView
                if (contentView != null) {
                    // `INVISIBLE` hides the content view but keeps its layout space. Nothing
                    // happens if the view is null.
                    contentView.visibility = View.INVISIBLE
                }
            }

            14 -> TemplateReader.refreshReader(target as TemplateReader)

            15 -> {
                val image = target as TemplateAdvertImage
                // Shows the image manager's placeholder drawable in place of the advert image, but
                // only when the image view exists.
                if (image.imageView != null) {
                    image.imageView!!.setImageDrawable(ReaderManagerInstance.getInstance().imageManager.placeholderDrawable)
                }
            }

            // Stops the pull-to-refresh indicator of the web section.
            16 -> (target as WebSectionFragment).pullToRefreshView.isRefreshing = false

            // A new `AtomicInteger` starts at 0, so this restarts the count of version clicks.
            17 -> (target as BaseSettingsFragment).versionClickCount = AtomicInteger()

            18 -> {
                val viewHolder = target as LiveBlogEntryViewHolder
                viewHolder.pagesText.requestFocus()
                // Focus is requested on the text view and then announced to its parent, so the
                // parent can react to the child that now holds focus.
                viewHolder.pagesText.parent.requestChildFocus(viewHolder.pagesText, viewHolder.pagesText)
            }

            19 -> (target as AppBarLayoutWithTabs).requestLayout()

            20 -> {
                val templateBrowserFragment = target as TemplatePageBrowserFragment
                if (templateBrowserFragment.mImageCarouselView != null) {
                    // `getChildAt` returns null when `mStartPage` is outside the carousel's
                    // children, and that case is skipped.
                    val frameLayout = templateBrowserFragment.mImageCarouselView!!.getChildAt(templateBrowserFragment.mStartPage)
                    if (frameLayout != null) {
                        frameLayout.requestFocus()
                        // Focuses the start page's view and then performs an accessibility action
                        // and sends an accessibility event on it.
                        frameLayout.performAccessibilityAction(64, null)
                        frameLayout.sendAccessibilityEvent(32768)
                    }
                }
            }
            21 -> {
                val fragment: StandaloneContentFragment = target as FragmentArticleMedia
                try {
                    // The adapter is set before the current item, so the item index refers to
                    // pages of this adapter.
                    if (fragment.viewPager != null) {
                        fragment.viewPager!!.adapter = fragment.pagerAdapter
                    }
                    if (fragment.viewPager != null) {
                        // A null `initialPage` opens page 0.
                        fragment.viewPager!!.currentItem = fragment.initialPage ?: 0
                    }
                } catch (e: Throwable) {
                    // The report is tagged "StandaloneContentFragment" and the caught throwable is
                    // passed in as its cause.
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "StandaloneContentFragment", e))
                }

            }
            22 -> {
                val fragment = target as FragmentHelperScreenBrightcovePlayer
                val view = fragment.detailsScrollView
                // A null `detailsScrollView` skips the registration. Each run of this case adds
                // one more global layout listener.
                val vto = view?.viewTreeObserver
                vto?.addOnGlobalLayoutListener(DetailsScrollbarsListener(fragment))
            }
            23 -> {
                val view = target as ViewGroup
                // Makes the target view group visible.
                view.visibility = View.VISIBLE
            }
            24 -> {
                val trackerInstance = target as ActivityLifecycleTracker
                val sdk = trackerInstance.sdk
                val config = sdk.settings.getApplicationConfig()
                // When the app config lists this flag, the ID is never copied: the case logs a
                // line and returns. A null config allows the copy.
                if (config != null && config.flags.contains("FEAT_NATIVE_ANDROID_DEBUG_ID_COPY_DISABLED")) {
                    PushLoggerHolder.logger.info("PushSDK ID copy to clipboard has been disabled")
                    return
                }

                val token = PushSDK.dispatcher.getPushSdkId()
                // Without a push SDK ID, the clipboard is left unchanged.
                if (token != null) {
                    val copyString = token
                    val clipboardManager = sdk.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip carries the label "PushSDK ID" and the ID as plain text.
                    val clipData = ClipData.newPlainText("PushSDK ID", copyString)
                    clipboardManager.setPrimaryClip(clipData)
                }
            }
            25 -> {
                val instance = target as PushSDK
                // Passes a new `PNForegroundLifecycleListener` for this SDK instance into
                // `ProcessLifecycleOwner.i.f.a`.
                ProcessLifecycleOwner.i.f.a(PNForegroundLifecycleListener(instance))
            }
            26 -> {
                val worker = target as ConstraintTrackingWorker
                // A future that is already cancelled ends this case before any delegate is looked
                // up.
                if (worker.future.isCancelled) {
                    return
                }

                // Retrieve underlying delegated Worker
                val workerClassName = worker.inputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                val logger = Logger.get()
                // A missing or empty class name completes the worker with `Failure`.
                if (workerClassName == null || workerClassName.isEmpty()) {
                    logger.c(a, "No worker to delegate to.")
                    worker.future.set(ListenableWorker.Result.Failure())
                    return
                }

                // Builds the delegate from the class name stored in the worker's input data,
                // through the worker's factory.
                worker.delegate = worker.workerFactory.b(
                        worker.applicationContext, workerClassName, worker.e)

                // No worker to delegate to exists in this case , that we cannot recover from.
                if (worker.delegate == null) {
                    logger.a(a, "No worker to delegate to.")
                    worker.future.set(ListenableWorker.Result.Failure())
                    return
                }

                // Use Constraints Tracker to decide whether underlying delegated Worker can be run

                val workManager = WorkManagerImpl.getInstance(worker.applicationContext)
                val workSpecDao = workManager.c.h()
                // The work spec is looked up by the worker's own id, given as a string.
                val workSpec = workSpecDao.getWorkSpec(worker.id.toString())

                // Without a stored work spec, the constraints cannot be checked, so the worker
                // completes with `Failure`.
                if (workSpec == null) {
                    worker.future.set(ListenableWorker.Result.Failure())
                    return
                }

                val tracker = WorkConstraintsTracker(workManager.trackers)

                // The result is a `Job`; it is handed to an ActionRunnable with id 27 below, so it
                // reaches case 27 when the worker's future completes.
                val nonExpeditedConstraintsDeferred = androidx.work.impl.constraints.a(
                        tracker,
                        workSpec,
                        workManager.workTaskExecutor.taskCoroutineDispatcher,
                        worker)

                // Stop watching the constraints once the future completes
                worker.future.addListener(
                        ActionRunnable(nonExpeditedConstraintsDeferred, 27), SynchronousExecutor())

                // The `SynchronousExecutor` runs that listener on the thread that completes the
                // future. If `tracker.a(workSpec)` is false, the worker completes with `Retry` and
                // the delegate is never started.
                if (!tracker.a(workSpec)) {
                    logger.a(a,
                            "Constraints not met for delegate $workerClassName. Requesting retry.")
                    worker.future.set(ListenableWorker.Result.Retry())
                    return
                }

                logger.a(a,
                        "Constraints met for delegate $workerClassName")
                try {
                    // Runs only after every check above has passed; `startWork` is called on the
                    // delegate created by the factory.
                    val future = worker.delegate!!.startWork()
                    // `RetryPageInit` with id 4 receives the worker and the delegate's future, and
                    // runs on the worker's background executor once that future completes.
                    future.addListener(RetryPageInit(4, worker, future), worker.getBackgroundExecutor())
                } catch (exception: Throwable) {
                    logger.b(a, "Delegated worker " + workerClassName + " threw " +
                            "exception in startWork.", exception
                    )

                    // The choice between `Retry` and `Failure` is made while holding the lock on
                    // `worker.f`, so it reads `worker.g` under that lock. When `worker.g` is set,
                    // the worker completes with `Retry`; otherwise it completes with `Failure`.
                    synchronized(worker.f) {
                        if (worker.g) {
                            logger.a(a, "Constraints were unmet, Retrying.")
                            worker.future.set(ListenableWorker.Result.Retry())
                        } else {
                            worker.future.set(ListenableWorker.Result.Failure())
                        }
                    }
                }
            }
            27 -> {
                val completable = target as Job
                // Receives the `Job` built in case 26, once the worker's future has completed.
                completable.b(null)
            }
            28-> {
                val activityLifecycleTrackerInstance = target as NoOpLambda
                // Calls `invoke` on a `NoOpLambda` target.
                activityLifecycleTrackerInstance.invoke()

            }
            else -> {
                // Reached by id 29 from the secondary constructor and by any other unlisted id.
                // The target must be a `Function0`, and its result is ignored.
                val activityLifecycleTrackerInstance = target as Function0<*>
                activityLifecycleTrackerInstance.invoke()

            }
        }

    }
}

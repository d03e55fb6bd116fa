/*
 * Base for the reader UI fragments, linking each one to the shared action manager and applying the
 * common background and swipe-to-refresh setup. An action observer is created and registered in
 * doPostOnCreate, enabled in every post-resume, disabled in onPause and removed in onDestroy.
 * Subclasses supply the adapter, the refresh action and the publication binding. Most failures are
 * reported through NewsstandManager; updateLayout only prints its stack trace.
 */
package com.sollario.readerui.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.PublicationGroup

abstract class UIBaseFragment : BaseFragment() {

    /**
     * Hosting fragments set this before committing the fragment, as TodaysPaperFragment does for
     * both of its children.
     */
    var newsstandManager: NewsstandManager? = null

    /**
     * Set from the args_use_grid argument in setupArguments; it stays false when that key is
     * absent.
     */
    var useGrid = false

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    var actionObserver: NewsstandActionListener? = null

    var adapter : BasicContentAdapter? = null

    var pendingRefresh = false

    /**
     * Posts the background so it is applied after the current UI pass, and does nothing while
     * mRootView is null. It runs on resume, on configuration change and during view setup.
     */
    fun updateLayout() {
        try {
            // The background step of the merged ActionRunnable (its kind 10), run directly.
            mRootView?.post { applyBackground(this) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    open fun setupSwipeRefresh(view: View) {
        try {
            swipeRefreshLayout = view.findViewById(R.id.ps_newsstand_swipeRefresh)
            // Each pull-to-refresh gesture calls the subclass's refreshCallback.
            swipeRefreshLayout?.setOnRefreshListener { refreshCallback() }
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    abstract fun createAdapter(): BasicContentAdapter?

    abstract fun refreshCallback()

    final override fun doOnPostResume(shouldLog: Boolean) {
        super.doOnPostResume(shouldLog)

        try {
            // Re-enables the observer registered in doPostOnCreate. A null manager instance or
            // action manager makes this a silent no-op.
            ReaderManagerInstance.getInstance()?.actionManager?.enableObserver(actionObserver)
            updateLayout()
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e))
        }
    }

    final override fun doPostOnCreate(shouldLog: Boolean) {
        super.doPostOnCreate(shouldLog)

        try {
            // A new observer is created each time this runs. It replaces the reference used by the
            // later enable, disable and remove calls.
            actionObserver = NewsstandActionListener(this)
            ReaderManagerInstance.getInstance()?.actionManager?.addObserver(actionObserver)
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateLayout()
    }

    override fun onDestroy() {
        try {
            // Removal happens before super.onDestroy, so observation ends while the fragment is
            // still intact.
            ReaderManagerInstance.getInstance()?.actionManager?.removeObserver(actionObserver)
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e))
        }
        super.onDestroy()
    }

    override fun onPause() {
        try {
            // The observer is disabled before super.onPause, and doOnPostResume enables it again.
            ReaderManagerInstance.getInstance()?.actionManager?.disableObserver(actionObserver)
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e))
        }
        super.onPause()
    }

    override fun setupArguments(bundle: Bundle?) {
        super.setupArguments(bundle)

        // containsKey is checked first, so a missing argument keeps the current useGrid instead of
        // resetting it to getBoolean's default of false.
        if (bundle?.containsKey("args_use_grid") == true) {
            useGrid = bundle.getBoolean("args_use_grid")
        }
    }

    override fun setupViews(view: View?) {
        // setupSwipeRefresh is deferred to the view's message queue, so swipeRefreshLayout is
        // still null when setupViews returns. Nothing is posted when view is null.
        try {
            // The swipe refresh set-up of the merged DeferredCallRunnable (its kind 28), run directly.
            view?.post { setupSwipeRefresh(view) }
            updateLayout()
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    companion object {
        /**
         * Colours the fragment's root view through the styling manager. It passes the key
         * reader_primary and a colour resolved from the application context, and applies nothing
         * when the styling manager is null.
         */
        fun applyBackground(fragment: UIBaseFragment) {
            ReaderManagerInstance.getInstance().stylingManager?.applyBackgroundColor(
                fragment.mRootView, "reader_primary",
                ReaderManagerInstance.getInstance().applicationContext.getColor(
                    R.color.ps_background_fragment_todaysPaper
                )
            )
        }
    }

    abstract fun bindPublicationGroup(publicationGroup: PublicationGroup)
}

/*
 * Carries out one deferred call on a target and an argument held as untyped fields, so that one
 * Runnable class can be posted from many call sites. The call is chosen by caseIndex. Cases 0 to
 * 21 cast both fields and pass them to one function reached through a class name. Cases 22 to 28
 * and the fallback do their work inline, mostly inside runCatching or try, so that failures become
 * a ContentException handed to a reporting method. The fields are set in the constructor and never
 * reassigned, so an instance always performs the same call.
 */
package com.sollario.psreadersdk.activity.search

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionPublicationGroup
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSTTSManager
import com.sollario.reader_sdk.component.downloads2.cache.PSCacheManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.downloads2.request.BytesRequest
import com.sollario.reader_sdk.component.images.PSImageManager
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.menu.PSMenuHelper
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.packet.ArchiveDownloadPacket
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment
import com.sollario.reader_sdk.fragment.reader.PSReader
import com.sollario.reader_sdk.fragment.withtoolbar.ReaderWithToolbarFragment
import com.sollario.reader_sdk.util.Consts
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicNewsstandAdapter
import com.sollario.readerui.fragment.SettingsFragment
import com.sollario.readerui.fragment.UIBaseFragment
import com.sollario.readerui.widget.AbstractLeadEditionView

/**
 * Shared Runnable that performs one of several deferred calls, selected by [caseIndex],
 * on [target] with [argument].
 */
class DeferredCallRunnable(
    @JvmField val caseIndex: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
    /**
     * The suppression covers the generic List and LiveData casts, which cannot be checked at run
     * time because of type erasure. A list with the wrong element type fails only later, where an
     * element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any caseIndex outside 0 to 28, including a negative one, falls to the else branch, which
        // treats target as an AbstractLeadEditionView.
        when (caseIndex) {
            // Cases 0 to 21 only cast and forward. A target or argument of the wrong type, or a
            // null where a non-null type is expected, throws out of run because these branches
            // have no catch.
            0 -> PSSearchActivity.updateResults((target as PSSearchActivity), (argument as List<Feed>))
            1 -> (target as FeedEditionPublicationGroup).finishGroupLoading((argument as java.util.ArrayList<com.sollario.readerui.component.adapter.BasicPulicationAdapter.BasicPublicationCollection>))
            2 -> ReaderManager.applyThemeMode((target as Consts.ThemeMode), (argument as Listeners.SimpleResult))
            3 -> ReaderManager.clearDatabases((target as ReaderManager), (argument as Listeners.SimpleResult))
            4 -> ReaderContainerActivity.forwardSetupNavBarToggleLayout((target as ReaderContainerActivity), (argument as android.view.ViewGroup.LayoutParams))
            5 -> PSTTSManager.runGetAllSavedTTS((target as PSTTSManager), (argument as com.sollario.reader_sdk.component.content.IContentManager.IContentListener))
            6 -> PSCacheManager.runUpdateCachedObject((target as PSCacheManager), (argument as com.sollario.reader_sdk.component.downloads2.cache.CachedObject))
            // The argument is cast to a nullable listener, so a null argument is passed on here,
            // while the non-null casts in the other forwarding cases throw on null.
            7 -> PSEditionManager.observeEntriesAndComplete((target as PSEditionManager), (argument as com.sollario.utilities.Listeners.CompleteFailedListener?))
            8 -> PSEditionManager.applyDownloadsMap((target as PSEditionManager), (argument as List<com.sollario.reader_sdk.component.downloads2.edition.EditionDownloads>))
            9 -> PSEditionManager.handleDownloadStateChanged((target as PSEditionManager), (argument as com.sollario.reader_sdk.component.`object`.content.PageCollection))
            10 -> BytesRequest.invokeDeliverError((target as BytesRequest), (argument as com.android.volley.VolleyError))
            11 -> PSImageManager.setDrawableOnView((target as android.widget.ImageView), (argument as android.graphics.drawable.Drawable))
            12 -> PSMenuHelper.applyLayoutParams((target as android.view.View), (argument as android.view.ViewGroup.LayoutParams))
            13 -> PSNavigationBarView.applyNavBarLayoutParams((target as PSNavigationBarView), (argument as android.view.ViewGroup.LayoutParams))
            14 -> PageFragment.handleContentFailure((target as PageFragment), (argument as com.sollario.reader_sdk.component.`object`.content.ContentException))
            15 -> PageFragment.loadContentWithListener((target as PageFragment), (argument as com.sollario.reader_sdk.component.content.IContentManager.IContentListener))
            16 -> PSPageBrowserFragment.applyLoadedPage((target as PSPageBrowserFragment), (argument as com.sollario.reader_sdk.component.listener.IBrowsable))
            // Here target is any View and argument is the PageFragment, which differs from the
            // receiver-first order of the other forwarding cases.
            17 -> PSReader.requestFocusIfUsable((target as android.view.View), (argument as PageFragment))
            18 -> PSReader.onCollectionObservedAction((target as PSReader), (argument as com.sollario.reader_sdk.component.`object`.content.PageCollection))
            19 -> PSReader.observeLiveCollection((target as PSReader), (argument as androidx.lifecycle.LiveData<com.sollario.reader_sdk.component.`object`.content.PageCollection>))
            20 -> ReaderWithToolbarFragment.showReaderTarget((target as ReaderWithToolbarFragment), (argument as android.view.View))
            21 -> ReaderWithToolbarFragment.applyNavBarToggleParams((target as ReaderWithToolbarFragment), (argument as android.view.ViewGroup.LayoutParams))
            22 -> {
                val manager = this.target as NewsstandManager
                // This is a nullable cast, so a null edition id reaches downloadPublications. A
                // non-Long argument throws before runCatching is entered.
                val editionId = this.argument as Long?
                runCatching {
                    manager.downloadPublications(editionId)
                }.onFailure {
                    // Any Throwable from the download is wrapped with the manager's TAG as the
                    // source and reported rather than rethrown, so run returns normally.
                    val exception = ContentException(
                        ContentException.Reason.EXCEPTION,
                        NewsstandManager.TAG
                    )
                    exception.setInternalException(it)
                    NewsstandManager.reportException(exception)
                }
            }
            23 -> {
                val manager = this.target as NewsstandManager
                // This follows the same pattern as case 22 with a nullable Feed. Casts made
                // outside runCatching still throw.
                val feed = this.argument as Feed?
                runCatching {
                    manager.handleSupplementResponse(feed)
                }.onFailure {
                    val exception = ContentException(
                        ContentException.Reason.EXCEPTION,
                        NewsstandManager.TAG
                    )
                    exception.setInternalException(it)
                    NewsstandManager.reportException(exception)
                }
            }
            24 -> {
                // The holder cast sits outside the try, so a wrong argument throws instead of
                // being reported.
                val holder = this.argument as com.sollario.readerui.component.viewholder.ContentViewHolder
                // Match the container's aspect ratio to the thumbnail drawable.
                try {
                    val thumb = holder.thumbnail
                    val container = holder.container
                    if (thumb != null && container != null) {
                        val drawable = thumb.drawable
                        if (drawable != null) {
                            val w = drawable.intrinsicWidth
                            val h = drawable.intrinsicHeight
                            // Drawables without an intrinsic size report -1, so this guard leaves
                            // the layout untouched for them as well as for zero sizes.
                            if (w > 0 && h > 0) {
                                val ratio = w.toFloat() / h.toFloat()
                                val lp = container.layoutParams
                                (lp as? ConstraintLayout.LayoutParams)?.let {
                                    // For a 300 by 200 drawable the ratio is 1.5 and the string is
                                    // "w,1.5:1", which makes ConstraintLayout derive the width
                                    // from the height at that ratio. Params of any other type skip
                                    // this step.
                                    it.dimensionRatio = "w,$ratio:1"
                                    container.layoutParams = it
                                }
                                // Let the image fill the resized container.
                                thumb.layoutParams = thumb.layoutParams.apply {
                                    // The image params are rewritten even when the container's
                                    // params are not ConstraintLayout params.
                                    width = ViewGroup.LayoutParams.MATCH_PARENT
                                    height = ViewGroup.LayoutParams.MATCH_PARENT
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Failures use the ContentException constructor that takes the cause directly,
                    // under the fixed source name PS_BasicContentAdapter.
                    NewsstandManager.reportException(
                        ContentException(
                            ContentException.Reason.EXCEPTION,
                            "PS_BasicContentAdapter",
                            e
                        )
                    )
                }
            }
            25 -> {
                val edition = this.target as ReaderEdition
                // The argument is a Kotlin Ref.ObjectRef. Its element is read only when run
                // executes, so a value stored into it after posting is the one passed as the
                // progress listener.
                val callback = this.argument as kotlin.jvm.internal.Ref.ObjectRef<*>
                runCatching {
                    // The edition manager is fetched from the shared ReaderManagerInstance at run
                    // time. Errors go to ReaderManager.reportError, not NewsstandManager.
                    ReaderManagerInstance.getInstance().editionManager.get(edition, (callback.element as IContentManager.IContentProgressListener?))
                }.onFailure {
                    ReaderManager.reportError(
                        ContentException(
                            ContentException.Reason.EXCEPTION,
                            "PS_BasicContentAdapter",
                            it
                        )
                    )
                }
            }
            // This redraws only the adapter row at the packet's position. It is not wrapped, so
            // any exception here propagates out of run.
            26 -> {
                (this.target as BasicNewsstandAdapter).notifyItemChanged((this.argument as ArchiveDownloadPacket).position)
            }
            27 -> {
                val fragment = this.target as SettingsFragment
                val editionsToDelete = this.argument as List<*>
                runCatching {
                    // The current dialog is dismissed before the progress message is shown. dialog
                    // is then read again, so max and show apply to whichever dialog the fragment
                    // holds at that point.
                    fragment.dialog?.dismiss()
                    val message = fragment.getString(R.string.ps_settings_deleting_inProgress)
                    fragment.showProgressMessage(message, false)
                    // The progress maximum is the number of editions to delete, for example 3 for
                    // a list of three.
                    fragment.dialog?.max = editionsToDelete.size
                    fragment.dialog?.show()
                }.onFailure {
                    val exception = ContentException(
                        ContentException.Reason.EXCEPTION,
                        "SettingsFragment"
                    )
                    exception.setInternalException(it)
                    NewsstandManager.reportException(exception)
                }
            }
            28 -> {
                val fragment = this.target as UIBaseFragment
                val root = this.argument as View
                // Unlike the neighbouring inline cases, this call is not wrapped, so an exception
                // from setupSwipeRefresh leaves run.
                fragment.setupSwipeRefresh(root)
            }
            else -> {
                val view = this.target as AbstractLeadEditionView
                val text = this.argument as kotlin.jvm.internal.Ref.ObjectRef<*>
                runCatching {
                    // The title is set from the ObjectRef's current element. A null title view
                    // skips the assignment, and a non-CharSequence element is caught and reported
                    // under PSLeadEditionView.
                    view.mLeadEditionTitle?.text = text.element as CharSequence?
                }.onFailure {
                    val exception = ContentException(
                        ContentException.Reason.EXCEPTION,
                        "PSLeadEditionView"
                    )
                    exception.setInternalException(it)
                    NewsstandManager.reportException(exception)
                }
            }
        }
    }
}

/*
 * Packs one of eight deferred UI or listener calls into a single Runnable. The constructor stores
 * two objects and an integer, and a selects which call run makes. Each branch casts c and d to the
 * types that call needs and passes b along. If a caller pairs a with the wrong objects, the
 * mismatch surfaces as a ClassCastException only when run executes.
 */
package androidx.profileinstaller

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.sollario.psreadersdk.adapter.archive.PSArchiveAdapter
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.reader_sdk.fragment.page.edition.pdf.PdfPageFragment
import com.sollario.reader_sdk.util.PSUtils
import com.selrator.articles.ArticlesActivity
import com.evrerel.flagship.features.articles.models.ArticleModel

class a_2(val c: Any, val d: Any?, val b: Int, val a: Int) : Runnable {

    /**
     * This constructor stores the same fields, but takes the integer b before d so callers can
     * pass it second.
     */
    constructor(c: Any, b: Int, d: Any?, a: Int) : this(c, d, b, a)

    override fun run() {
        // Any a outside 0 to 6, including negative values, takes the popup branch.
        when (a) {
            0 -> {
                val writer = c as DeviceProfileWriter
                val obj = d
                val diagnostics = writer.b
                diagnostics.b(b, obj)
            }
            1 -> {
                val dispatcher = c as DrmSessionEventListener.EventDispatcher
                val drmSessionEventListener = d as DrmSessionEventListener
                drmSessionEventListener.onDrmSessionAcquired(dispatcher.windowIndex, dispatcher.mediaPeriodId)
                // Both listener overloads fire for the same window and media period, and only the
                // second receives b.
                drmSessionEventListener.onDrmSessionAcquired(dispatcher.windowIndex, dispatcher.mediaPeriodId, b)
            }
            2 -> {
                val holder = c as PSArchiveAdapter.DemoViewHolder
                val state = d as PSEditionManager.PSDownloadState
                try {
                    // Visibility 0 is View.VISIBLE, and each property is written only when its
                    // value differs.
                    if (holder.c.visibility != 0) {
                        holder.c.visibility = 0
                    }
                    // A QUEUED state switches to indeterminate display with progress reset to 0.
                    // Any other state shows b as determinate progress, e.g. b = 40 sets progress
                    // 40.
                    if (state == PSEditionManager.PSDownloadState.QUEUED) {
                        if (!holder.c.isIndeterminate) {
                            holder.c.isIndeterminate = true
                        }
                        holder.c.progress = 0
                    } else {
                        if (holder.c.isIndeterminate) {
                            holder.c.isIndeterminate = false
                        }
                        holder.c.progress = b
                    }
                } catch (e: Throwable) {
                    // Any failure while updating is wrapped with the adapter tag and reported,
                    // instead of propagating out of run.
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter")
                    exception.setInternalException(e)
                    ReaderManager.reportError(exception)
                }
            }
            3 -> BaseFragment.y(c as BaseFragment, d as View, b)
            4 -> PdfPageFragment.K(c as PdfPageFragment, b, d as List<Nothing>)
            5 -> PSUtils.a(c as Context, b, d as String)
            6 -> {
                val articlesActivity = c as ArticlesActivity
                val articleModel = d as ArticleModel
                articlesActivity.showArticle(b, articleModel)
            }
            else -> {
                val popupWindow = c as PopupWindow
                val activity = d as Activity
                // The window is anchored to the activity's root view, with b as its gravity and
                // zero x and y offsets.
                popupWindow.showAtLocation(activity.getWindow().getDecorView().getRootView(), b, 0, 0)
            }
        }
    }
}

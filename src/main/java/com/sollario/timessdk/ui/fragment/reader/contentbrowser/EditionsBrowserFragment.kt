package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import android.util.SparseArray
import android.view.View
import androidx.transition.EditionsResultCallback
import com.sollario.configlib.model.StyleSettings
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.activity.TemplateReaderActivity

/**
 * Browser of the editions (and their pullouts) the reader can switch to. The editions come from
 * the hosting reader activity.
 */
open class EditionsBrowserFragment : PSPageBrowserFragment<IBrowsable>() {

    /** Handles a tap on an edition of the browser. */
    interface EditionBrowserClickHandler

    /** The view the carousel steps are posted to. */
    val mContentView: View?
        get() = mImageCarouselView

    /** Pullouts opened before, per edition index. */
    var pulloutsByIndex: SparseArray<ArrayList<TemplatePullout>>? = SparseArray()

    /** Section of the pullout the reader shows, marked in the carousel. */
    var mPulloutSection: String? = null

    val carouselStyle: StyleSettings?
        get() = SdkManagerInstance.sdkManager?.config?.styling?.readerSettings?.editionBrowser

    override fun fetchContents() {
        try {
            val host = activity as? TemplateReaderActivity
            // Pages already loaded, or a host that is not a TemplateReaderActivity, use the base
            // fetch.
            if (mPages != null || host == null) {
                super.fetchContents()
                return
            }
            host.getEditionsForBrowser(EditionsResultCallback { editions ->
                val items = editions?.filterIsInstance<IBrowsable>() ?: emptyList()
                val root = mRootView
                // The result is posted to the root view to reach the UI thread, and dropped if the
                // fragment was detached by then. Without a root view, the list is only stored in
                // mPages.
                if (root != null) root.post { if (isAdded) obtainedPagesFromDB(items) } else mPages = items
            }).run()
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /** Moves the carousel to the item given. */
    fun stepTo(index: Int) {
        try {
            val carousel = mImageCarouselView ?: return
            val count = mPages?.size ?: 0
            // Out-of-range indexes are ignored, as is any index when there are no pages.
            if (index in 0 until count) carousel.scrollToSelectedChild(index, false)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    fun requestFocus() {
        mImageCarouselView?.requestFocus()
    }
}

package com.sollario.timessdk.ui.activity

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.transition.EditionsResultCallback
import com.sollario.configlib.model.ConfigModel
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.fragment.reader.IReader
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.MyContentBrowserFragment
import com.sollario.timessdk.util.IContentDelegate

/**
 * Reader container for template (published) editions: keeps the section, page or article still to
 * open, jumps within the edition shown, and gives its pages their content delegate.
 */
open class TemplateReaderActivity : ReaderContainerActivity() {

    companion object {
        private const val LOG_TAG = "TemplateReaderActivity"

        @JvmStatic
        fun getLogTag(): String = LOG_TAG

        @JvmStatic
        fun getReader(activity: TemplateReaderActivity?): IReader<out PageCollection>? = activity?.mReaderFragment

        @JvmStatic
        fun getHeaderNavBar(activity: TemplateReaderActivity?): PSNavigationBarView? = activity?.mHeaderNavBar

        /** Runs the activity's editions lookup for the browser on the calling thread. */
        @JvmStatic
        fun loadEditions(activity: TemplateReaderActivity, callback: EditionsResultCallback) {
            activity.getEditionsForBrowser(callback).run()
        }
    }

    val sdkManager: SdkManager?
        get() = SdkManagerInstance.sdkManager

    val config: ConfigModel?
        get() = sdkManager?.config

    /** Section, page number and article still to open in the edition being loaded. */
    var pendingSectionId: String? = null
    /**
     * -1 means no page is pending.
     */
    var pendingPageNum: Int = -1
    var pendingArticleGuid: String? = null

    var showingBookmarks = false
    var bookmarkReader: BookmarkReader? = null
    var isStandaloneShown = false

    var galleryImageBase64: String? = null
    var galleryImageBitmap: Bitmap? = null
    var videoImageBase64: String? = null
    var videoImageBitmap: Bitmap? = null

    /** The reader's content, moved aside while the menu drawer slides in. */
    val contentView: View?
        get() = findViewById(readerFragmentTarget)

    /** Edition and page context handed to every template page. */
    open val contentDelegate: IContentDelegate? = ContentDelegate(this)

    override fun getLayout(): Int {
        try {
            // With no config settings the overlay layout is used. If the check throws, the plain
            // layout is used.
            if (configSettings == null || configSettings.navbarOverlayMode)
                return R.layout.psreader_container_activity_overlay
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, LOG_TAG, t))
        }
        return R.layout.psreader_container_activity
    }

    /** Offsets a page's content by the header (top) or footer (bottom) bar that covers it. */
    fun getPageOffset(page: Any?, top: Boolean): Int {
        val bar: View? = if (top) mHeaderNavBar else mFooterNavBar
        // -1 when the bar is missing, INVISIBLE or GONE. Before layout, a visible bar's height is
        // 0.
        return if (bar != null && bar.visibility == View.VISIBLE) bar.height else -1
    }

    /** Applies a page action's parameters through the action manager, as the reader's own actions. */
    fun applyActionParams(params: HashMap<Action.ActionParam, Any>?) {
        try {
            val action = Action(Action.ActionName.OPEN_CUSTOM_VIEW, LOG_TAG)
            // Null params give an action with no parameters.
            params?.forEach { (key, value) -> action.addParam(key, value) }
            // Without a reader or action manager, the action is dropped.
            sdkManager?.readerManager?.actionManager?.notify(action)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, LOG_TAG, t))
        }
    }

    fun setVisibilityOfProgressView(visibility: Int) {
        // INVISIBLE and GONE both hide the progress bar.
        if (visibility == View.VISIBLE) showProgressBar() else hideProgressBar()
    }

    /** Shows a message the reader must acknowledge (offline, Wi-Fi only). */
    fun showToast(title: String?, message: String?) {
        try {
            // Showing a dialog on a finishing or destroyed activity throws, so nothing is shown
            // then.
            if (!isFinishing && !isDestroyed) {
                AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, LOG_TAG, t))
        }
    }

    /**
     * Opens the edition at the pullout or page given: the targets are kept as pending and, when the
     * reader already shows this edition, applied at once.
     */
    open fun openEdition(edition: PublishedEdition, pullout: TemplatePullout?, pageNum: Int) {
        try {
            // A target is only overwritten when one is given; otherwise an earlier pending target
            // stays.
            if (pullout != null) pendingSectionId = pullout.sectionid
            if (pageNum > -1) pendingPageNum = pageNum
            val reader = mReaderFragment
            // The edition matches by id or by edition guid. Any other edition leaves the targets
            // pending.
            if (reader != null && reader.pageCollection != null && (reader.pageCollection.id == edition.id || reader.pageCollection.editionGuid == edition.editionGuidValue)) {
                applyPendingTarget(reader)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, LOG_TAG, t))
        }
    }

    private fun applyPendingTarget(reader: IReader<out PageCollection>) {
        val sectionId = pendingSectionId
        val pageNum = pendingPageNum
        // Pending targets are cleared before the jump, so each one is applied at most once.
        pendingSectionId = null
        pendingPageNum = -1
        // A section wins over a page number, but only on a TemplateReader. On another reader, the
        // page is used instead.
        if (!sectionId.isNullOrEmpty() && reader is TemplateReader) {
            reader.requestedSectionId = sectionId
            reader.goToRequestedSection()
        } else if (pageNum > -1) {
            reader.goToPage(pageNum)
        }
    }

    /**
     * Another page or pullout picked in a browser. Here only the edition already shown is handled:
     * the reader jumps to the pullout's section or the page number.
     */
    open fun onPageBrowsed(pageBrowsed: IBrowsable?, pulloutBrowsed: TemplatePullout?, articlePnum: Int, async: Boolean) {
        try {
            // With no reader, nothing is stored and nothing moves.
            val reader = mReaderFragment ?: return
            if (pulloutBrowsed != null) pendingSectionId = pulloutBrowsed.sectionid
            if (articlePnum > -1) pendingPageNum = articlePnum
            applyPendingTarget(reader)
            // The progress view is hidden in a posted step, after the jump has been requested.
            mUiHandler.post { setVisibilityOfProgressView(View.GONE) }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, LOG_TAG, t))
        }
    }

    /** The editions the editions browser lists: by default those the SDK holds. */
    open fun getEditionsForBrowser(pickNextTemplate: EditionsResultCallback): Runnable {
        // The result is null when there is no SDK manager or no editions.
        return Runnable { pickNextTemplate.result(sdkManager?.published?.getEditions()?.allEditions) }
    }

    open fun createEditionsBrowserFragment(): EditionsBrowserFragment = EditionsBrowserFragment()

    open fun createMyContentBrowserFragment(): MyContentBrowserFragment = MyContentBrowserFragment()

    /** An edition (and pullout) picked in the editions browser is opened. */
    override fun handleAction(action: Action?): Boolean {
        try {
            val params = action?.params
            // Only OPEN_CUSTOM_VIEW actions for "SelectEdition" are taken here. The edition
            // travels in CUSTOM_ACTION_NAME.
            if (action?.name == Action.ActionName.OPEN_CUSTOM_VIEW && params != null
                && params[Action.ActionParam.CUSTOM_VIEW] == "SelectEdition"
            ) {
                val edition = params[Action.ActionParam.CUSTOM_ACTION_NAME] as? IBrowsable
                if (edition != null) {
                    // -1 adds no page, so a page that was already pending can still be used when
                    // the pullout gives no section.
                    onPageBrowsed(edition, params[Action.ActionParam.PULLOUT] as? TemplatePullout, -1, false)
                    return true
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, LOG_TAG, t))
        }
        // Other actions, and a selection with no edition or one that threw, go to the base
        // activity.
        return super.handleAction(action)
    }
}

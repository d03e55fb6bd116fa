/*
 * Adapts the PDF rear-cover page fragment for template pages. It keeps the root view's top and
 * bottom padding in step with values from the content delegate, and after each content delivery it
 * re-pads on the UI thread. On toolbar-change actions it compares the delegate's values with
 * cached header and footer numbers, and only when they differ does it post a debounced padding
 * update. It also swaps in a Puzzles-specific icon and title on connection errors, applies
 * double-tap settings and tints the progress bar. Most methods wrap their work in try/catch and
 * report failures through ReaderManager.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ProgressBar
import com.sollario.downloads.components.BaseError
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfRearCoverFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.util.IContentDelegate
import com.sollario.utilities.ColourUtils

class TemplatePdfRearCoverFragment : PSPdfRearCoverFragment() {

    /**
     * Supplies the page values and padding. When it is null, the cached values fall back to 0 and
     * the existing padding is kept.
     */
    var contentDelegate: IContentDelegate? = null

    /**
     * The last values from getPageNumber and getPageIndex, used by valuesChanged to detect a
     * toolbar change.
     */
    var cachedHeaderValue = 0
    var cachedFooterValue = 0

    /**
     * Returns true and updates the cache only when either value differs. For example, with 0/0
     * cached, new values 48/0 return true, and a second call with 48/0 returns false.
     */
    fun valuesChanged(page: TemplatePage): Boolean {
        try {
            val newHeaderValue = contentDelegate?.getPageNumber(page)?:0
            val newFooterValue = contentDelegate?.getPageIndex(page)?:0

            if(newHeaderValue != cachedHeaderValue || newFooterValue != cachedFooterValue){
                cachedHeaderValue = newHeaderValue
                cachedFooterValue = newFooterValue
                return true
            }
        } catch (e: Exception){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return false
    }

    /**
     * A single lambda instance, so that removeCallbacks can cancel a post of this same object that
     * is still pending.
     */
    val updatePaddingAction = { updatePadding() }

    /**
     * Refreshes the cache, then sets the top and bottom padding from findPageNumber and
     * findPageIndex. If the delegate returns null, the current padding is used instead.
     */
    fun updatePadding() {
        try {
            mContent?.apply {
                if (page is TemplatePage) {
                    val tmpPage = page as TemplatePage
                    // Refreshing the cache here stops valuesChanged from reporting the same state
                    // as a change again.
                    cachedHeaderValue = contentDelegate?.getPageNumber(tmpPage)?:0
                    cachedFooterValue = contentDelegate?.getPageIndex(tmpPage)?:0

                    mRootView?.apply {

                        val newHeaderValue = contentDelegate?.findPageNumber(tmpPage)?:paddingTop
                        val newFooterValue = contentDelegate?.findPageIndex(tmpPage)?:paddingBottom

                        // setPadding is called only when a value really changes, which avoids an
                        // extra layout request.
                        if(newHeaderValue != paddingTop || newFooterValue != paddingBottom) {
                            setPadding(paddingLeft, newHeaderValue, paddingRight, newFooterValue)
                        }
                    }
                }
            }
        } catch (e: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /** Shows the page's own error icon and text on the error card. */
    override fun onPageLoadFailed(ce: ContentException?) {
        super.onPageLoadFailed(ce)
        // With no exception or no error, only the base card behaviour applies.
        val error = ce?.error ?: return
        mErrorCardVH?.apply {
            // Each replacement is applied only when it is non-null, so other errors keep the base
            // icon and title.
            getErrorIcon(error)?.let { icon?.setImageDrawable(it) }
            translateException(error)?.let { cardTitleView?.text = it }
        }
    }

    /**
     * Returns the refresh icon only for a TemplatePage in the Puzzles section (case ignored) that
     * has a connection error. Otherwise it returns null, including when no context is attached.
     */
    fun getErrorIcon(error: BaseError): Drawable? {
        try {
            context?.apply {
                val tmpPage = mContent.page
                if(tmpPage is TemplatePage && ContentException.Reason.CONNECTION_ERROR == error){
                    if(tmpPage.section.equals("Puzzles", true)){
                        return getDrawable(com.sollario.reader_sdk.R.drawable.ic_refresh)
                    }
                }
            }
        } catch (e:Exception){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return null
    }

    override fun getPageTypeDef(): String {
        return "template"
    }

    override fun handleAction(action: Action?): Boolean {
        try {
            when(action?.name){
                // A pending update is removed before a new one is posted, so a burst of toolbar
                // changes leads to a single run 333 ms after the last change that altered the
                // values.
                Action.ActionName.TOOLBAR_CHANGED -> {
                    val page = mContent?.page
                    if(page is TemplatePage) {
                        if (valuesChanged(page)) {
                            mRootView?.apply {
                                removeCallbacks(updatePaddingAction)
                                postDelayed(updatePaddingAction, 333)
                            }
                        }
                    }
                }
                // Reacts only to the enableDoubleTap flag when it comes with a Boolean VALUE. Any
                // other value type is ignored.
                Action.ActionName.UPDATE_SETTING -> if (action.params.containsKey(Action.ActionParam.FLAG) && (action.params[Action.ActionParam.FLAG] as? String) == "enableDoubleTap") {
                    if (action.params.containsKey(Action.ActionParam.VALUE)) {
                        (action.params[Action.ActionParam.VALUE] as? Boolean)?.let {
                            mDoubleTapEnable = it
                            mPdfViewCtrl.setAllowDoubleTapZoom(mDoubleTapEnable)
                        }
                    }
                }
                else -> {}
            }
        } catch (ex:Exception){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }

        // The base class always receives the action as well, even after it was handled here or an
        // exception was caught.
        return super.handleAction(action)
    }

    override fun loadContent(listener: IContentManager.IContentListener<PageGroup>?) {
        // Wraps the caller's listener. Failures are passed straight through, without switching
        // thread.
        super.loadContent(object : IContentManager.IContentListener<PageGroup> {

            override fun deliverContent(content: PageGroup?) {
                // Delivery is moved onto the UI thread, and the page is then padded clear of the bars.
                PSThreadManager.getInstance().submitOnUiThread {
                    listener?.deliverContent(content)
                    updatePadding()
                }
            }

            override fun failed(e: ContentException?) {
                listener?.failed(e)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ReaderManagerInstance.getInstance()?.apply {
                actionManager?.apply {
                    // Removes this fragment from the action manager's observers when it is
                    // destroyed.
                    removeObserver(this@TemplatePdfRearCoverFragment)
                }
            }
        } catch (ex:Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    override fun showProgressBar() {
        super.showProgressBar()
        try {
            view?.findViewById<ProgressBar>(com.sollario.reader_sdk.R.id.progressBar)?.apply {
                // In dark mode both drawables are tinted white. Otherwise the configured brand
                // colour is used, but only when it is non-empty and parses to a non-zero value.
                if (SdkManagerInstance.sdkManager?.readerManager?.isDarkMode == true) {
                    indeterminateDrawable?.setColorFilter(
                        Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                    progressDrawable?.setColorFilter(
                        Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                } else if(SdkManagerInstance.sdkManager?.configModel?.app?.theme?.brandColor != null){
                    val strColour: String? = SdkManagerInstance.sdkManager?.configModel?.app?.theme?.brandColor
                    if (!TextUtils.isEmpty(strColour)) {
                        val iColour: Int = ColourUtils.parseColour(strColour)
                        if (iColour != 0) {
                            progressDrawable?.setColorFilter(iColour, PorterDuff.Mode.SRC_ATOP)
                            indeterminateDrawable?.setColorFilter(iColour, PorterDuff.Mode.SRC_ATOP)
                        }
                    }
                }
            }
        } catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Uses the same conditions as getErrorIcon and returns the puzzles error message, or null in
     * every other case.
     */
    fun translateException(error: BaseError?): String? {
        try {
            val tmpPage = mContent.page
            if(tmpPage is TemplatePage && ContentException.Reason.CONNECTION_ERROR == error){
                if(tmpPage.section.equals("Puzzles", true)){
                    return getString(com.dorbeza.R.string.puzzles_error_message)
                }
            }
        } catch (e:Exception){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return null
    }
}

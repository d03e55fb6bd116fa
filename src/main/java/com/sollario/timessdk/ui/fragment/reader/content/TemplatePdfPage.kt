package com.sollario.timessdk.ui.fragment.reader.content

import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfPageFragment
import com.sollario.timessdk.util.IContentDelegate

/**
 * Pads a template page's root view by the header and footer bars the content delegate reports, so
 * the bars don't cover the page. Without a delegate the padding stays as it is.
 */
internal fun applyDelegatePadding(root: View?, group: PageGroup?, delegate: IContentDelegate?) {
    // A failure here is reported instead of thrown, so the page still shows with the padding it
    // had.
    try {
        val page = group?.page as? TemplatePage ?: return
        root ?: return
        // Top padding comes from findPageNumber and bottom padding from findPageIndex. A missing
        // delegate or a null result keeps the current value.
        val top = delegate?.findPageNumber(page) ?: root.paddingTop
        val bottom = delegate?.findPageIndex(page) ?: root.paddingBottom
        // Padding is set only when a side changed, so an unchanged toolbar causes no new layout
        // pass.
        if (top != root.paddingTop || bottom != root.paddingBottom)
            root.setPadding(root.paddingLeft, top, root.paddingRight, bottom)
    } catch (t: Throwable) {
        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplatePdfPage", t))
    }
}

/** Single PDF page of a template edition (a replica page shown alone). */
open class TemplatePdfPage : PSPdfPageFragment() {

    var contentDelegate: IContentDelegate? = null

    override fun onResume() {
        super.onResume()
        // Applied again on resume because the bars may have changed while the page was off screen.
        applyDelegatePadding(mRootView, mContent, contentDelegate)
    }

    override fun handleAction(action: Action?): Boolean {
        // A toolbar change pads the page again before the base class handles the action.
        if (action?.name == Action.ActionName.TOOLBAR_CHANGED) applyDelegatePadding(mRootView, mContent, contentDelegate)
        return super.handleAction(action)
    }
}

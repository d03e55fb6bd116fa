package com.sollario.timessdk.ui.fragment.reader

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.reader.PSPdfReader
import com.sollario.timessdk.ui.activity.TemplateReaderActivity
import com.sollario.timessdk.ui.adapter.pages.SdkTemplatesPagesAdapter
import com.sollario.timessdk.util.IContentDelegate

/**
 * Reader of a template edition: a requested section (a pullout's section id) is opened once the
 * pages are there.
 */
open class TemplateReader : PSPdfReader() {

    companion object {
        /** Reloads the reader's content, e.g. after the edition was updated. */
        @JvmStatic
        fun refreshReader(reader: TemplateReader) {
            try {
                // Does nothing unless the reader is usable.
                if (reader.usable()) reader.loadContent(true)
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, reader.javaClass.simpleName, t))
            }
        }
    }

    /** Section to open when the pages are loaded; cleared once opened. */
    var requestedSectionId: String? = null

    /** The content delegate of the hosting template reader activity, if any. */
    open fun getContentDelegate(): IContentDelegate? = (activity as? TemplateReaderActivity)?.contentDelegate

    /** Template pages get the template page fragments. */
    override fun createPagesAdapter(): PagesAdapter = SdkTemplatesPagesAdapter(childFragmentManager, getContentDelegate())

    /** Index of the first page of the section (matched on its section or parent id), or -1. */
    fun findSectionIndex(sectionId: String?): Int {
        val groups = mPageGroups ?: return -1
        // A null or empty id matches no page.
        if (sectionId.isNullOrEmpty()) return -1
        for (i in groups.indices) {
            val page = groups[i]?.page as? TemplatePage ?: continue
            // Section and parent id compare ignoring case, the page id only exactly. The first
            // match in page order wins.
            if (sectionId.equals(page.section, true) || sectionId.equals(page.parentId, true) || sectionId == page.id)
                return i
        }
        return -1
    }

    /** Jumps to the requested section when the pages hold it; the request stays until then. */
    fun goToRequestedSection(): Boolean {
        try {
            val index = findSectionIndex(requestedSectionId)
            // The request is cleared only on a jump. While the section isn't found or the pager
            // has no adapter, it stays for doPostLoadPageJump.
            if (index > -1 && mViewPager != null && mViewPager.adapter != null) {
                requestedSectionId = null
                goToIndex(index)
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return false
    }

    override fun doPostLoadPageJump(): Int {
        if (!requestedSectionId.isNullOrEmpty() && goToRequestedSection()) {
            clearPostLoadPageJumpNum()
            // The section jump replaces the stored post-load page number, which is cleared so it
            // can't move the pager a second time.
            return mCurrentPageIndex
        }
        return super.doPostLoadPageJump()
    }
}

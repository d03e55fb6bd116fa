/*
 * Picks the page fragment the reader shows for each page group, from the page's template name, its
 * first advert's type and whether the page counts as PDF. Cover, rear cover and double-page
 * requests try a PDF-specific fragment first and otherwise go through getPageFragment.
 * getPageFragment falls back to the parent adapter when nothing matches. Each fragment built here
 * receives the same contentDelegate before it is returned. The arguments bundle also gets a
 * double-tap flag read from the SDK manager.
 */
package com.sollario.timessdk.ui.adapter.pages

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.util.DpsManipUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.content.SdkTemplatePageFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplateAdvertImage
import com.sollario.timessdk.ui.fragment.reader.content.TemplateAdvertPdf
import com.sollario.timessdk.ui.fragment.reader.content.TemplateDpsPageFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfCoverFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfPage
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfRearCoverFragment
import com.sollario.timessdk.util.IContentDelegate

open class SdkTemplatesPagesAdapter : PSPagesAdapter {

    /**
     * Handed to each fragment this adapter creates; null is passed on as is.
     */
    val contentDelegate: IContentDelegate?


    constructor(manager: FragmentManager, contentDelegate: IContentDelegate?) : super(manager) {
        this.contentDelegate = contentDelegate
    }

    /**
     * Open hook for generic template pages, so a subclass can change that fragment type without
     * copying the selection logic.
     */
    open fun createFragment(): PageFragment {
        val pageFragment = SdkTemplatePageFragment()
        pageFragment.contentDelegate = contentDelegate
        return pageFragment
    }

    /**
     * Any error while testing for a PDF page is logged and treated as "not PDF", so the normal
     * page path is used instead.
     */
    override fun getCoverPageFragment(pageGroup: PageGroup?): PageFragment {
        var mPageFragment: PageFragment? = null

        try {
            // The safe cast gives null for a missing group or a page that is not a TemplatePage,
            // and that null goes to isPdfPage.
            if (DpsManipUtils.isPdfPage(pageGroup?.page as? TemplatePage)) mPageFragment = TemplatePdfCoverFragment().apply {
                contentDelegate = this@SdkTemplatesPagesAdapter.contentDelegate
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // getPageFragment never returns null, so the !! below cannot fail.
        if (mPageFragment == null)
            mPageFragment = getPageFragment(pageGroup)
        return mPageFragment!!
    }

    /**
     * A spread gets the dual PDF fragment only when both halves are PDF template pages; otherwise
     * it is treated as a normal page.
     */
    override fun getDPSPageFragment(mContent: PageGroup?): PageFragment {
        var mPageFragment: PageFragment

        try {
            // If a half is not a TemplatePage, the hard cast throws, and the catch below hands the
            // spread to the parent adapter.
            if (mContent != null && mContent.isDualPage && DpsManipUtils.isPdfPage(mContent.left as TemplatePage) && DpsManipUtils.isPdfPage(mContent.right as TemplatePage)) {
                mPageFragment = TemplateDpsPageFragment()
                mPageFragment.contentDelegate = contentDelegate
            } else
                mPageFragment = getPageFragment(mContent)
        } catch (t: Throwable) {
            t.printStackTrace()
            // The fallback goes to the parent's own double-page fragment, not to getPageFragment.
            mPageFragment = super.getDPSPageFragment(mContent)
        }

        return mPageFragment
    }

    /**
     * Returns a template-specific fragment where one applies; any case left null, including
     * non-template pages, is decided by the parent.
     */
    override fun getPageFragment(mContent: PageGroup?): PageFragment {
        var mPageFragment: PageFragment? = null

        val mPage: BaseReaderPage? = mContent?.page

        if (mPage is TemplatePage) {
            when (mPage.originalTemplateName) {
                "advert",
                "pdf",
                "advert_pdf",
                "jpeg",
                "advert_html" -> {

                    val adverts = mPage.adverts

                    // With adverts, the first advert's type alone decides: "pdf" or "advert_pdf"
                    // gives the PDF advert fragment, "jpeg" the image fragment, anything else or a
                    // null entry the generic fragment. With no adverts, the advert, pdf and
                    // advert_pdf templates, or a page whose contentType is "pdf", still get the
                    // PDF advert fragment. For example, "jpeg" with an empty list and contentType
                    // "pdf" ends there, while "advert_html" with contentType "html" gets the
                    // generic fragment.
                    if (adverts != null && adverts.isNotEmpty()) {
                        val firstAdvert = adverts[0]

                        if (firstAdvert != null) {
                            when (firstAdvert.type) {
                                "advert_pdf", "pdf" -> {
                                    mPageFragment = TemplateAdvertPdf().apply {
                                        contentDelegate = this@SdkTemplatesPagesAdapter.contentDelegate
                                    }
                                }

                                "jpeg" -> {
                                    mPageFragment = TemplateAdvertImage().apply {
                                        contentDelegate = this@SdkTemplatesPagesAdapter.contentDelegate
                                    }
                                }

                                else -> {
                                    mPageFragment = createFragment()
                                }
                            }

                        } else
                            mPageFragment = createFragment()

                    } else if (mPage.originalTemplateName == "advert"
                         || mPage.originalTemplateName == "pdf"
                         || mPage.originalTemplateName == "advert_pdf"
                         || mPage.contentType == "pdf")
                    {
                        mPageFragment = TemplateAdvertPdf().apply {
                            contentDelegate = this@SdkTemplatesPagesAdapter.contentDelegate
                        }
                    } else
                        mPageFragment = createFragment()

                }

                "page_pdf",
                "replica_pdf_page" -> {
                    // The single-page PDF fragment is used for a non-dual group when fitToWidth is
                    // set, or for any group of exactly one page. Other cases stay null and go to
                    // the parent.
                    if ((mContent != null && (!mContent.isDualPage && fitToWidth))
                        || (mContent != null && mContent.pageCount == 1)
                    ) {
                        mPageFragment = TemplatePdfPage()
                        mPageFragment.contentDelegate = contentDelegate
                    }
                }

                else -> {
                    // Unlisted template names get the generic fragment only when pageType is
                    // "template"; everything else is left to the parent.
                    if (mPage.pageType == "template") {
                        mPageFragment = createFragment()
                    }
                }
            }
        }


        if (mPageFragment == null)
            mPageFragment = super.getPageFragment(mContent)


        return mPageFragment
    }


    /**
     * Mirrors getCoverPageFragment: a PDF check that fails or throws falls through to
     * getPageFragment.
     */
    override fun getRearCoverPageFragment(mContent: PageGroup?): PageFragment {
        var mPageFragment: PageFragment? = null

        try {
            if (DpsManipUtils.isPdfPage(mContent?.page as? TemplatePage)) mPageFragment = TemplatePdfRearCoverFragment().apply {
                contentDelegate = this@SdkTemplatesPagesAdapter.contentDelegate
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        if (mPageFragment == null)
            mPageFragment = getPageFragment(mContent)

        return mPageFragment!!
    }

    override fun putArguments(bundle: Bundle?, mContent: PageGroup?, position: Int) {
        super.putArguments(bundle, mContent, position)
        // With no SDK manager available, double tap is stored as disabled.
        bundle?.putBoolean("arg_doubletap", SdkManagerInstance.sdkManager?.doubleTapEnabled ?: false)
    }
}

/*
 * Swaps the fragment used for generic template pages to SdkPublishedTemplatePageFragment; every
 * other page choice is inherited from SdkTemplatesPagesAdapter.
 */
package com.sollario.timessdk.ui.adapter.pages

import androidx.fragment.app.FragmentManager
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.timessdk.ui.fragment.reader.content.SdkPublishedTemplatePageFragment
import com.sollario.timessdk.util.IContentDelegate

class SdkPublishedTemplatesPagesAdapter : SdkTemplatesPagesAdapter {

    constructor(manager: FragmentManager, contentDelegate: IContentDelegate?) : super(manager, contentDelegate)

    /**
     * Only the generic template fallbacks in the parent call this hook, so those pages alone
     * change type; the delegate is set just as the parent does.
     */
    override fun createFragment(): PageFragment {
        val pageFragment = SdkPublishedTemplatePageFragment()
        pageFragment.contentDelegate = contentDelegate
        return pageFragment
    }
}

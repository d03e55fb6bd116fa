package com.sollario.timessdk.ui.fragment.reader

import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.timessdk.ui.adapter.pages.SdkPublishedTemplatesPagesAdapter

/** Reader of a published edition (the edition downloaded through the SDK's published editions). */
open class PublishedTemplateReader : TemplateReader() {

    /**
     * Differs from TemplateReader only in the adapter. The delegate is null when the host isn't a
     * TemplateReaderActivity.
     */
    override fun createPagesAdapter(): PagesAdapter = SdkPublishedTemplatesPagesAdapter(childFragmentManager, getContentDelegate())
}

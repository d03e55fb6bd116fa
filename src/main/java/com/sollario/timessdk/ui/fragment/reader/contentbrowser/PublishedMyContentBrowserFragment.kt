package com.sollario.timessdk.ui.fragment.reader.contentbrowser

/** My-content browser of the published-edition reader; its pages are zipped edition content. */
open class PublishedMyContentBrowserFragment : MyContentBrowserFragment() {
    init {
        // Set at construction, so every instance treats its pages as zipped.
        mIsZipped = true
    }
}

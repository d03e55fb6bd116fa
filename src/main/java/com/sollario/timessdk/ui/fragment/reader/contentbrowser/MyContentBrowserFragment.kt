package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment

/** Browser of the reader's own content (bookmarked pages). */
open class MyContentBrowserFragment : PSPageBrowserFragment<IBrowsable>()

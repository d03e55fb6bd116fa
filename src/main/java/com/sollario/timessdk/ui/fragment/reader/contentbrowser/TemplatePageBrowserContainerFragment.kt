package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import androidx.fragment.app.Fragment

/** Holds the page browsers of a template edition; [onPageBrowserAdded] sets up each browser added. */
open class TemplatePageBrowserContainerFragment : Fragment() {

    /**
     * Does nothing here; a subclass overrides it to set up each browser.
     */
    open fun onPageBrowserAdded(tmpBrowser: TemplatePageBrowserFragment) {
    }
}

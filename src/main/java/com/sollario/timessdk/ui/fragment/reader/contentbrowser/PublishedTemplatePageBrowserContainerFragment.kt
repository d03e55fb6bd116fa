/*
 * After the base handling of each added page browser, this container marks any
 * PublishedPageBrowserFragment as zipped.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser

class PublishedTemplatePageBrowserContainerFragment : TemplatePageBrowserContainerFragment() {

    override fun onPageBrowserAdded(tmpBrowser: TemplatePageBrowserFragment) {
        super.onPageBrowserAdded(tmpBrowser)
        if(tmpBrowser is PublishedPageBrowserFragment){
            tmpBrowser.setIsZipped(true)
        }
    }

}

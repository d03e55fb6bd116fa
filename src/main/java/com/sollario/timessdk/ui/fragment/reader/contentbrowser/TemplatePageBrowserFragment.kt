/*
 * Applies the page-browser style from the SDK config to the carousel after the base class has set
 * up the views. An error while styling is reported rather than thrown.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.widget.carousel.TemplateCarouselView

/** Page browser of a template edition: its carousel takes the page-browser style of the SDK's config. */
open class TemplatePageBrowserFragment : PSPageBrowserFragment<IBrowsable>() {

    override fun setupViews(view: View) {
        super.setupViews(view)
        // Only a TemplateCarouselView is styled. If the manager, config or setting is missing,
        // setStyle is still called, with null.
        try {
            (mImageCarouselView as? TemplateCarouselView)
                ?.setStyle(SdkManagerInstance.sdkManager?.config?.styling?.readerSettings?.pageBrowser)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
}

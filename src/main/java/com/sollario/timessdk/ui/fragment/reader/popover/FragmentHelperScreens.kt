/*
 * Hosts the helper-screen slider: loadContent takes the app's helper screens from the config
 * model, passes them to a gallery adapter on the inherited view pager and opens it at initialPage.
 * onPageChanged recolours the dot progress bar.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.graphics.Color
import android.view.View
import com.dorbeza.R
import com.sollario.configlib.model.HelperScreen
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.adapter.gallery.HelperScreenGalleryAdapter
import com.sollario.timessdk.ui.fragment.reader.StandaloneContentFragment

class FragmentHelperScreens: StandaloneContentFragment() {
    var screens:List<HelperScreen>? = null

    override fun getLayout(): Int {
        return R.layout.fragment_reader_helperscreens
    }

    override fun loadContent() {
        try {
            SdkManagerInstance.sdkManager?.configModel?.app?.helperScreens?.run {
                // A null or empty list leaves the pager without an adapter and skips both
                // onPageChanged and finishLoading.
                if (size > 0) {
                    screens = this

                    //Setup the slider items.
                    val inst = HelperScreenGalleryAdapter(childFragmentManager, this, 1)
                    adapter = inst
                    viewPager?.adapter = inst
                    viewPager?.currentItem = initialPage ?: 0

                    // With more than one screen, the opening page is reported through
                    // onPageChanged, so three screens and initialPage 2 give onPageChanged(3, 2);
                    // a single screen calls finishLoading instead.
                    if (size > 1) {
                        onPageChanged(
                            size,
                            viewPager?.currentItem ?: 0
                        )
                    } else {
                        finishLoading()
                    }
                }
            }
        } catch (T: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName, T))
        }
    }

    override fun onPageChanged(pageCount: Int, position: Int) {
        super.onPageChanged(pageCount, position)
        try {
            // Set after super on each page change, so it overrides any highlight colour the
            // superclass applies.
            dotProgressBar?.setDotHighlightColour(Color.BLACK)
        } catch (T: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName, T))
        }
    }

    override fun setupViews(view: View?) {
        super.setupViews(view)
        ReaderManagerInstance.getInstance().stylingManager?.applyBackgroundColor(view, "reader_primary")
    }
}

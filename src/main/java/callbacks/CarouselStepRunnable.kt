package callbacks

import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment

/** Posted step of the editions browser's carousel: moves it to the item given. */
class CarouselStepRunnable(private val fragment: EditionsBrowserFragment, private val index: Int) : Runnable {
    override fun run() {
        // The step is dropped if the fragment was detached before the post ran.
        if (fragment.isAdded) fragment.stepTo(index)
    }
}

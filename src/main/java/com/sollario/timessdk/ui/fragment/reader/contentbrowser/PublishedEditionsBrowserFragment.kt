/*
 * Builds the carousel model for published editions and turns carousel taps into an open-edition
 * action. loadContent copies each page in mPages into a PageBrowserPage and nests a
 * PublishedEdition's pullouts under it as sub-pages. Pullouts recorded in the "previouslyOpened"
 * preferences go into the lists of pulloutsByIndex. It then hands everything to the carousel and
 * schedules step and focus runnables. onIndexClickedListener reads the carousel items back and
 * maps the chosen item to its source page and pullout through the id and meta fields written
 * during loading, then notifies the action manager. Both methods report any throwable as a
 * ContentException instead of propagating it.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import android.content.Context
import android.content.SharedPreferences
import android.util.SparseArray
import android.view.View
import callbacks.CarouselStepRunnable
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.ui.widget.carousel.TemplateCarouselView
import com.sollario.timessdk.ui.widget.carousel.TemplateEditionCarouselView

/**
 * Edition Browser fragment used for [com.sollario.timessdk.data.model.PublishedEdition]. Shows the
 * covers of pullouts with the main issue when loading.
 */
open class PublishedEditionsBrowserFragment : EditionsBrowserFragment() {

    final override fun loadContent() {
        try {
            val pages = mPages
            val carousel = mImageCarouselView
            if (pages != null && carousel != null) {
                // Posted to the content view's queue, so this first step runs later, not inside
                // this method.
                mContentView?.post(CarouselStepRunnable(this@PublishedEditionsBrowserFragment, DEFAULT_INDEX))
                carousel.setUsePageDisplayName(true)
                (carousel as? TemplateCarouselView)?.setStyle(carouselStyle)
                (carousel as? TemplateCarouselView)?.setApplyHeadlineResize(false)
                (carousel as? TemplateCarouselView)?.setShowPageTitles(true)
                val numEditions = pages.size
                val editions: ArrayList<PageBrowserPage> = ArrayList(numEditions)
                // mSections is reset to an empty list on every load, reusing the existing list
                // when there is one.
                if (mSections != null) {
                    mSections!!.clear()
                } else {
                    mSections = ArrayList()
                }
                // Matching pullouts are appended to the list stored at the edition's index. An
                // index with no list gets nothing, because the get result is used through a safe
                // call.
                val previouslyOpened: SparseArray<ArrayList<TemplatePullout>>? = pulloutsByIndex
                val context: Context? = context
                // Null when the fragment has no context, in which case no pullout is marked as
                // previously opened.
                val preferences: SharedPreferences? = context?.getSharedPreferences("previouslyOpened", Context.MODE_PRIVATE)
                for (i in 0 until numEditions) {

                    val from = pages[i]

                    val edition = PageBrowserPage()
                    edition.id = from.id
                    edition.date = SdkManagerInstance.sdkManager?.formatDate(from.getDate())
                    edition.name = from.name
                    edition.displayName = from.name
                    edition.url = from.image
                    edition.isEncrypted = from.isEncrypted
                    // number is the position in mPages, so the first edition gets 0.
                    edition.number = i
                    editions.add(edition)

                    var pulloutsToShow: ArrayList<TemplatePullout>?
                    if (from is PublishedEdition) {
                        val currEdition = from
                        val pullouts = currEdition.pullouts
                        var numPullouts = pullouts?.size ?: 0
                        if (numPullouts > 0) {
                            edition.subPages = ArrayList()
                            for (j in 0 until numPullouts) {
                                // Null entries are skipped, but j still advances, so later
                                // pullouts keep numbers based on their original position.
                                val pullout = pullouts!![j] ?: continue
                                val page = PageBrowserPage()
                                page.id = pullout.editionGuid
                                // meta carries the pullout's sectionid, which
                                // onIndexClickedListener uses to find the pullout again.
                                page.meta = pullout.sectionid
                                // The pullout's name also fills the date slot.
                                page.date = pullout.name
                                page.name = pullout.name
                                page.displayName = pullout.name
                                page.url = pullout.thumbnail
                                page.isEncrypted = pullout.isEncrypted
                                // Numbered from the parent's index: for edition i = 2, pullouts j
                                // = 0 and 1 get 3 and 4.
                                page.number = i + j + 1
                                edition.subPages.add(page)
                                // The key joins the pullout's edition guid and name. Only its
                                // presence in the preferences is checked, not its stored value.
                                val key = PSUtils.insertSeparator(pullout.editionGuid, pullout.name)
                                if (preferences != null && preferences.contains(key)) {
                                    pulloutsToShow = previouslyOpened?.get(i)
                                    pulloutsToShow?.add(pullout)
                                }
                            }
                            edition.subPages?.trimToSize()
                        }
                    }

                }

                editions.trimToSize()

                carousel.setCurrentPage(mStartPage)
                carousel.items = editions
                // Only the edition carousel receives the previously opened map and the pullout
                // section.
                if (carousel is TemplateEditionCarouselView) {
                    carousel.setPreviouslyOpened(previouslyOpened)
                    carousel.setPulloutSection(mPulloutSection)
                }
                mRootView.visibility = View.VISIBLE
                // A start page past the first one posts a second step, to index DEFAULT_INDEX + 1.
                if (mStartPage > DEFAULT_INDEX) {
                    carousel.post(CarouselStepRunnable(this@PublishedEditionsBrowserFragment, DEFAULT_INDEX + 1))
                }
                // Focus is requested a second later, and only while the fragment is still added,
                // since it may have been detached by then.
                carousel.postDelayed({
                    if (isAdded) {
                        requestFocus()
                    }
                }, 1000)
            }
        } catch (e: Throwable) {
            // Any failure, including a cast or index error, is reported rather than thrown.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    /**
     * A position above -1 selects a top-level carousel item by index; otherwise the item comes
     * from the view's tag_itemConfig tag. An out-of-range position throws and is reported by the
     * catch.
     */
    final override fun onIndexClickedListener(view: View?, position: Int) {
        try {
            val editions = mImageCarouselView?.getItems()
            if (!editions.isNullOrEmpty()) {
                val publication: PageBrowserPage? =
                    if (position > -1) editions[position] else view?.getTag(R.id.tag_itemConfig) as? PageBrowserPage
                if (publication != null) {
                    val editionGuid = publication.id
                    val pulloutGuid = publication.meta
                    val publications = mPages
                    // The source is the first mPages entry whose id equals the item's id; null if
                    // none matches.
                    val sourcePage = publications.firstOrNull { it.id == editionGuid }
                    var pullout: TemplatePullout? = null
                    if (sourcePage is PublishedEdition) {
                        // For a pullout item meta holds its sectionid, so this finds that pullout.
                        // pullout stays null when sourcePage is not a PublishedEdition or nothing
                        // matches.
                        pullout = sourcePage.pullouts?.firstOrNull { it?.sectionid == pulloutGuid }
                    }
                    val values: Action =
                        Action(Action.ActionName.OPEN_CUSTOM_VIEW, this.javaClass.simpleName)
                    SdkManagerInstance.sdkManager?.readerManager?.actionManager?.addDefaultParams(
                        values
                    )
                    values.addParam(Action.ActionParam.CUSTOM_VIEW, "SelectEdition")
                    // The source page and the pullout are both passed even when null.
                    values.addParam(Action.ActionParam.CUSTOM_ACTION_NAME, sourcePage)
                    values.addParam(Action.ActionParam.PULLOUT, pullout)
                    ReaderManagerInstance.getInstance().actionManager.notify(values)
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    companion object {
        /**
         * Carousel index of the first step posted on load.
         */
        const val DEFAULT_INDEX = 0
    }
}

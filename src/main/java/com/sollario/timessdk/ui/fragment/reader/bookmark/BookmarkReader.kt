package com.sollario.timessdk.ui.fragment.reader.bookmark

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.reader.tasks.BookmarkReaderTask
import com.dorbeza.R
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.ui.activity.TemplateReaderActivity
import com.sollario.timessdk.util.IContentDelegate

/**
 * Reader of bookmarked template pages: the subclass loads [pages] ([loadContentFromDb]) once the views
 * are set up, then [loadContent] shows them in a pager at [selectedPageId] ([BookmarkReaderTask] mode 2).
 */
open class BookmarkReader : BaseFragment() {

    var pages: MutableList<BaseReaderPage>? = null
    var contentLoaded = false
    var selectedPageId: String? = null
    var currentPage: TemplatePage? = null

    /** The bookmarked page shown. */
    val templatePage: TemplatePage? get() = currentPage

    var viewPager: ViewPager? = null
    var pagesAdapter: PagesAdapter? = null
    var loaderView: View? = null
    var progressView: View? = null

    /** The content delegate of the hosting template reader activity, handed to the pages. */
    val adapterConfig: IContentDelegate? get() = (activity as? TemplateReaderActivity)?.contentDelegate

    override fun getLayout(): Int = R.layout.fragment_bookmark_reader

    override fun setupViews(view: View?) {
        super.setupViews(view)
        viewPager = view?.findViewById(R.id.viewPager)
        loaderView = view?.findViewById(R.id.bookmarkReader_loader)
        progressView = view?.findViewById(R.id.bookmarkReader_progress)
    }

    override fun doPostOnCreateView(verdict: Boolean) {
        super.doPostOnCreateView(verdict)
        loadContentFromDb()
    }

    open fun loadContentFromDb() {}

    /** Shows [pages] in the pager. */
    open fun loadContent() {
        // Posted rather than run: it runs later on the UI handler, and never when mUIHandler is
        // null.
        mUIHandler?.post(BookmarkReaderTask(this, 2))
    }

    open fun clearContent() {
        // contentLoaded and selectedPageId keep their values.
        pages = null
        currentPage = null
    }

    open fun showEmptyState() {
        mUIHandler?.post(BookmarkReaderTask(this, 1))
    }

    /** Hook for the params of the shown page's edition on an action the reader sends. */
    open fun addEditionParams(action: Action?) {}

    fun prepareViews() {
        // Old listeners are dropped first, so repeated calls don't fire onPageSelected more than
        // once per change.
        viewPager?.clearOnPageChangeListeners()
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = this@BookmarkReader.onPageSelected(position)
        })
    }

    open fun onPageSelected(position: Int) {
        // A position out of range or a page that isn't a TemplatePage sets both currentPage and
        // selectedPageId to null.
        currentPage = pages?.getOrNull(position) as? TemplatePage
        selectedPageId = currentPage?.id
    }

    open fun onPagesLoaded() {
        contentLoaded = true
        // Same task mode as showEmptyState, but run at once on the calling thread instead of
        // posted.
        BookmarkReaderTask(this, 1).run()
    }
}

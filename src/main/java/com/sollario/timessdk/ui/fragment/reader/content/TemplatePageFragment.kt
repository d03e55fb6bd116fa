package com.sollario.timessdk.ui.fragment.reader.content

import android.view.View
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.SimpleContent
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment
import com.sollario.timessdk.util.IContentDelegate
import org.json.JSONArray
import org.json.JSONObject

/**
 * Page of a template edition: the page's HTML file is fetched, filled in with the edition's values and
 * shown in a web view fragment. Steps: [loadContent] → [showPage] → [loadTemplate] (page file fetched
 * by [templateRunnable], then [TemplateLoadRunnable] mode 0) → [loadEdition] → [prepareContent] →
 * [prepareEdition] → [displayTemplate].
 */
open class TemplatePageFragment : PopupPageFragment() {

    var contentDelegate: IContentDelegate? = null
    var isPrinting = false

    /** The page shown, set by [showPage]. */
    lateinit var page: TemplatePage
    /**
     * Null until showPage runs; reading page before then throws.
     */
    val templatePage: TemplatePage? get() = if (::page.isInitialized) page else null

    /** The page file's HTML, as fetched. */
    var pageHtml: String? = null

    /** The HTML being filled in for display. */
    var html: String? = null

    var articles: List<TemplateArticle>? = null
    /**
     * A single array for the fragment: onArticleImagesDownloaded puts this same instance into each
     * article's JSON.
     */
    val articleImages = JSONArray()
    /**
     * Images still to settle. The images step fires only when this reaches exactly 0; a count
     * already at 0 drops to -1 and doesn't fire.
     */
    var pendingImageCount = 0
    var fontScale = 1.0f

    var startTime = 0L
    var loadStartTime = 0L

    val readerManager: ReaderManager? get() = ReaderManagerInstance.getInstance()

    /** The view handed to the sharing manager. */
    val sharingConfig: View? get() = mRootView

    val webFragment: PopupWebViewFragment get() = mWebViewFragment

    /** Fetches the page file (background thread), then fills it in on the UI thread. */
    val templateRunnable = Runnable {
        // Before showPage has set a page there is nothing to fetch.
        val page = templatePage ?: return@Runnable
        try {
            readerManager?.contentManager?.getPageContent(page, object : IContentManager.IContentListener<SimpleContent<*>> {
                override fun deliverContent(content: SimpleContent<*>?) {
                    page.pageContent = content
                    // The content is stored on the page before the UI-thread step is queued.
                    PSThreadManager.getInstance().submitOnUiThread(TemplateLoadRunnable(this@TemplatePageFragment, 0))
                }

                override fun failed(ex: ContentException?) {
                    // Checked on the UI thread, since the fragment may be gone by the time the
                    // fetch fails.
                    PSThreadManager.getInstance().submitOnUiThread { if (usable()) onPageLoadFailed(ex) }
                }
            })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, logTag(), t))
        }
    }

    override fun loadContent() {
        try {
            startTime = System.currentTimeMillis()
            loadContent(object : IContentManager.IContentListener<PageGroup> {
                override fun deliverContent(content: PageGroup?) {
                    PSThreadManager.getInstance().submitOnUiThread {
                        // Runs on the UI thread and only while usable. A page of another type
                        // reaches showPage as null and fails with INVALID_PAGES.
                        if (usable()) showPage(content?.page as? TemplatePage, content?.page?.id)
                    }
                }

                override fun failed(ex: ContentException?) {
                    onPageLoadFailed(ex)
                }
            })
        } catch (t: Throwable) {
            onPageLoadFailed(t)
        }
    }

    /** Shows [page]: pads it clear of the reader's bars, loads its articles and its template. */
    open fun showPage(page: TemplatePage?, pageName: String?) {
        if (page == null) {
            onPageLoadFailed(ContentException(ContentException.Reason.INVALID_PAGES, logTag()))
            return
        }
        // Set first: templatePage is null until here.
        this.page = page
        updateInsets()
        val guids = page.articles?.mapNotNull { it.articleGuid }
        // Articles without a GUID are left out. When none remain, no database lookup is made, and
        // the template still loads.
        if (!guids.isNullOrEmpty())
            readerManager?.contentManager?.getTemplateArticlesFromDb(guids, ContentOptions(), ArticlesLoadCallback(this))
        loadTemplate()
    }

    open fun loadTemplate() {
        // Mode 1 runs here on the calling thread. Mode 0 is queued once the page file arrives.
        TemplateLoadRunnable(this, 1).run()
    }

    /** Pads the page clear of the header and footer bars the content delegate reports. */
    open fun updateInsets() {
        applyDelegatePadding(mRootView, mContent, contentDelegate)
    }

    open fun showArticles() {
        templatePage?.fullArticles = articles
    }

    open fun getEditionName(): String = contentDelegate?.getEditionName() ?: ""

    open fun getArchiveName(): String = contentDelegate?.getArchiveName() ?: ""

    /** Fills in the page in two steps: [prepareContent] here, [prepareEdition] on a background thread. */
    fun loadEdition(router: TemplateGenerationListener, edition: TemplateEdition?) {
        TemplatePageRunnable(this, edition, router, 0).run()
    }

    open fun prepareContent() {
        html = pageHtml
    }

    /** Hands the filled-in HTML to [router]. */
    open fun prepareEdition(router: TemplateGenerationListener, edition: TemplateEdition?) {
        val page = templatePage ?: return
        // Nothing is sent when no page is set or html is null.
        router.templateGenerated(page, html ?: return)
    }

    /** Shows [renderedContent] in a new web view fragment in the page's container. */
    open fun displayTemplate(page: TemplatePage, renderedContent: String) {
        PSThreadManager.getInstance().submitOnUiThread {
            try {
                if (usable()) {
                    loadStartTime = System.currentTimeMillis()
                    // A new web view fragment each time; replace drops any previous one in
                    // webViewContainer.
                    mWebViewFragment = getWebViewFragment()
                    mWebViewFragment.arguments = getWebViewArgs(mContent, renderedContent)
                    mWebViewFragment.setWebViewLoadListener(WebViewLoadingCallback(this))
                    mWebViewFragment.setWebViewContentLoadListener(WebViewPageLoadingCallback(this, page))
                    mWebViewFragment.setArticleInteractionListener(ArticleInteractionCallback(this, page))
                    (mWebViewFragment as? TemplateWebViewFragment)?.clickListener = LinkClickCallback(this)
                    childFragmentManager.beginTransaction().replace(R.id.webViewContainer, mWebViewFragment).commit()
                }
            } catch (t: Throwable) {
                onPageLoadFailed(t)
            }
        }
    }

    /** Applies [fontScale] to the page's text. */
    open fun applyFontScale() {
        // textZoom is a whole percentage: fontScale 1.25 gives 125, and any fraction below 1 is
        // cut off.
        mWebViewFragment?.webView?.settings?.textZoom = (fontScale * 100).toInt()
    }

    /** A message from the page's script; a page number goes to that page. */
    open fun onJsMessage(actionString: String?, nValue: Int?) {
        // Only a whole-number action string moves the reader. Anything else is ignored, and nValue
        // is never read.
        val number = actionString?.toIntOrNull() ?: return
        readerManager?.actionManager?.notify(Action(Action.ActionName.GOTOPAGE, logTag(), Action.ActionParam.PAGE_NUM, number))
    }

    open fun onLinkClick(action: String?, id: Int?) {
        onJsMessage(action, id)
    }

    /** An article image without a cache hash has nothing to fetch: it only counts as settled. */
    open fun downloadArticleImage(imageHash: String?, imageCaption: String?, imageCredit: String?, isAdvert: Boolean,
                                  hasVideoIcon: Boolean, articleJsonItem: JSONObject?, callbackRouter: TemplateGenerationListener?) {
        // Decremented before the check, so the call that brings the count to 0 is the one that
        // triggers the step.
        pendingImageCount--
        if (pendingImageCount == 0) onArticleImagesDownloaded(callbackRouter, articleJsonItem)
    }

    /** All images of an article are in: they go into the article's JSON and the page is shown again. */
    open fun onArticleImagesDownloaded(callback: TemplateGenerationListener?, articleJson: JSONObject?) {
        // put replaces any images key already in the article's JSON. A null article JSON skips
        // only that step, and the page is still handed on.
        articleJson?.put("images", articleImages)
        val page = templatePage ?: return
        callback?.templateGenerated(page, html ?: return)
    }

    companion object {
        @JvmStatic
        fun logTag(): String = "TemplatePageFragment"

        /** Second step of [loadEdition], on a background thread. */
        @JvmStatic
        fun loadEdition(fragment: TemplatePageFragment, edition: TemplateEdition?, callback: TemplateGenerationListener) {
            // Only hands the filled-in HTML on through prepareEdition; nothing is generated here.
            fragment.prepareEdition(callback, edition)
        }
    }
}

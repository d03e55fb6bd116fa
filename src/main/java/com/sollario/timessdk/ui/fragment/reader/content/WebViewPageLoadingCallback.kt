/*
 * Finishes loading a template page in the fragment's web view. On success it logs the elapsed
 * time, switches article templates to paged layout through injected JavaScript and calls
 * onPageContentLoaded with the page it was built for. On failure it hides the progress bar and
 * still calls onPageContentLoaded. The attached fragment therefore continues either way.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.LoadingCallback
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.util.Consts

internal class WebViewPageLoadingCallback(private val fragment: TemplatePageFragment, private val page: TemplatePage?) : LoadingCallback {

    override fun loaded(secondaryWebView: Boolean) {
        try{
            // This log runs before the isAdded check, so it also appears for a detached fragment.
            Log.d("Marvin","${fragment.loadStartTime} Time to finishLoadWebViewContent: ${(System.currentTimeMillis()) - fragment.loadStartTime}")
            if(fragment.isAdded){
                // Lay out article templates as horizontal pages
                if ("templateArticle".equals(fragment.templatePage?.originalTemplateName, ignoreCase = true)) {
                    // The first URL only defines initialize(), which sets the body's overflow to
                    // -webkit-paged-x; the second runs it, so the order matters.
                    fragment.webFragment.webView.loadUrl("javascript:function initialize() { var d = document.getElementsByTagName('body')[0];d.style.overflow = '-webkit-paged-x';}")
                    fragment.webFragment.webView.loadUrl("javascript:initialize()")
                }
                // The page is passed on as given and may be null.
                fragment.onPageContentLoaded(page)
            }
            else if (Consts.isDebug)
                Exception("NotAdded()").printStackTrace()
        }
        catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplatePageFragment", ex))
        }
    }

    override fun failed(ex: ContentException) {
        try{
            if(fragment.isAdded){
                // On failure the progress bar is hidden here and the exception itself is not
                // reported to ReaderManager.
                fragment.hideProgressBar()
                fragment.onPageContentLoaded(page)
            }
        }
        catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplatePageFragment", ex))
        }
    }

}

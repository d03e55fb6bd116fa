/*
 * Stores the template articles loaded for the fragment and asks the fragment to show them; load
 * failures are only passed on to error reporting.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.util.Consts

internal class ArticlesLoadCallback(private val fragment: TemplatePageFragment) : IContentManager.IContentListListener<List<TemplateArticle>?> {

    override fun deliverContent(iContents: List<TemplateArticle>?) {
        try{
            // A null list leaves the current articles and display as they are, and only prints a
            // marker trace when Consts.isDebug is set. An empty list is still stored and shown.
            if(iContents != null){
                fragment.articles = iContents
                fragment.showArticles()
            }
            else if (Consts.isDebug)
                Exception("NoArticles()").printStackTrace()
        }
        catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplatePageFragment", ex))
        }
    }

    override fun failed(ex: ContentException) {
        ReaderManager.reportError(ex)
    }

}

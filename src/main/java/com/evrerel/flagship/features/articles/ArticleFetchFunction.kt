/*
 * Adapts an article manager into an Rx mapping function that fetches the article at one fixed URL;
 * a null manager throws.
 */
package com.evrerel.flagship.features.articles

import com.evrerel.flagship.features.articles.models.ArticleModel
import rx.Observable
import rx.functions.Func1

class ArticleFetchFunction(private val url: String) :
    Func1<ArticleManager?, Observable<ArticleModel>> {

    override fun call(articleManager: ArticleManager?): Observable<ArticleModel> {
        @Suppress("UNCHECKED_CAST")
        return articleManager!!.fetchArticle(true, url, true) as Observable<ArticleModel>
    }
}

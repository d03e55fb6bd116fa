/*
 * Receives fetched articles and hands each to ArticlesFragment.updateLiveBlogContent, logging
 * instead of propagating any exception it throws; source errors are logged under the same tag, and
 * completion does nothing.
 */
package com.evrerel.flagship.features.articles

import android.util.Log
import com.evrerel.flagship.features.articles.models.ArticleModel
import rx.Subscriber

class ArticlesFragmentSubscriber(private val fragment: ArticlesFragment) :
    Subscriber<ArticleModel>() {

    override fun onCompleted() {

    }

    override fun onError(e: Throwable) {
        Log.e(
            "ArticlesFragment.fragmentTag",
            "getArticleOnErrorException", e
        )
    }

    override fun onNext(t: ArticleModel) {
        try {
            fragment.updateLiveBlogContent(t)
        } catch (e: Exception) {
            Log.e(
                "ArticlesFragment.fragmentTag",
                "updateLiveBlogContentException", e
            )
        }
    }
}

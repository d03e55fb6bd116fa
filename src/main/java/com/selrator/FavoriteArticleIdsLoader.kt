/*
 * Fetches the user's FAVORITE article statuses from the article manager and flattens them through
 * ArticleIdSetCollector into one set of ids.
 */
package com.selrator

import com.evrerel.flagship.features.articles.ArticleManager
import com.evrerel.flagship.features.articles.models.UserArticleStatus
import rx.Observable
import rx.functions.Func1

internal class FavoriteArticleIdsLoader : Func1<ArticleManager, Observable<Set<String>>> {
    override fun call(articleManager: ArticleManager): Observable<Set<String>> {
        return (articleManager.getUserArticles(UserArticleStatus.Type.FAVORITE) as Observable<List<UserArticleStatus>>).flatMap(ArticleIdSetCollector())
    }
}

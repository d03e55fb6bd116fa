/*
 * Maps a list of user article statuses to an Observable that emits, once, the set of their article
 * ids.
 */
package com.selrator

import com.evrerel.flagship.features.articles.models.UserArticleStatus
import rx.Observable
import rx.functions.Func1

internal class ArticleIdSetCollector : Func1<List<UserArticleStatus>, Observable<Set<String>>> {
    override fun call(userArticleStatuses: List<UserArticleStatus>): Observable<Set<String>> {
        // Duplicate ids collapse into one entry; an empty list emits an empty set.
        val idSet: MutableSet<String> = HashSet()
        for (status in userArticleStatuses) {
            idSet.add(status.articleId)
        }
        return Observable.just(idSet)
    }
}

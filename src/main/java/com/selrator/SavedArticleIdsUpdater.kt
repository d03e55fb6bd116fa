/*
 * Stores each emitted saved-id set on the activity. It triggers a saved-articles refresh only when
 * a prior set existed and differs from the new one.
 */
package com.selrator

import rx.functions.Action1

internal class SavedArticleIdsUpdater(private val activity: BaseMainActivity) : Action1<Set<String>> {
    override fun call(idUserArticlesRealtime: Set<String>) {
        if (activity.savedArticleIds != null && idUserArticlesRealtime != activity.savedArticleIds) BaseMainActivity.refreshSavedArticles(activity)
        activity.savedArticleIds = idUserArticlesRealtime
    }
}

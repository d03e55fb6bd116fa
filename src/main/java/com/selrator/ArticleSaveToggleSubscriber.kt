/*
 * Handles the result of toggling an article's saved state by updating the activity's saved-id set
 * and showing feedback. When `saved` is true the id is removed; otherwise it is added and the
 * activity is notified of the save. A failure shows a toast and reloads saved articles.
 */
package com.selrator

import android.util.Log
import android.widget.Toast
import com.dorbeza.R
import com.brivolix.utils.SharedUtils
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment
import rx.Subscriber

internal class ArticleSaveToggleSubscriber(private val activity: BaseMainActivity, private val saved: Boolean, private val articleId: String) : Subscriber<ArticleModel>() {
    override fun onCompleted() {

    }

    /**
     * show error toast
     *
     * @param e Throwable
     */
    override fun onError(e: Throwable) {
        Toast.makeText(activity, R.string.save_error, Toast
                .LENGTH_SHORT).show()
        // Asks the activity to reload saved articles, so the screen does not keep stale state
        // after the failed toggle.
        BaseMainActivity.refreshSavedArticles(activity)
        Log.e(activity.logTag, "saveArticleException", e)
    }

    override fun onNext(articleModel: ArticleModel) {
        if (saved) {
            activity.savedArticleIds.remove(articleId)
            SharedUtils.showStyledSnackbar(R.string.removed_from_saved, activity.fragmentContainer)
        } else {
            activity.savedArticleIds.add(articleId)
            SharedUtils.showStyledSnackbar(R.string.added_to_saved, activity.fragmentContainer)
            val fragment = activity.currentFragment
            if (fragment is SingleSectionFrontFragment) {
                SingleSectionFrontFragment.sectionKey
            }
            // Only additions reach onArticleSaved. Removals just update the set and show a
            // snackbar.
            activity.onArticleSaved(articleModel)
        }
    }
}

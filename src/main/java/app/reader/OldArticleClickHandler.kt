/*
 * Click listener that forwards every click to the article fragment's notifyContentSelected,
 * whatever the kind or the clicked view.
 */
package app.reader

import android.view.View

import com.sollario.timessdk.ui.fragment.reader.popover.FragmentOldArticle

class OldArticleClickHandler(val article: FragmentOldArticle, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                article.notifyContentSelected()
            }
            else -> {
                article.notifyContentSelected()
            }
        }
    }
}

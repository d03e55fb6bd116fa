/*
 * Hides the floating button container when the content view is set and shows it only when
 * setDisplayMode reports native article display. Setting a non-null article passes the container
 * to ArticleUtils.resetTranslation, and a null article passes it to animateToScreenEdge. The font
 * button opens a font size dialog that reports to ArticlesSaveFontListener.
 */
package com.selrator.articles

import android.view.View
import com.dorbeza.R
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.plugins.ArticlesActivityPlugin
import com.evrerel.text.FontSizeDialog

class ArticlesFabPlugin(val activity: ArticlesActivity) : ArticlesActivityPlugin() {
    lateinit var fabContainer: View

    override fun onContentViewSet() {
        fabContainer = activity.findViewById(R.id.fab_container)
        fabContainer.visibility = View.GONE

        activity.findViewById<View>(R.id.fab_font).setOnClickListener {
            FontSizeDialog(
                    activity,
                    ArticlesSaveFontListener(activity),
                    activity.fontSizeManager!!.getSavedFontIndex()
            ).show()
        }
    }

    override fun setDisplayMode(hasNativeArticleDisplay: Boolean) {
        if (hasNativeArticleDisplay) {
            fabContainer.visibility = View.VISIBLE
        } else {
            fabContainer.visibility = View.GONE
        }
    }

    override fun setArticle(article: ArticleModel?) {
        article?.let {
            ArticleUtils.resetTranslation(fabContainer, null)
        } ?: run {
            ArticleUtils.animateToScreenEdge(fabContainer, null)
        }
    }
}

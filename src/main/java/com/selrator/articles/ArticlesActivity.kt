package com.selrator.articles

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.plugins.CompositeActivity
import com.selrator.IMainApp
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The article screen: loads the selected article of the list it was opened with through the
 * app's article content manager and shows its kicker, headline, deck and byline; an article that
 * can't be loaded shows its address.
 */
open class ArticlesActivity : CompositeActivity() {

    var menu: Menu? = null
    val fontSizeManager: FontSizeManager
        get() = (application as IMainApp).mainAppController.fontSizeManager
    lateinit var articleView: LinearLayout
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        articleView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        setContentView(ScrollView(this).apply { addView(articleView) })
        title = intent.getStringExtra(EXTRA_TITLE)
        val ids = intent.getStringArrayListExtra(EXTRA_IDS) ?: arrayListOf()
        val id = intent.getStringExtra(EXTRA_SELECTED)?.takeIf { ids.contains(it) } ?: ids.firstOrNull()
            ?: intent.getStringExtra(EXTRA_SECTION)
        if (id == null) {
            finish()
            return
        }
        subscription = (application as IMainApp).mainAppController.articleContentManager
            .fetchArticle(true, id, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ article -> showArticle(0, article) }, { addText(id) })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    fun getPlugins() = plugins

    /** Shows the article at position in the list. */
    fun showArticle(position: Int, article: ArticleModel?) {
        if (article == null) return
        articleView.removeAllViews()
        listOf(article.kicker, article.headline, article.dek, article.byline)
            .filter { !it.isNullOrEmpty() }
            .forEach { addText(it!!) }
    }

    private fun addText(text: String) {
        articleView.addView(TextView(this).apply {
            this.text = text
            setPadding(0, 8, 0, 8)
        })
    }

    companion object {
        const val EXTRA_SECTION = "ArticlesActivity.section"
        const val EXTRA_IDS = "ArticlesActivity.ids"
        const val EXTRA_SELECTED = "ArticlesActivity.selected"
        const val EXTRA_TITLE = "ArticlesActivity.title"
        const val EXTRA_GALLERY = "ArticlesActivity.galleryClass"
        const val EXTRA_FLAG = "ArticlesActivity.isVideo"

        /** The article screen class the last intent was built for. */
        @JvmField
        var activityClass: Class<*>? = null

        /**
         * An intent for the article screen activityClass: the articles ids (the selected one, or
         * the first), their section or page title, and the gallery screen to open photos with.
         */
        fun createIntent(
            context: Context,
            activityClass: Class<*>,
            galleryClass: Class<*>,
            section: String?,
            ids: List<String?>,
            selected: String?,
            author: String?,
            flag: Boolean?
        ): Intent {
            Companion.activityClass = activityClass
            return Intent(context, activityClass)
                .putExtra(EXTRA_SECTION, section)
                .putStringArrayListExtra(EXTRA_IDS, ArrayList(ids.filterNotNull()))
                .putExtra(EXTRA_SELECTED, author ?: selected)
                .putExtra(EXTRA_TITLE, selected)
                .putExtra(EXTRA_GALLERY, galleryClass.name)
                .putExtra(EXTRA_FLAG, flag == true)
        }

        fun newIntent(
            context: Context,
            activityClass: Class<*>,
            galleryClass: Class<*>,
            section: String?,
            ids: List<String?>,
            selected: String?,
            author: String?,
            flag: Boolean?
        ): Intent = createIntent(context, activityClass, galleryClass, section, ids, selected, author, flag)
    }
}

package com.selrator.articles

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import com.evrerel.android.volley.toolbox.AnimatedImageLoader
import com.evrerel.android.volley.toolbox.ImageLoaderProvider
import com.evrerel.flagship.features.articles.ArticleManager
import com.evrerel.flagship.features.articles.ArticleManagerHolder
import com.evrerel.flagship.features.articles.ArticleManagerProvider
import com.evrerel.flagship.features.articles.ArticlesFragment
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.recycler.OnArticleLoadedListener
import com.evrerel.plugins.ArticlesActivityPlugin
import com.evrerel.plugins.CompositeActivity
import com.selrator.IMainApp
import rx.internal.util.ScalarSynchronousObservable

/**
 * The article screen: the flagship article pager (ArticlesFragment) over the articles of the list
 * it was opened with, starting at the selected one; the articles load through the app's article
 * content manager.
 */
open class ArticlesActivity : CompositeActivity(), ArticleManagerProvider, OnArticleLoadedListener,
    ImageLoaderProvider {

    var menu: Menu? = null
    val fontSizeManager: FontSizeManager
        get() = (application as IMainApp).mainAppController.fontSizeManager
    val articleManager: ArticleManager
        get() = (application as IMainApp).mainAppController.articleContentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        ArticleManagerHolder.setArticleManager(articleManager)
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        val ids = intent.getStringArrayListExtra(EXTRA_IDS) ?: arrayListOf()
        if (ids.isEmpty()) {
            intent.getStringExtra(EXTRA_SECTION)?.let { ids.add(it) }
        }
        if (ids.isEmpty()) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            val selected = ids.indexOf(intent.getStringExtra(EXTRA_SELECTED)).coerceAtLeast(0)
            val pager = ArticlesFragment()
            pager.arguments = Bundle().apply {
                putStringArrayList(ArticlesFragment.KEY_ARTICLES_META, ids)
                putInt(ArticlesFragment.KEY_CURRENT_PAGE_ITEM, selected)
                putBoolean(ArticlesFragment.KEY_IS_ARTICLE, true)
            }
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, pager, ARTICLES_FRAGMENT_TAG)
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        return super.onCreateOptionsMenu(menu)
    }

    override fun getImageLoader(): AnimatedImageLoader = (application as IMainApp).mainAppController.imageLoader

    fun <T> getPlugins(type: Class<T>): List<T> = plugins.filterIsInstance(type)

    override fun getArticleObservable(): ScalarSynchronousObservable<ArticleManager> =
        ScalarSynchronousObservable.create(articleManager)

    override fun onArticleResult(lastPosition: Int, url: String?, activeAdPositions: ArrayList<*>?) {
    }

    override fun onArticleLoaded(position: Int, article: ArticleModel?) {
        showArticle(position, article)
    }

    /** Tells the plug-ins the article shown at position in the list. */
    fun showArticle(position: Int, article: ArticleModel?) {
        for (plugin in getPlugins(ArticlesActivityPlugin::class.java)) {
            plugin.setArticle(article)
        }
    }

    companion object {
        const val EXTRA_SECTION = "ArticlesActivity.section"
        const val EXTRA_IDS = "ArticlesActivity.ids"
        const val EXTRA_SELECTED = "ArticlesActivity.selected"
        const val EXTRA_TITLE = "ArticlesActivity.title"
        const val EXTRA_GALLERY = "ArticlesActivity.galleryClass"
        const val EXTRA_FLAG = "ArticlesActivity.isVideo"
        const val ARTICLES_FRAGMENT_TAG = "ArticlesActivity.pager"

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

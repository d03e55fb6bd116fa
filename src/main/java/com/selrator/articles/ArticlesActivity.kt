/*
 * Opens a pager over a list of article ids taken from the intent, and closes at once if that list
 * ends up empty. The pager reports each page's load or failure to showArticle. showArticle passes
 * the article to every ArticlesActivityPlugin and, only for the page under the reader, looks the
 * id up among the favorites to set the font button and save action. The ids list is shared state:
 * pager positions index into it, both in showArticle and in the save menu action.
 */
package com.selrator.articles

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Pair
import com.dorbeza.R
import com.evrerel.android.volley.toolbox.AnimatedImageLoader
import com.evrerel.android.volley.toolbox.ImageLoaderProvider
import com.evrerel.flagship.features.articles.ArticleManager
import com.evrerel.flagship.features.articles.ArticleManagerHolder
import com.evrerel.flagship.features.articles.ArticleManagerProvider
import com.evrerel.flagship.features.articles.AdInjector
import com.evrerel.flagship.features.articles.AdInjectorProvider
import com.evrerel.flagship.features.articles.ArticleShareCallback
import com.evrerel.flagship.features.articles.ArticlesFragment
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.models.UserArticleStatus
import com.evrerel.flagship.features.articles.recycler.ArticlesRecyclerView
import com.evrerel.flagship.features.articles.recycler.OnArticleLoadErrorListener
import com.evrerel.flagship.features.articles.recycler.OnArticleLoadedListener
import com.evrerel.plugins.ArticlesActivityPlugin
import com.evrerel.plugins.CompositeActivity
import com.selrator.IMainApp
import com.selrator.ads.articles.WlAdInjector
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.util.ScalarSynchronousObservable

/**
 * The article screen: the flagship article pager (ArticlesFragment) over the articles of the list
 * it was opened with, starting at the selected one; the articles load through the app's article
 * content manager. Its menu saves the shown article, its button sets the font size.
 */
open class ArticlesActivity : CompositeActivity(), ArticleManagerProvider, OnArticleLoadedListener,
    OnArticleLoadErrorListener, ArticleShareCallback, AdInjectorProvider, ImageLoaderProvider {

    /**
     * Kept from onCreateOptionsMenu; null until the menu has been created.
     */
    var menu: Menu? = null
    /**
     * Article ids in pager order; index i is the article on page i.
     */
    private var ids = arrayListOf<String>()
    val fontSizeManager: FontSizeManager
        get() = (application as IMainApp).mainAppController.fontSizeManager
    val articleManager: ArticleManager
        get() = (application as IMainApp).mainAppController.articleContentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, during which a FragmentActivity re-creates any saved
        // fragments, so the manager is already in the holder by then.
        ArticleManagerHolder.setArticleManager(articleManager)
        // Registered before super.onCreate, so the plug-in list is complete when the base onCreate
        // runs.
        plugins.add(ArticlesFabPlugin(this))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_articles)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = intent.getStringExtra(EXTRA_TITLE)
        // With no id list, the section extra becomes a one-item list. For example, section "abc"
        // and no ids gives ["abc"].
        ids = intent.getStringArrayListExtra(EXTRA_IDS) ?: arrayListOf()
        if (ids.isEmpty()) {
            intent.getStringExtra(EXTRA_SECTION)?.let { ids.add(it) }
        }
        // Returning here skips the fragment transaction, since there is nothing to page through.
        if (ids.isEmpty()) {
            finish()
            return
        }
        // After recreation the fragment manager restores the pager on its own. Replacing it again
        // would reset it to the selected page.
        if (savedInstanceState == null) {
            // indexOf gives -1 for a missing or null selected id, and that is coerced to 0. With
            // ids ["a","b"], selected "b" opens page 1, while selected "c" opens page 0.
            val selected = ids.indexOf(intent.getStringExtra(EXTRA_SELECTED)).coerceAtLeast(0)
            val pager = ArticlesFragment()
            pager.arguments = Bundle().apply {
                putStringArrayList(ArticlesFragment.KEY_ARTICLES_META, ids)
                putInt(ArticlesFragment.KEY_CURRENT_PAGE_ITEM, selected)
                putBoolean(ArticlesFragment.KEY_IS_ARTICLE, true)
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, pager, ARTICLES_FRAGMENT_TAG)
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.articles, menu)
        return true
    }

    /** The save action saves the shown article, or removes it from the saved ones. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The base handling runs first, but its result is ignored.
        super.onOptionsItemSelected(item)
        // currentPosition() is -1 when the recycler view is absent; getOrNull then gives null and
        // the item is left unhandled.
        val id = ids.getOrNull(currentPosition())
        if (item.itemId != R.id.action_save_menu || id == null) return false
        // The new state is the opposite of the shown check state, so a checked item unsaves. On
        // success the listener gets (true, saved); errors are dropped.
        val saved = !item.isChecked
        (application as IMainApp).mainAppController.articleContentManager.setFavorite(id, saved)
            .subscribe({ ArticlesSaveFontListener(this).call(Pair(true, saved)) }, {})
        return true
    }

    /**
     * Reads the page from the recycler view with id native_article_rv, or -1 when that view is not
     * in the layout.
     */
    private fun currentPosition(): Int =
        findViewById<ArticlesRecyclerView>(R.id.native_article_rv)?.getCurrentPosition() ?: -1

    override fun getImageLoader(): AnimatedImageLoader = (application as IMainApp).mainAppController.imageLoader

    /**
     * Filters the activity's plug-ins by runtime type.
     */
    fun <T> getPlugins(type: Class<T>): List<T> = plugins.filterIsInstance(type)

    /**
     * Wraps the current manager in an observable that emits it once, synchronously.
     */
    override fun getArticleObservable(): ScalarSynchronousObservable<ArticleManager> =
        ScalarSynchronousObservable.create(articleManager)

    override fun onArticleResult(lastPosition: Int, url: String?, activeAdPositions: ArrayList<*>?) {
    }

    override fun onArticleLoaded(position: Int, article: ArticleModel?) {
        // Loaded and failed pages share one path, told apart only by a null article.
        showArticle(position, article)
    }

    /** A page that failed to load shows the pager's error page, without the font and save state. */
    override fun onArticleLoadError(position: Int, contentUrl: String?) {
        showArticle(position, null)
    }

    /**
     * Tells the plug-ins the article shown at position in the list, and for the current page the
     * font button and save action whether it is shown natively and saved.
     */
    fun showArticle(position: Int, article: ArticleModel?) {
        // This runs for every reported page, including pages other than the current one.
        for (plugin in getPlugins(ArticlesActivityPlugin::class.java)) {
            plugin.setArticle(article)
        }
        val id = ids.getOrNull(position)
        // Load events for neighbouring pages stop here, so only the page under the reader changes
        // the font and save state.
        if (position != currentPosition() || id == null) return
        // For a loaded article, the favorite list is searched for this id. The result arrives on
        // the main thread as (true, isSaved), and errors are ignored.
        if (article == null) {
            ArticlesSaveFontListener(this).call(Pair(false, false))
            return
        }
        (articleManager.getUserArticles(UserArticleStatus.Type.FAVORITE) as Observable<List<UserArticleStatus>>)
            .map { statuses -> Pair(true, statuses.any { it.articleId == id }) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ArticlesSaveFontListener(this), {})
    }

    override fun onShare(article: ArticleModel?, url: CharSequence?) {
        // The subject is the headline, or null without an article; the text is the URL.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, article?.headline)
            .putExtra(Intent.EXTRA_TEXT, url)
        // The chooser has no title; the user picks the app that sends.
        startActivity(Intent.createChooser(send, null))
    }

    /**
     * A new injector is built on every call, from the phone flag, the app's ad info and the
     * section extra.
     */
    override fun getAdInjector(): AdInjector = WlAdInjector(this, resources.getBoolean(R.bool.is_phone),
        (application as IMainApp).mainAppController.adInfo, intent.getStringExtra(EXTRA_SECTION))

    companion object {
        const val EXTRA_SECTION = "ArticlesActivity.section"
        const val EXTRA_IDS = "ArticlesActivity.ids"
        const val EXTRA_SELECTED = "ArticlesActivity.selected"
        const val EXTRA_TITLE = "ArticlesActivity.title"
        // This key holds the gallery class's name as a string, not the class itself.
        const val EXTRA_GALLERY = "ArticlesActivity.galleryClass"
        const val EXTRA_FLAG = "ArticlesActivity.isVideo"
        const val ARTICLES_FRAGMENT_TAG = "ArticlesActivity.pager"

        /** The article screen class the last intent was built for. */
        @JvmField
        var activityClass: Class<*>? = null

        /**
         * An intent for the article screen activityClass: the articles ids (the selected one, or
         * the first), their section or page title, and the gallery screen to open photos with.
         * selected is the selected id, or else the page title.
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
            // Overwritten by each call, so it holds the class of the most recent intent.
            Companion.activityClass = activityClass
            // Null ids are dropped, so [a, null, b] becomes [a, b]. The title test runs on the
            // unfiltered list. With ids [a, b] and section "News", selected "b" gives the title
            // "News", while selected "Top" gives "Top". A null flag is stored as false. The author
            // is not put into the intent.
            return Intent(context, activityClass)
                .putExtra(EXTRA_SECTION, section)
                .putStringArrayListExtra(EXTRA_IDS, ArrayList(ids.filterNotNull()))
                .putExtra(EXTRA_SELECTED, selected)
                .putExtra(EXTRA_TITLE, if (selected in ids) section else selected)
                .putExtra(EXTRA_GALLERY, galleryClass.name)
                .putExtra(EXTRA_FLAG, flag == true)
        }

        // Passes all arguments to createIntent unchanged.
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

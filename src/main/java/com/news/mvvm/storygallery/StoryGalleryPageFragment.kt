/*
 * Shows a story gallery page as a recycler list of content blocks. onViewCreated binds the layout,
 * reads the title and promo arguments, binds a StoryGalleryPageModel through StoryModel.bind and
 * then calls refresh. refresh observes model.refresh() and sends the page to onLoaded, which
 * builds blocks from the page and the promo, or sends the error to onFailed, which offers a retry
 * snackbar. Item view types, layouts, view holders and binding are all delegated to Mapping. The
 * shared ExoPlayerBroker is released when the view is created and on pause, and reset on destroy.
 */
package com.news.mvvm.storygallery

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.StoryGalleryPage
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.data.RemoteDataObserver
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.extensions.update
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.recycler.RecyclerFragment
import com.lorsavan.utils.Logger
import com.news.NewsActivity
import com.news.R
import com.news.databinding.ArticleFragmentBinding
import com.news.exo.ExoPlayerBroker
import com.news.mvvm.StoryModel
import com.news.rendering.Builder
import com.news.rendering.Content
import com.news.rendering.Mapping
import com.news.rendering.Renderer

class StoryGalleryPageFragment : RecyclerFragment<Content<*>, Renderer<*>>(R.layout.article_fragment) {

    /**
     * Nullable so that showProgress and the refresh listener, which use safe calls, do nothing
     * until onViewCreated binds the view.
     */
    private var binding: ArticleFragmentBinding? = null

    private lateinit var model: StoryGalleryPageModel
    /**
     * Must be assigned before any load result arrives, because onLoaded passes it to the block
     * builder; onViewCreated sets it before it calls refresh.
     */
    private lateinit var promo: Promo

    companion object {

        @JvmStatic
        fun create(promo: Promo, title: String?): Fragment {
            return attach(StoryGalleryPageFragment(), Arguments().attach(promo).attach("title", title))
        }

        const val CONTENT_TYPE = "StoryGalleryPage"

    }

    override fun getItemLayoutId(viewType: Int) = Mapping.getLayoutIdByType(viewType)

    override fun getItemViewType(item: Content<*>, position: Int) = Mapping.getTypeByContent(item)

    override fun onCreateViewHolder(v: View, viewType: Int): Renderer<*> = Mapping.createRenderer(v, viewType)

    override fun onBindViewHolder(holder: Renderer<*>, item: Content<*>, position: Int) {
        Mapping.render(this, holder, item)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExoPlayerBroker.instance().reset()
    }

    /**
     * A null message is logged as "Unknown". The user always sees the same fixed text, whatever
     * the error.
     */
    fun onFailed(message: String?) {
        Logger.e(message ?: "Unknown")
        showProgress(false)
        // Retry restarts the whole load through refresh.
        showSnackbar(this, "Content is not available.", "Retry", Runnable { refresh() })
    }

    fun onLoaded(story: StoryGalleryPage) {
        val builder = Builder()
        // Replaces the list with fresh blocks on each successful load, so a pull to refresh does
        // not append duplicates.
        this.setItems(builder.buildBlocks(story, promo).toMutableList())
        showProgress(false)
    }

    override fun onPause() {
        super.onPause()
        ExoPlayerBroker.instance().release()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ArticleFragmentBinding.bind(view)
        binding?.swipeRefresh?.setOnRefreshListener { refresh() }
        val arguments = extract()
        update(this, arguments.extractString("title"), true)
        (lifecycleActivity as NewsActivity?)?.register(this)
        // Needed for onPrepareOptionsMenu to be called, and that callback empties the menu.
        setHasOptionsMenu(true)

        // Read before the model is bound, because the model is created for this promo.
        promo = extract().extract(Promo::class.java)
        model = StoryModel.bind(this, requireActivity().application, StoryGalleryPageModel::class.java, promo)
        refresh()

        // we want to stop any other videos and reset  their states
        ExoPlayerBroker.instance().release()
    }

    /**
     * Does not turn the spinner on itself; only the swipe gesture shows progress, and both result
     * paths turn it off.
     */
    fun refresh() {
        observe(
                this,
                model.refresh(),
                object : RemoteDataObserver<StoryGalleryPage>() {
                    override fun observeData(data: StoryGalleryPage) {
                        onLoaded(data)

                        // The screen is reported only after the items have been set, and never
                        // when loading fails.
                        model.reportScreen(data)
                    }

                    override fun observeError(code: Int, error: String?) {
                        onFailed(error)
                    }
                }
        )
    }

    override fun showProgress(show: Boolean) {
        binding?.swipeRefresh?.isRefreshing = show
    }

}

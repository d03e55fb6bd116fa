/*
 * Shows a video page as a list of blocks made from its header and body text. onViewCreated reads
 * the title and promo, binds a VideoPageModel through StoryModel.bind, binds the layout and then
 * calls refresh. refresh turns the spinner on and observes model.refresh(). Data goes to onLoaded
 * and is then reported through model.reportScreen, and errors go to onFailed. The shared
 * ExoPlayerBroker is released once the view is created.
 */
package com.news.mvvm.videopage

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.VideoPage
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.data.RemoteDataObserver
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.extensions.update
import com.lorsavan.ui.Arguments
import com.news.NewsActivity
import com.news.NewsApplication
import com.news.R
import com.news.databinding.ArticleFragmentBinding
import com.news.exo.ExoPlayerBroker
import com.news.mvvm.StoryModel
import com.news.mvvm.richtextstory.BlockRenderingFragment
import com.news.rendering.Builder

class VideoPageFragment : BlockRenderingFragment(R.layout.article_fragment) {

    companion object {

        /**
         * The title is stored under PARAMETER_TITLE, which onViewCreated reads back with the same
         * key.
         */
        @JvmStatic
        fun create(promo: Promo, title: String?): Fragment
                = attach(VideoPageFragment(), Arguments().attach(promo).attach(PARAMETER_TITLE, title))

        const val CONTENT_TYPE = "VideoPage"

        private const val PARAMETER_TITLE = "Title"

    }

    /**
     * Assigned in onViewCreated. refresh, onLoaded and onFailed all dereference it, so none of
     * them may run before that assignment.
     */
    private lateinit var binding: ArticleFragmentBinding
    private lateinit var model: VideoPageModel
    private lateinit var promo: Promo


    /**
     * When the message is null, the spinner only stops, and no snackbar or retry is offered.
     */
    private fun onFailed(message: String?) {
        binding.swipeRefresh.isRefreshing = false
        message?.let { showSnackbar(this, it, "Retry", Runnable{ refresh() }) }
    }

    private fun onLoaded(story: VideoPage?) {
        // A VideoPage is a Story. If the page is null, the header and text are
        // built from null values.
        setItems(Builder.Blueprint(story, promo, NewsApplication.instance())
                .header()
                .text(story?.body)
                .build()
                .toMutableList())

        binding.swipeRefresh.isRefreshing = false
    }

    private fun refresh() {
        // The spinner is set here, so the first load and retries show progress as well as swipes
        // do.
        binding.swipeRefresh.isRefreshing = true
        observe(
            this,
            model.refresh(),
            object : RemoteDataObserver<VideoPage>() {

                override fun observeData(data: VideoPage) {
                    onLoaded(data)
                    model.reportScreen(data)
                }

                override fun observeError(code: Int, error: String?) {
                    onFailed(error)
                }
            }
        )
    }

    /**
     * Removes every menu item while this page is shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = extract()
        update(this, arguments.extractString(PARAMETER_TITLE), true)
        // Read before the model is bound, because the model is created for this promo.
        promo = arguments.extract(Promo::class.java)
        model = StoryModel.bind(this, requireActivity().application, VideoPageModel::class.java, promo)

        binding = ArticleFragmentBinding.bind(view)
        binding.swipeRefresh.setOnRefreshListener { refresh() }

        // Must come after the binding is assigned, because refresh sets the spinner on it right
        // away.
        refresh()
        (lifecycleActivity as NewsActivity?)?.register(this)

        // we want to stop any other videos and reset  their states
        ExoPlayerBroker.instance().release()
    }
}

/*
 * Shows a slideshow page's slides in a light box and reports which image the user picks.
 * onViewCreated reads the Promo from the arguments, binds the model to it and calls refresh, whose
 * observer sends a loaded page to onLoaded or an error to onFailed. The loaded page is kept in
 * story for onImage. create stores the Promo in the arguments that onViewCreated later extracts.
 */
package com.news.mvvm.slideshow

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.SlideshowPage
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.data.RemoteDataObserver
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.ui.Arguments
import com.lorsavan.utils.Logger
import com.news.mvvm.StoryModel
import com.news.mvvm.lightbox.LightBox

/**
 * Light box showing the slides of a slideshow page.
 */
class SlideshowPageFragment : LightBox() {

    private lateinit var model: SlideshowPageModel

    private var story: Story? = null

    private fun onFailed(message: String?) {
        Logger.w(message)
        // The Retry action calls refresh, which starts a new observation of a fresh model load.
        showSnackbar("Content is not available.", "Retry") { refresh() }
    }

    private fun onLoaded(story: SlideshowPage) {
        this.story = story
        setImages(story.slides, story.title)
    }

    /**
     * Until a page has loaded, story is null and the model skips tracking for the selection.
     */
    override fun onImage(image: Image?) = model.onImageSelected(story, image)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val promo = extract().extract(Promo::class.java)
        // The model must be bound before refresh on the next line, because refresh reads the
        // lateinit model and would throw if it were unset.
        model = StoryModel.bind(this, requireActivity().application, SlideshowPageModel::class.java, promo)
        refresh()
    }

    fun refresh() {
        observe(model.refresh(), object : RemoteDataObserver<SlideshowPage>() {

            override fun observeData(data: SlideshowPage) {
                onLoaded(data)
            }


            override fun observeError(code: Int, error: String?) {
                onFailed(error)
            }
        })
    }


    companion object {

        const val CONTENT_TYPE = "SlideshowPage"

        @JvmStatic
        fun create(promo: Promo): Fragment = SlideshowPageFragment().attach(Arguments().attach(promo))
    }
}

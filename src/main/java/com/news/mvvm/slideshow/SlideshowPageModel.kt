package com.news.mvvm.slideshow

import android.app.Application
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.SlideshowPage
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.articles.Promo
import com.news.mvvm.StoryModel
import com.news.utils.Common

/**
 * View model for a slideshow page, tracking the images the user selects.
 */
class SlideshowPageModel(application: Application, promo: Promo) : StoryModel<SlideshowPage>(application, promo, SlideshowPage::class.java) {

    /**
     * Handles the tracking of the user selected image.
     */
    fun onImageSelected(story: Story?, image: Image?) {
        // Selections with no loaded story are dropped, so nothing is fired before the page loads.
        if (story != null) Common.ScreenView.fire(story, image)
    }
}

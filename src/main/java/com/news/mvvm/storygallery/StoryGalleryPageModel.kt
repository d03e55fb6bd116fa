/*
 * Specialises StoryModel for StoryGalleryPage, the type the gallery fragment observes for one
 * promo.
 */
package com.news.mvvm.storygallery

import android.app.Application
import com.lorrebex.api.data.bs.article.StoryGalleryPage
import com.lorrebex.api.data.bs.articles.Promo
import com.news.mvvm.StoryModel

class StoryGalleryPageModel(application: Application, promo: Promo) : StoryModel<StoryGalleryPage>(application, promo, StoryGalleryPage::class.java)

/*
 * Specialises StoryModel for VideoPage, the type the video fragment observes for one promo.
 */
package com.news.mvvm.videopage

import android.app.Application
import com.lorrebex.api.data.bs.article.VideoPage
import com.lorrebex.api.data.bs.articles.Promo
import com.news.mvvm.StoryModel

class VideoPageModel(application: Application, promo: Promo) : StoryModel<VideoPage>(application, promo, VideoPage::class.java)

/*
 * Fixes StoryModel to RichTextStory so that a Promo's story is loaded as that type.
 */
package com.news.mvvm.richtextstory

import android.app.Application
import com.lorrebex.api.data.bs.article.RichTextStory
import com.lorrebex.api.data.bs.articles.Promo
import com.news.mvvm.StoryModel

class RichTextStoryModel(application: Application, promo: Promo) : StoryModel<RichTextStory>(application, promo, RichTextStory::class.java)

/*
 * Helpers for article HTML and analytics: process rewrites protocol-relative src attributes to
 * HTTPS, and the dispatch overloads send screen views or events to the AnalyticsBroker from
 * ServiceLocator, doing nothing when none is bound. ScreenView builds custom dimensions from a
 * story and an optional image and reports them under the story's permalink.
 */
package com.news.utils

import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.SlideshowPage
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.article.VideoPage
import com.lorsavan.analytics.CustomDimensions
import com.lorsavan.analytics.Event
import com.news.extensions.extractPermalink
import com.news.services.AnalyticsBroker
import com.news.services.locator.ServiceLocator

object Common {

    private const val REGEX = "src\\s?=\\s?\"//"
    private const val REPLACEMENT = "src=\"https://"

    fun process(html: String?): String? {
        return html?.replace(REGEX.toRegex(), REPLACEMENT)
    }

    fun dispatch(screen: String?, dimensions: CustomDimensions?) {
        // A null screen sends nothing.
        screen?.apply {
            ServiceLocator.bind(AnalyticsBroker::class.java)
                    ?.send(screen, dimensions)
        }
    }

    fun dispatch(category: String, action: String, label: String?) {
        ServiceLocator.bind(AnalyticsBroker::class.java)
                ?.apply {
                    send(Event(category, action, label))
                }
    }

    object ScreenView {

        /**
         * Indexes 1 to 4 are always filled; 6 is added only for slideshows, 8 only for videos and
         * 7 only when an image is given. Nothing is sent when the story has no permalink.
         */
        fun fire(story: Story, image: Image?) {
            // custom dimension indexes
            val dimensions = CustomDimensions()
                    .add(2, story.byline)
                    .add(3, story.publishDate)
                    .add(4, story.id)
                    .add(1, story.view)

            if (story is SlideshowPage) {
                dimensions.add(6, story.id)
            }
            if (story is VideoPage) {
                dimensions.add(8, story.videoProviderId)
            }
            image?.apply {
                dimensions.add(7, id)
            }
            story.extractPermalink()?.also { key ->
                dispatch(key, dimensions)
            }
        }
    }
}

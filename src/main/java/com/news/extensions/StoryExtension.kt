/*
 * Returns the path of the first additional URL whose type is "Permalink" (ignoring case), or null
 * when there is none.
 */
package com.news.extensions

import com.lorrebex.api.data.bs.article.Story

fun Story.extractPermalink(): String? {
    return additionalUrls?.find { "Permalink".equals(it.urlType, true) }?.path
}

/*
 * Holds one process-wide, mutable list that accepts objects of any type.
 */
package com.evrerel.flagship.features.articles.liveblog

object LiveBlogDataUtils {
    @JvmField val cachedEntries: ArrayList<Any> = ArrayList()
}

/*
 * Tracks trending items for a section path; position defaults to -1.
 */
package com.evrerel.flagship.features.sections.model

data class SectionTrendingNews(
    val sectionPath: String? = "",
    var sectionPosition: Int? = -1,
    val trendingItems: TrendingItems? = TrendingItems())

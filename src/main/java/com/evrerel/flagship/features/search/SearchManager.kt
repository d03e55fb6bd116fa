/*
 * Defines the search service SearchFragment gets from its activity: a resume notice, opening a
 * chosen result, and paged search requests.
 */
package com.evrerel.flagship.features.search

import android.app.Activity
import android.view.View
import com.evrerel.flagship.content.search.SearchResultItem
import rx.Observable

interface SearchManager {
    fun onSearchResume()
    fun onItemClicked(currentActivity: Activity, loadingCurtain: View, selectedItem: SearchResultItem)
    fun doSearch(baseUrl: String, query: String, offset: Long, pageSize: Int): Observable<*>
}

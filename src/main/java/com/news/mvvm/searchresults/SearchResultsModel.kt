/*
 * Supplies search results for SearchResults by passing the query and page number to the
 * CmsRepository, which is taken from the ServiceLocator when the model is created, and returning
 * that repository's LiveData directly.
 */
package com.news.mvvm.searchresults

import android.app.Application
import androidx.lifecycle.LiveData
import com.lorrebex.api.data.bs.articles.Articles
import com.lorsavan.data.RemoteData
import com.news.mvvm.BaseViewModel
import com.news.repositories.CmsRepository
import com.news.services.locator.ServiceLocator

class SearchResultsModel(application: Application) : BaseViewModel(application)
{
  private val repository = ServiceLocator.bind(CmsRepository::class.java)

  fun search(query: String, page: Int): LiveData<RemoteData<Articles>> = repository.getArticles(query, page)
}

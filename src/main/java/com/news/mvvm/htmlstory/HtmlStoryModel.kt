/*
 * Holds the promo for one HTML story and fetches it from the CMS repository taken from the service
 * locator; refresh requires promo.linkUrl to be non-null, since !! throws otherwise. The nested
 * Factory lets the provider pass the promo into the constructor.
 */
package com.news.mvvm.htmlstory

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorrebex.api.data.bs.article.HtmlStory
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.data.RemoteData
import com.news.repositories.CmsRepository
import com.news.services.locator.ServiceLocator

class HtmlStoryModel(application: Application, val promo: Promo) : AndroidViewModel(application) {

    /* Data */

    private val repository: CmsRepository = ServiceLocator.bind(CmsRepository::class.java)

    /* Implementation */

    fun refresh(): LiveData<RemoteData<Story>> = repository.getArticle(promo.linkUrl!!, HtmlStory::class.java)

    /* Classes */

    class Factory(private val application: Application, private val promo: Promo) : ViewModelProvider.Factory {

        // modelClass is ignored, so the cast is sound only when HtmlStoryModel is requested, as
        // HtmlStoryFragment does.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = HtmlStoryModel(application, promo) as T
    }
}

/*
 * Serves podcast series to the UI: refresh forwards to the PodcastRepository that ServiceLocator
 * resolves when the model is built, and returns the repository's LiveData of RemoteData.
 */
package com.news.mvvm.podcast

import android.app.Application
import androidx.lifecycle.LiveData
import com.lorrebex.api.data.podcast.Series
import com.lorsavan.data.RemoteData
import com.news.mvvm.BaseViewModel
import com.news.repositories.PodcastRepository
import com.news.services.locator.ServiceLocator

class PodcastModel(application: Application) : BaseViewModel(application) {

    private val podcastRepository = ServiceLocator.bind(PodcastRepository::class.java)

    fun refresh(): LiveData<RemoteData<List<Series>>> {
        return podcastRepository.getSeries()
    }
}

/*
 * Supplies the episodes of one series by passing the series id to the PodcastRepository from the
 * ServiceLocator and returning its LiveData unchanged.
 */
package com.news.mvvm.episodes

import android.app.Application

import androidx.lifecycle.LiveData

import com.lorrebex.api.data.podcast.Episode
import com.lorsavan.data.RemoteData
import com.news.mvvm.BaseViewModel
import com.news.repositories.PodcastRepository
import com.news.services.locator.ServiceLocator

/**
 * Each refresh call returns whatever LiveData the repository gives for that id.
 */
class EpisodesModel(application: Application) : BaseViewModel(application) {
    /*
    region Properties
     */
    private val podcastRepository: PodcastRepository = ServiceLocator.bind(PodcastRepository::class.java)
    /*
    endregion
     */

    /*
    region Public Methods
     */
    fun refresh(id: String): LiveData<RemoteData<List<Episode>>> = podcastRepository.getEpisodes(id)
    /*
    endregion
     */
}

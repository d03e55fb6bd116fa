/*
 * Fetches podcast series and episodes through PodcastClient, which is built once from the
 * configuration service. Each call returns a new LiveData that receives one RemoteData when the
 * request ends: either the data list, or an error code with a message.
 */
package com.news.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrebex.api.PodcastClient
import com.lorrebex.api.data.podcast.Episode
import com.lorrebex.api.data.podcast.EpisodesResponse
import com.lorrebex.api.data.podcast.PodcastResponse
import com.lorrebex.api.data.podcast.Series
import com.lorsavan.data.RemoteData
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PodcastRepository {
    private val webService = PodcastClient(ServiceLocator.bind(ConfigurationService::class.java).configuration)

    fun getSeries(): LiveData<RemoteData<List<Series>>> {
        // postValue below lets the callbacks fill this LiveData from any thread.
        val data = MutableLiveData<RemoteData<List<Series>>>()
        webService.fetchPodcast(object : Callback<PodcastResponse> {
            override fun onFailure(call: Call<PodcastResponse>, t: Throwable) {
                // Network failures use code -1 and the throwable's message.
                data.postValue(RemoteData(-1, t.message))
            }

            override fun onResponse(call: Call<PodcastResponse>, response: Response<PodcastResponse>) {
                val series = response.body()?.data
                // A response with no body or with null data becomes an error carrying the HTTP
                // code and message, even when the status was 200.
                data.postValue(if (series == null) RemoteData(response.code(), response.message()) else RemoteData(series))
            }
        })
        return data
    }

    fun getEpisodes(id: String): LiveData<RemoteData<List<Episode>>> {
        val data = MutableLiveData<RemoteData<List<Episode>>>()
        webService.fetchEpisodes(id, object : Callback<EpisodesResponse> {
            override fun onFailure(call: Call<EpisodesResponse>, t: Throwable) {
                data.postValue(RemoteData(-1, t.message))
            }

            override fun onResponse(call: Call<EpisodesResponse>, response: Response<EpisodesResponse>) {
                val episodes = response.body()?.data
                data.postValue(if (episodes == null) RemoteData(response.code(), response.message()) else RemoteData(episodes))
            }
        })
        return data
    }
}

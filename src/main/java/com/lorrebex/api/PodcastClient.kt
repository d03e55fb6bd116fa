/*
 * Wraps two authenticated GET requests to the podcast service named in the configuration. The
 * constructor works out the base URL and the bearer header value once. Each fetch builds a
 * Retrofit interface through the inherited build and enqueues the call, so results arrive only
 * through the supplied callback.
 */
package com.lorrebex.api

import com.lorrebex.api.data.configuration.Configuration
import com.lorrebex.api.data.configuration.Podcasts
import com.lorrebex.api.data.podcast.EpisodesResponse
import com.lorrebex.api.data.podcast.PodcastResponse
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

class PodcastClient(configuration: Configuration) : Client() {

    private val url: String
    private val bearer: String

    init {
        // The !! throws if the configuration has no podcasts section, so construction fails before
        // any request can be made.
        val podcasts: Podcasts = configuration.podcasts!!
        // The trailing slash lets Retrofit resolve relative paths such as series/{id}/episodes
        // beneath the endpoint's own path.
        url = "${podcasts.baseEndpoint}/"
        // A key of abc yields the header value Bearer abc.
        bearer = String.format(Locale.US, AUTHORIZATION_HEADER_VALUE_FORMAT, podcasts.key)
    }

    fun fetchEpisodes(id: String, callback: Callback<EpisodesResponse>) =
            build(url, GetEpisodes::class.java).getEpisodes(id, bearer).enqueue(callback)


    fun fetchPodcast(callback: Callback<PodcastResponse>) =
            build(url, GetPodcast::class.java).getPodcast(bearer).enqueue(callback)


    companion object {

        private const val AUTHORIZATION_HEADER_VALUE_FORMAT = "Bearer %s"
        private const val AUTHORIZATION_HEADER_KEY = "Authorization"
    }


    private interface GetEpisodes {

        @GET("series/{id}/episodes")
        fun getEpisodes(@Path("id") id: String, @Header(AUTHORIZATION_HEADER_KEY) key: String): Call<EpisodesResponse>
    }


    private interface GetPodcast {

        @GET("series")
        fun getPodcast(@Header(AUTHORIZATION_HEADER_KEY) key: String): Call<PodcastResponse>
    }
}

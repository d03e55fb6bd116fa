/*
 * Sends asynchronous weather requests through Retrofit with a Jackson converter. The constructor
 * reads the API key, API version and base URL from string resources once. Each fetch method builds
 * a fresh service for its private interface and fills the version path segment and the apiKey
 * query parameter from those fields. It then enqueues the call, so the result arrives through the
 * caller's Retrofit callback.
 */
package com.news.api

import android.content.Context
import com.news.R
import com.lorrebex.api.data.weather.Condition
import com.lorrebex.api.data.weather.Location
import com.news.common.utils.Utils
import retrofit2.Callback
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.Call

/**
 * Weather API client for sending requests to get weather and location information
 */

class WeatherClient (
        val context: Context
) {
    /**
     * Sent as the apiKey query parameter on every request; it is set from resources in init but
     * stays mutable afterwards.
     */
    var key: String
    var version: String
    var url: String

    init {
        key = context.getString(R.string.accuweather_key)
        version = context.getString(R.string.accuweather_api_version)
        url = context.getString(R.string.weather_url)
    }

    /**
     * The key parameter is a location key and shadows the API key field, which is why the API key
     * is read as this.key. The location segment is that key plus ".json", so key 12345 requests
     * currentconditions/{version}/12345.json, and the language is always en.
     */
    fun fetchConditions(key: String, callback: Callback<List<Condition>>) {
        Utils
                .build(
                        url,
                        GetCurrentConditions::class.java,
                        FACTORY
                )
                .getCurrentConditions(version, String.format(LOCATION_FORMAT, key), "en", this.key)
                .enqueue(callback)
    }

    /**
     * The city text goes into the q parameter; the US/CA segments of the search path are fixed and
     * do not come from any argument.
     */
    fun fetchLocations(callback: Callback<List<Location>>, city: String) {
        Utils
                .build(url, GetLocations::class.java, FACTORY)
                .getLocations(version, city, key)
                .enqueue(callback)
    }

    private interface GetCurrentConditions {
        @GET("currentconditions/{version}/{location}")
        fun getCurrentConditions(
                @Path("version") version: String,
                @Path("location") location: String,
                @Query("language") language: String,
                @Query("apiKey") apikey: String
        ): Call<List<Condition>>
    }

    private interface GetLocations {
        @GET("locations/{version}/US/CA/search")
        fun getLocations(
                @Path("version") version: String,
                @Query("q") search: String,
                @Query("apiKey") apikey: String
        ): Call<List<Location>>
    }

    companion object {
        private val FACTORY = JacksonConverterFactory.create()
        private const val LOCATION_FORMAT = "%s.json"
    }
}

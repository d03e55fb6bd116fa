/*
 * Queries a weather service for current conditions and for location searches. It uses the base
 * endpoint and key from the configuration's weather section and an API version read from app
 * resources. Each fetch enqueues an asynchronous Retrofit call through the inherited build and
 * delivers the result to the callback. When the endpoint or the key is missing, the request is
 * skipped and the callback is never invoked.
 */
package com.lorrebex.api

import android.content.Context
import com.lorrebex.R
import com.lorrebex.api.data.configuration.Configuration
import com.lorrebex.api.data.weather.Condition
import com.lorrebex.api.data.weather.Location
import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class WeatherClient(val context: Context, val configuration: Configuration) : Client() {

    private var version = context.getString(R.string.accuweather_api_version)
    private val apiKey = configuration.weather?.accuweather?.key
    private val apiUrl = configuration.weather?.accuweather?.baseEndpoint

    fun fetchConditions(key: String, callback: Callback<List<Condition>>) {
        if ((apiUrl != null) && (apiKey != null)) {
            // A location key of 123 becomes the path segment 123.json, and the language query is
            // fixed to English.
            build(apiUrl, GetCurrentConditions::class.java)
                    .getCurrentConditions(version, String.format(LOCATION_FORMAT, key), "en", apiKey)
                    .enqueue(callback)
        }
    }

    fun fetchLocations(search: String, callback: Callback<List<Location>>) {
        if ((apiUrl != null) && (apiKey != null))
            build(apiUrl, GetLocations::class.java)
                    .getLocations(version, search, apiKey)
                    .enqueue(callback)
    }

    companion object {

        private const val LOCATION_FORMAT = "%s.json"
    }


    private interface GetCurrentConditions {

        @GET("currentconditions/{version}/{location}")
        fun getCurrentConditions(@Path("version") version: String, @Path("location") location: String, @Query("language") locale: String, @Query("apikey") apikey: String): Call<List<Condition>>
    }


    private interface GetLocations {

        /**
         * The search path is fixed to US/CA, so only the query text varies between calls.
         */
        @GET("locations/{version}/US/CA/search")
        fun getLocations(@Path("version") version: String, @Query("q") query: String, @Query("apikey") apikey: String): Call<List<Location>>
    }
}

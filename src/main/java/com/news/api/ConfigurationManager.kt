/*
 * Downloads a JSON configuration once and keeps the parsed result in a read-only property.
 * initialize reads the URL from string resources and builds a Retrofit service for the private
 * GetConfiguration interface. It runs the request synchronously on the calling thread, stores the
 * Jackson-decoded body and logs any exception the request throws.
 */
package com.news.api

import android.content.Context
import com.news.R
import com.news.api.data.configuration.Configuration
import com.news.common.utils.Logger
import com.news.common.utils.Utils
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Manager class that loads a remote json file to send dynamic information to the app
 */

@Suppress("NAME_SHADOWING")
class ConfigurationManager {

    /**
     * Null until initialize stores a body; an error HTTP status also stores null, because Retrofit
     * returns no body for such a response.
     */
    var configuration: Configuration? = null
        private set

    // Fetches the configuration from the configured URL; failures are logged and leave it unchanged
    fun initialize(context: Context) {
        val url = context.getString(R.string.configuration)
        // The base URL gets a trailing "/" because Retrofit requires one; the same string is
        // passed through @Url, and as an absolute URL it replaces the base for this request.
        val configuration = Utils
                .build(url + "/", GetConfiguration::class.java, FACTORY)
                .getConfiguration(url)
        try {
            this.configuration = configuration.execute().body()
        } catch (e: Exception) {
            Logger.e(e)
        }

    }

    private interface GetConfiguration {
        @GET
        fun getConfiguration(@Url url: String): Call<Configuration>
    }

    /**
     * build adds the HTTP client and converter factory only when they are non-null, so otherwise
     * Retrofit uses its default client and built-in converters; a base URL without a trailing "/"
     * makes the builder throw.
     */
    companion object {
        private val FACTORY = JacksonConverterFactory.create()

        /**
         * @param <T> Retrofit-annotated interface
         */
        fun <T> build(
                url: String,
                service: Class<T>,
                factory: Converter.Factory? = null,
                client: OkHttpClient? = null
        ): T = Retrofit
                .Builder()
                .baseUrl(url)
                .also { client?.let { client -> it.client(client) } }
                .also { factory?.let { factory -> it.addConverterFactory(factory) } }
                .build()
                .create(service)
    }
}

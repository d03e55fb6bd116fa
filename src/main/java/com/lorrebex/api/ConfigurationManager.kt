/*
 * Loads the app Configuration synchronously from a URL through the offline-capable cached client
 * and keeps the result for other clients to read.
 */
package com.lorrebex.api

import android.content.Context
import com.lorrebex.api.data.configuration.Configuration
import com.lorsavan.utils.Logger
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

internal class ConfigurationManager(private var context: Context): Client() {
    var configuration: Configuration? = null
        private set

    private interface GetConfiguration {
        @GET
        fun getConfiguration(@Url url: String): Call<Configuration>
    }

    fun initialize(url: String) {
        Logger.i("Configuration: $url")

        try {
            val call = build("$url/", GetConfiguration::class.java, CachedHttpClient(context).client).getConfiguration(url)
            // Blocks the calling thread. A non-2xx reply yields a null body, and any exception is
            // logged and leaves configuration unchanged.
            configuration = call.execute().body()
        } catch (e: Exception) {
            Logger.e("Failed to fetch configuration: ${e.message}")
        }
    }
}

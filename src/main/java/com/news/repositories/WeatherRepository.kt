/*
 * Turns a zip code into the current weather condition through two chained web calls: the first
 * location's key from the location lookup feeds the condition lookup, whose answer fills the
 * LiveData returned at once. The web client is made from the context and configuration the service
 * locator provides.
 */
package com.news.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrebex.api.WeatherClient
import com.lorrebex.api.data.weather.Condition
import com.lorrebex.api.data.weather.Location
import com.lorsavan.utils.Logger
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ContextProvider
import com.news.services.locator.ServiceLocator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeatherRepository {
    private val webService = WeatherClient(
        ServiceLocator.bind(ContextProvider::class.java).context,
        ServiceLocator.bind(ConfigurationService::class.java).configuration
    )

    /**
     * Looks the zip code up as a location, then posts that location's current condition; nothing
     * is posted when either call fails.
     */
    fun getWeatherCondition(zipCode: String): LiveData<Condition?> {
        // A new LiveData for each call; it stays empty until the second answer arrives.
        val data = MutableLiveData<Condition?>()
        webService.fetchLocations(zipCode, object : Callback<List<Location>> {
            override fun onFailure(call: Call<List<Location>>, t: Throwable) {
                Logger.e("Weather location failed: ${t.message}")
            }

            override fun onResponse(call: Call<List<Location>>, response: Response<List<Location>>) {
                // An empty list, a missing body or a failed HTTP answer stops here without a
                // value; only the first location's key is used.
                val key = response.body()?.firstOrNull()?.key ?: return
                webService.fetchConditions(key, object : Callback<List<Condition>> {
                    override fun onFailure(call: Call<List<Condition>>, t: Throwable) {
                        Logger.e("Weather condition failed: ${t.message}")
                    }

                    override fun onResponse(call: Call<List<Condition>>, response: Response<List<Condition>>) {
                        // Only the first condition is posted, and postValue works from whatever
                        // thread the callback runs on.
                        response.body()?.firstOrNull()?.let { data.postValue(it) }
                    }
                })
            }
        })
        return data
    }
}

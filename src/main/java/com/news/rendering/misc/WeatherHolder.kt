/*
 * Shows a weather block in a list. The holder writes today's date into its view when it is
 * created. On each render it reads the weather settings from the item's configuration and works
 * out a zip code. It then observes the repository's condition LiveData for that zip code, and
 * `update` copies each emitted condition into the icon, content description and temperature views.
 * A click opens the configured detail page through `Launcher`.
 */
package com.news.rendering.misc

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.configuration.Configuration
import com.lorrebex.api.data.weather.Condition
import com.lorsavan.utils.Launcher
import com.lorsavan.utils.Logger
import com.news.R
import com.news.databinding.BlockWeatherBinding
import com.news.extensions.setImageResource
import com.news.rendering.Renderer
import com.news.repositories.WeatherRepository
import com.news.services.locator.ServiceLocator
import com.news.utils.Utils
import java.util.Date

class WeatherHolder(view: View) : Renderer<WeatherHolder.Weather>(view) {
    private val binding: BlockWeatherBinding = BlockWeatherBinding.bind(view)
    /**
     * The repository is looked up once per holder when it is constructed.
     */
    private val weatherRepository: WeatherRepository = ServiceLocator.bind(WeatherRepository::class.java)


    // the instance of the model
    class Weather(val configuration: Configuration)

    init {
        // The date is set only at construction, so a recycled holder keeps the date from when it
        // was created.
        binding.date.text = Utils.date2string(Date())
    }

    override fun render(fragment: Fragment, item: Weather) {
        val weather = item.configuration.weather
        // A missing block or an `enabled` of null or false returns before any observer or click
        // listener is added.
        if (weather == null || weather.enabled != true) return

        var zipCode = weather.defaultZipCode
        val context = fragment.context

        if (context != null) {
            // `TextUtils.isEmpty` is true for both null and "", so either one falls back to the
            // string resource.
            if (TextUtils.isEmpty(zipCode)) {
                zipCode = context.getString(R.string.city)
            }

            zipCode?.let {
                weatherRepository.getWeatherCondition(zipCode)
                    .observe(fragment.viewLifecycleOwner) { update(fragment, it) }
            }
        }

        itemView.setOnClickListener {
            // If no detail page is configured, the click does nothing.
            val weatherDetailPage = weather.weatherDetailPage ?: return@setOnClickListener
            Launcher.openCustomChromeTab(fragment.requireContext(), weatherDetailPage)
        }
    }

    fun update(fragment: Fragment, condition: Condition?) {
        // The context is null when the fragment is detached, and then no views are touched.
        val context = fragment.context ?: run {
            Logger.w("Invalid context.")
            return
        }

        // set the data to UI
        Logger.i("Updating weather condition UI..")
        // The icon name is "icon_" plus `weatherIcon`; for example, a `weatherIcon` of "7" gives
        // "icon_7".
        binding.includeWeather.weather.setImageResource("icon_" + condition?.weatherIcon)
        binding.includeWeather.weather.contentDescription = condition?.weatherText

        // The temperature text changes only when imperial data is present; otherwise the earlier
        // text stays.
        condition?.temperature?.imperial?.let { imperial ->
            binding.includeWeather.temperature.text =
                context.getString(R.string.temperature_format, imperial.value, imperial.unit)
        }
    }

}

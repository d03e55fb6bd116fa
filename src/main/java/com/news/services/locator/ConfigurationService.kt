package com.news.services.locator

import com.lorrebex.api.ConfigurationManager
import com.lorrebex.api.data.configuration.Configuration
import com.news.NewsApplication
import com.news.R

/**
 * Loads the remote configuration (R.string.configuration) once, when the service locator creates
 * it; a configuration that can't be fetched fails the creation, so the service is not ready.
 */
class ConfigurationService {
    val configuration: Configuration

    init {
        val context = NewsApplication.instance()
        val manager = ConfigurationManager(context)
        manager.initialize(context.getString(R.string.configuration))
        // Throwing here means a null configuration is never handed out.
        configuration = manager.configuration ?: throw IllegalStateException("No configuration")
    }
}

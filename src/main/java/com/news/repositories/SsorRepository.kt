package com.news.repositories

import com.lorrebex.api.XSsorClient
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator

/**
 * Holds the SSO client built from the configuration.
 */
class SsorRepository {
    /**
     * Made from the configuration ConfigurationService loaded when it was created.
     */
    val xssor = XSsorClient(ServiceLocator.bind(ConfigurationService::class.java).configuration)
}

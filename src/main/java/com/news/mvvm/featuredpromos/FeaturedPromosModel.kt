/*
 * Supplies featured promo modules by reading the featured promos section from configuration once,
 * at construction. refresh passes that section's path, module list and page size to the CMS
 * repository. If the configuration, the section or any of those three fields is null, refresh
 * throws a NullPointerException because each value is asserted with !!.
 */
package com.news.mvvm.featuredpromos

import android.app.Application
import androidx.lifecycle.LiveData
import com.lorrebex.api.data.bs.modules.Modules
import com.lorrebex.api.data.configuration.Configuration
import com.lorrebex.api.data.configuration.Section
import com.lorsavan.data.RemoteData
import com.news.mvvm.BaseViewModel
import com.news.repositories.CmsRepository
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator

class FeaturedPromosModel(app: Application) : BaseViewModel(app) {

    private val repository = ServiceLocator.bind(CmsRepository::class.java)
    private var configuration: Configuration? = ServiceLocator.bind(ConfigurationService::class.java).configuration

    /**
     * This is captured when the model is created and is never reassigned here, so later
     * configuration changes are not seen.
     */
    private var featuredPromos: Section? = configuration?.consumerApi?.featuredPromos

    fun refresh(): LiveData<RemoteData<Modules>> = repository.getModules(featuredPromos!!.listModulesPath!!, featuredPromos!!.listModules!!, featuredPromos!!.pageSize!!)

}

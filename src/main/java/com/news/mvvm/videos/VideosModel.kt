/*
 * Builds the request for the video tab's modules from the app configuration and fetches them
 * through CmsRepository. The configuration and its video section are read once, when the model is
 * created. refresh returns the repository's LiveData, or null when the section lacks module ids,
 * an anchor path or a positive page size.
 */
package com.news.mvvm.videos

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

class VideosModel(application: Application) : BaseViewModel(application) {

    private val repository = ServiceLocator.bind(CmsRepository::class.java)
    var configuration: Configuration? = ServiceLocator.bind(ConfigurationService::class.java).configuration
    var video: Section? = configuration?.consumerApi?.video
        private set

    fun refresh(): LiveData<RemoteData<Modules>>? {
        val listModules = video?.listModules
        // The featured id is appended to the list ids and nulls are dropped, e.g. ["a","b"] plus
        // "f" gives ["a","b","f"], and with no featured id just ["a","b"].
        val modules = when {
            video == null -> null
            listModules == null -> null
            else -> listModules.plus(video?.featuredListModuleId).filterNotNull()
        }

        val anchor = video?.listModulesPath
        val pageSize = video?.pageSize
        // Examples that return null: an empty id list, a blank anchor, or a pageSize of 0.
        if (modules.isNullOrEmpty() || anchor.isNullOrBlank() || pageSize == null || pageSize <= 0) {
            return null
        }

        return repository.getModules(anchor, modules, pageSize)
    }
}

package com.news.mvvm.headlines

import android.app.Application

import androidx.lifecycle.LiveData

import com.lorrebex.api.data.bs.modules.Modules
import com.lorrebex.api.data.configuration.Configuration
import com.lorrebex.api.data.configuration.Section
import com.lorsavan.analytics.CustomDimensions
import com.lorsavan.data.RemoteData
import com.lorsavan.ui.Arguments
import com.lorsavan.utils.Logger
import com.news.mvvm.BaseViewModel
import com.news.repositories.CmsRepository
import com.news.services.AuthFlow
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import com.news.utils.Assert
import com.news.utils.Common

/**
 * Defines basic headlines functionality that includes assigning a section-dependent name, and refreshing.
 */
open class HeadlinesModel(application: Application) : BaseViewModel(application) {

    companion object {
        /**
         * Defines when weather should be displayed.
         */
        const val PARAMETER_SHOW_WEATHER = "show"
        /**
         * Defines the default maximum number of articles to return when loading a module.
         */
        const val ARTICLES_PER_PAGE_DEFAULT = 30
    }

    /**
     * Defines whether the headlines section is active or not.
     */
    private var isActivated = false

    /**
     * Points to the section this tab renders.
     */
    private var section: Section? = null

    /**
     * Defines the maximum number of articles to return when loading a module.
     */
    private var articlesPerPage: Int

    private var configuration: Configuration?

    protected var authentication: AuthFlow?

    private var hasAccess: Boolean

    private var audience: String?

    private val repository: CmsRepository

    init {
        // Bind configuration
        configuration = ServiceLocator.bind(ConfigurationService::class.java)?.configuration

        Assert.notNull(configuration)

        // Bind authentication
        authentication = ServiceLocator.bind(AuthFlow::class.java)

        Assert.notNull(authentication)
        // This captures access at creation; update compares against it to detect a change.
        hasAccess = authentication?.hasArticleAccess() ?: false
        // Falls back to ARTICLES_PER_PAGE_DEFAULT when the configuration gives no value.
        articlesPerPage = configuration?.consumerApi?.storiesPerSection ?: ARTICLES_PER_PAGE_DEFAULT
        audience = configuration?.ads?.audience
        repository = ServiceLocator.bind(CmsRepository::class.java)
    }

    /**
     * Activate section.
     */
    fun activate() {
        Logger.d("$sectionName is now active")
        isActivated = true
    }

    /**
     * Deactivate section.
     */
    fun deactivate() {
        Logger.d("$sectionName is now inactive")
        isActivated = false
    }

    /**
     * Stays null until initialize has extracted a section.
     */
    open val sectionName: String?
        get() = section?.displayName

    fun initialize(arguments: Arguments) {
        // Extract section to be rendered
        section = arguments.extract(Section::class.java)
    }

    /**
     * Refresh headlines screen
     */
    fun refresh(): LiveData<RemoteData<Modules>> = repository
            .getModules(
                    section?.listModulesPath!!,
                    section?.listModules!!,
                    articlesPerPage)

    fun reportScreen() {
        // Report the screen now
        val section = this.section
        val path = section?.path
        val dimensions = CustomDimensions()
        // The section id is sent as custom dimension 5; a null section gives a null path and id.
        Common.dispatch(path,
                dimensions.add(5, section?.id))
    }

    /**
     * Returns the refresh's LiveData for the screen to observe, or null when no refresh is needed.
     */
    fun update(): LiveData<RemoteData<Modules>>? {
        if (authentication == null) {
            Assert.fail("Authentication is invalid in Headlines model.")
            return null
        }
        // Update local flag
        val hasAccess = authentication?.hasArticleAccess() ?: false
        return when {
            // A refresh happens only when article access has changed and the audience is
            // "non-subscribers"; the match ignores case.
            this.hasAccess != hasAccess && audience.equals("non-subscribers", ignoreCase = true) -> {
                Logger.i("Headlines need to be refreshed.")
                val data = refresh()
                // Update flag
                this.hasAccess = hasAccess
                data
            }
            else -> {
                Logger.i("Headlines don't need to be refreshed.")
                null
            }
        }
    }

}

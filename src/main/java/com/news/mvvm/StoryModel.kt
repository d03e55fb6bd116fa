package com.news.mvvm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.articles.Promo
import com.lorrebex.api.data.configuration.Configuration
import com.lorsavan.data.RemoteData
import com.lorsavan.utils.Logger
import com.news.repositories.CmsRepository
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import com.news.utils.Common
import java.lang.reflect.InvocationTargetException

abstract class StoryModel<T : Story>(application: Application, val promo: Promo, private val type: Class<T>) :
    BaseViewModel(
        application
    ) {
    private var configuration: Configuration
    private val repository: CmsRepository

    /**
     * Dependencies are resolved once, at construction, from the service locator, so later
     * configuration changes are not picked up.
     */
    init {
        val service =
            ServiceLocator.bind(ConfigurationService::class.java)
        configuration = service.configuration
        repository = ServiceLocator.bind(CmsRepository::class.java)
    }

    /**
     * Loads the article the promo links to.
     */
    open fun refresh(): LiveData<RemoteData<T>> {
        // Throws if the promo has no link URL; callers must only bind promos that carry one.
        return repository.getArticle(promo.linkUrl!!, type)
    }

    /**
     * Utility method for generating analytics when the screen is displayed in the UI.
     */
    fun reportScreen(story: Story, image: Image? = null) {
        Common.ScreenView.fire(story, image)
    }

    /**
     * Factory implementation for StoryModel that can handle passing the Promo to subclass
     * constructors.
     */
    class Factory(private val application: Application, private val promo: Promo) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            try {
                // Every subclass must declare a public constructor of exactly (Application,
                // Promo), or creation fails.
                val constructor =
                    modelClass.getConstructor(Application::class.java, Promo::class.java)
                return constructor.newInstance(application, promo)
            } catch (caught: NoSuchMethodException) {
                Logger.e(caught)
            } catch (caught: IllegalAccessException) {
                Logger.e(caught)
            } catch (caught: InstantiationException) {
                Logger.e(caught)
            } catch (caught: InvocationTargetException) {
                Logger.e(caught)
            }

            // Reached after any reflection failure has been logged; the ViewModel cannot be
            // created without a matching constructor.
            throw RuntimeException()
        }
    }

    companion object {
        /**
         * Convenience method for obtaining a ViewModel instance of the desired subclass (typically
         * used during Fragment.onViewCreated) to avoid boilerplate code arrangement.
         *
         * @param owner       - typically a Fragment
         * @param type        - ViewModel subclass class instance
         * @param promo       - data passed to constructor
         * @param <T>         - ViewModel generic placeholder
         */
        @JvmStatic
        fun <T: AndroidViewModel> bind(
            owner: ViewModelStoreOwner,
            application: Application,
            type: Class<T>,
            promo: Promo
        ): T {
            // The provider returns an existing instance for this owner and type if there is one,
            // so a different promo passed later is ignored.
            return ViewModelProvider(
                owner,
                createFactory(application, promo)
            )[type]
        }

        /**
         * Utility method for generating Factory implementation ViewModelProvider in place of
         * bind(ViewModelStoreOwner, Application, Class, Promo).
         *
         * @return ViewModel.Factory
         */
        @JvmStatic
        fun createFactory(application: Application, promo: Promo): Factory {
            return Factory(application, promo)
        }
    }
}

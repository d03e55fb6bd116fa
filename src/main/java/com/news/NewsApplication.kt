/*
 * Sets up logging and Firebase when the process is created, and offers a launch check that reports
 * the first problem found as an Error value. initialize() installs the HTTP response cache, then
 * checks connectivity, the required services and the forced-update minimum, in that order. The
 * instance is kept in the companion object once onCreate runs. The class also builds Coil's image
 * loader with SVG decoding, crossfade and its own OkHttp disk cache.
 */
package com.news

import android.app.Application
import android.content.Context
import android.net.http.HttpResponseCache
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.SvgDecoder
import coil.util.CoilUtils
import com.lorsavan.utils.Connection
import com.lorsavan.utils.Logger
import com.lorsavan.utils.Version
import com.google.firebase.FirebaseApp
import com.news.repositories.CmsRepository
import com.news.services.AuthFlow
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient

class NewsApplication : Application(), ImageLoaderFactory {
    companion object {
        /**
         * Set in onCreate, so calling instance() before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: NewsApplication

        @JvmStatic
        fun instance() = instance

        /**
         * 10 × 1024 × 1024 × 30 = 314,572,800 bytes, which is 300 MiB and still fits in an Int
         * before the widening to Long.
         */
        private const val HTTP_CACHE_SIZE: Long = 10 * 1024 * 1024 * 30
    }

    /**
     * These services must all be available before the app counts as ready; initialize() and
     * isReady() check the same list.
     */
    private val requiredServices = listOf(
        ConfigurationService::class.java,
        AuthFlow::class.java,
        CmsRepository::class.java,
    )

    /**
     * Holds string resource ids for the error message and its button label; None keeps the -1
     * defaults and so has no text.
     */
    enum class Error(val description: Int = -1, val action: Int = -1) {
        Internal(R.string.unable_to_launch, R.string.retry),
        NoInternet(R.string.unable_to_launch_no_internet, R.string.retry),
        UpdateRequired(R.string.unable_to_launch_kill_switch, R.string.update),
        None(),
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        val settings = Logger.Settings(
            enableLogcat = true,
            enableDataDog = false,
            clientToken = getString(R.string.datadog_token),
            environment = getString(R.string.datadog_environment),
            serviceName = getString(R.string.datadog_service_name),
            applicationName = getString(R.string.app_name),
            179,
            verbosityDataDog = BuildConfig.VERBOSITY_LOG_LEVEL
        )
        Logger.initialize(this, settings)
        // Assigned only after Logger is initialized.
        instance = this
        FirebaseApp.initializeApp(this)
    }

    /**
     * True when the configured minimum version is higher than the hard-coded app version, for
     * example a minimum of 4.1.0.
     */
    private val isUpdateRequired: Boolean
        get() = Version("4.0.38") < Version(
            ServiceLocator.bind(ConfigurationService::class.java).configuration.forcedUpdate?.minimumVersion
        )

    fun initialize(): Error {
        Logger.i("Using configuration: %s", getString(R.string.configuration))
        try {
            // A failed cache install is only logged, and launch continues without the cache.
            HttpResponseCache.install(File(applicationContext.cacheDir, "http"), HTTP_CACHE_SIZE)
        } catch (e: IOException) {
            Logger.e(e)
        }
        if (!Connection.isConnected(applicationContext)) {
            return Error.NoInternet
        }
        // This runs before the version check because isUpdateRequired binds ConfigurationService.
        if (!ServiceLocator.requireServices(requiredServices)) {
            return Error.Internal
        }
        if (isUpdateRequired) {
            return Error.UpdateRequired
        }
        return Error.None
    }

    /**
     * Repeats only the service check, without the connectivity or version checks.
     */
    fun isReady(): Boolean {
        return ServiceLocator.requireServices(requiredServices)
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(applicationContext).componentRegistry(
            ComponentRegistry.Builder().add(SvgDecoder(applicationContext)).build()
        ).crossfade(true).okHttpClient {
            // Coil's client uses its own disk cache, separate from the HttpResponseCache installed
            // in initialize().
            OkHttpClient.Builder().cache(CoilUtils.createDefaultCache(applicationContext)).build()
        }.build()
    }
}

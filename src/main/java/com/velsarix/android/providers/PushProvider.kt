/*
 * Loads the application config, reusing a cached copy fetched under fifteen minutes ago and
 * otherwise requesting it over HTTP with the stored app key. A fetched config is decoded and
 * stored with its app id before it reaches the success callback, and any small icon it names is
 * downloaded, scaled and saved on a separate thread.
 */
package com.velsarix.android.providers

import android.content.Context
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.extensions.JsonHolder
import com.velsarix.android.extensions.timeSince
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.HttpRequestBuilder
import com.velsarix.android.models.PNApplicationConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.nullable
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class PushProvider(internal val settings: PNSettingsManager, private val httpClient: HttpClient, private val context: Context) {
    private val dispatcher: CoroutineDispatcher
    init {
        val ioScheduler = Dispatchers.IO
        dispatcher = ioScheduler
    }

    fun fetchConfig(success: (PNApplicationConfig) -> Unit, failure: (Throwable) -> Unit) {
        // launch runs in a new CoroutineScope instead of this block's scope, so runBlocking does
        // not wait for it, and success or failure is called later on an IO thread.
        runBlocking {
            CoroutineScope(dispatcher).launch {
                // Retrieve cached AppConfig if recent enough
                val config = settings.appConfig
                // 60 * 15 is 900 seconds, so a config fetched 899 seconds ago is reused and one
                // fetched 900 seconds ago is refetched.
                if (config != null && Date().timeSince(TimeUnit.SECONDS, config.fetchedAt) < 60 * 15) {
                    // Exit early as config is available & is fresh
                    success(config)
                    return@launch
                }
                if (config != null && Date().timeSince(TimeUnit.SECONDS, config.fetchedAt) >= 60 * 15) {
                    PushLoggerHolder.logger.verbose("Cached Application Config is stale")
                }

                // Refresh Application Config
                val appKey = settings.store.prefs.getString("_pnAppId", null)
                if (appKey == null) {
                    failure(Error("AppKey is null"))
                    return@launch
                }

                val urlRequest = HttpRequest(HttpRequestBuilder().apply {
                    setMethod(HttpMethod.GET, null)
                    url = "https://cdn.notify-config.example/domain-settings/$appKey/native/android" + (if (!"config".isBlank()) "/config" else "")
                })

                // Inside this initializer the name success still means the fetchConfig parameter,
                // so the last line reaches the caller; httpClient.send calls this lambda with the
                // body, the status and the origin version.
                val success = { body: String, _: Int, originVersion: String? ->
                    PushLoggerHolder.logger.verbose("Hydrated PNApplicationConfig from remote")
                    val config = JsonHolder.json.decodeFromString(PNApplicationConfig.serializer(), body)
                    config.originVersion = originVersion
                    settings.store.saveAsync(settings.json.encodeToString(PNApplicationConfig.serializer().nullable, config), "_pnAppConfig")
                    val appId: Int = config.appId
                    settings.store.saveAsync(appId, "_pnDomainId")

                    val smallIconUrl = config.smallIconUrl
                    if (smallIconUrl != null) {
                        // The download runs on its own executor, so the success call below does
                        // not wait for the icon.
                        val executor = Executors.newSingleThreadExecutor()
                        executor.execute { IconDownloadLogger(ImageDownloader.downloadBitmap(context, smallIconUrl, true, { path ->
                            PushLoggerHolder.logger.verbose("[${PushProvider::class.java}] Assigning notification icon path: $path")
                            settings.store.saveAsync(path, "_notificationIconPath")
                        }, { bitmap ->
                            IconBitmapScaler.scaleForDensity(context, bitmap)
                        })) }
                    }

                    success(config)
                }

                httpClient.send(urlRequest, success, failure)
            }
        }
    }
}

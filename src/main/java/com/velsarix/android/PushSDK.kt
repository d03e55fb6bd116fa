/*
 * Hosts the push SDK's runtime. The init block builds settings, an HTTP client, an event tracker,
 * a provider and a session manager from the builder; then, only if the Firebase check and a Google
 * Play services check pass, it starts a timer, requests the remote application config and sets up
 * connectivity tracking, and otherwise it calls exit. The config request calls back into
 * handleSDKAppConfigInitialLoadCompleted or handleSDKLoadFailureWithError. The success path
 * applies feature flags, then either hands completion to the app message manager or flushes the
 * actions queued by runWhenReady, and finally deactivates the SDK for UDR or a denied or dismissed
 * status. isActive is shared state: exit clears it and later steps check it.
 */
package com.velsarix.android

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.security.ProviderInstaller
import androidx.lifecycle.ProcessLifecycleOwner
import com.velsarix.android.PushLoggerHolder.logger
import com.velsarix.android.appmessages.AppMessageManager
import com.velsarix.android.badge.PNBadge
import com.velsarix.android.callbacks.PNNotificationLifecycleCallbacks
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.enums.RelativeDateDisplayMetric
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.PNConfig
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNNotificationChannel
import com.velsarix.android.models.PNTrackedEventApplication
import com.velsarix.android.networking.ConnectionRestoreNotifier
import com.velsarix.android.networking.ConnectivityCallback
import com.velsarix.android.providers.PushProvider
import com.velsarix.android.services.ServiceHelper
import com.velsarix.android.session.PNSessionManager
import java.util.LinkedList
import java.util.Locale
import javax.net.ssl.SSLContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Property initializers run before the trailing init block, so every val declared without an
 * initializer is assigned inside init, and the config callbacks later read those same objects.
 */
class PushSDK(val builder: PushSDKBuilder) {

    /**
     * Stays null until the load-failure handler or the UDR and status checks set it, just before
     * exit is called.
     */
    var exitReason: PNExitReason? = null
    var permissionManager: NotificationPermissionManager? = null
    var appMessagesManager: AppMessageManager? = null
    var timer: PeriodicTimer? = null
    val context: Context
    val settings: PNSettingsManager
    val httpClient: HttpClient
    /**
     * Only the non-app-messages branch of the config handler sets this to true here; while it is
     * false, runWhenReady queues actions instead of running them.
     */
    var isLoadCompleted: Boolean = false
    /**
     * Starts as true. exit and the UDR and status checks set it to false, and creation of the
     * permission manager and the app message manager is skipped while it is false.
     */
    var isActive: Boolean = true

    val subscriber: EventTracker
    val provider: PushProvider
    val sessionManager: PNSessionManager

    /**
     * Only logs the reason and clears isActive; the timer, the registered callbacks and any queued
     * actions are left as they are.
     */
    fun exit(reason: String) {
        logger.warn("SDK Exited Reason: $reason")
        isActive = false
        settings.subscriberStatus
        settings.isUdrEnabled
    }

    /**
     * Success callback of provider.fetchConfig. The steps run in order and the last one may call
     * exit, so logging, channel setup and app message setup still run for a subscriber that ends
     * up denied or deleted.
     */
    internal fun handleSDKAppConfigInitialLoadCompleted(appConfig: PNApplicationConfig) {
        val features = appConfig.flags
        if (features.contains("FEAT_NATIVE_ANDROID_FORCE_DEBUG_LOGS")) {
            logger.level = PNLogLevel.VERBOSE
            logger.debug("Remote enforced debug logs have been enabled")
        }
        logger.info(
                "Current subscription status: " +
                        if (settings.isUdrEnabled) "Deleted" else settings.subscriberStatus.name
        )
        if (settings.hasSubscriptionToken()) {
            logger.info("Subscription token: ${settings.subscriptionToken}")
        }

        // Example: intervalSeconds 7200 with metric HOURS becomes 7200 / 3600 = 2.0 and logs "3
        // times over 2.0 hours", while 3600 gives 1.0 and the label shortens to "hour"; any other
        // metric keeps the value in seconds. The elvis after this block runs only when
        // frequencyCaps or prompts is null, because the let otherwise yields Unit, so a cap with
        // an interval of 0 or less logs nothing.
        appConfig.frequencyCaps?.prompts?.let { frequencyCap ->
            var interval = frequencyCap.intervalSeconds
            if (interval > 0.0) {
                val metric = frequencyCap.displayMetric
                val occurrences = frequencyCap.occurrences
                val timesLabel = if (occurrences == 1) "time" else "times"
                var metricLabel = metric.name.lowercase(Locale.ROOT)
                // Convert the interval from seconds into the unit of the display metric
                when (metric) {
                    RelativeDateDisplayMetric.MINUTES -> interval /= 60
                    RelativeDateDisplayMetric.HOURS -> interval /= 3600
                    RelativeDateDisplayMetric.DAYS -> interval /= 86400
                    else -> {}
                }
                // This is an exact comparison, so 5400 seconds under HOURS gives 1.5 and keeps the
                // plural label.
                if (interval == 1.0) {
                    metricLabel = metricLabel.dropLast(1)
                }
                logger.debug(
                        "Global Pre-Permission Prompt Frequency Cap: " +
                                "$occurrences $timesLabel over $interval $metricLabel"
                )
            }
        }
                ?: logger.debug("Global Pre-Permission Prompt Frequency Cap: None")

        // The locale and time zone are read straight from their preference keys, and "unknown" is
        // shown when a key is unset.
        logger.debug(
                "Current locale: ${settings.store.prefs.getString("_pnSubscriberLocale", null) ?: "unknown"}"
        )
        logger.debug(
                "Current time zone: ${settings.store.prefs.getString("_pnSubscriberTZ", null) ?: "unknown"}"
        )

        // Only the first channel flagged as default is created. The SDK's own default channel is
        // deleted afterwards only if the manager currently lists a channel with its identifier.
        appConfig.channels?.firstOrNull { it.isDefault }?.let { defaultChannel ->
            with(context) {
                val androidChannel = defaultChannel.toNotificationChannel(context)
                val manager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as
                                NotificationManager
                logger.verbose("Creating client configured default channel $androidChannel")
                manager.createNotificationChannel(androidChannel)
                val sdkDefaultChannel = PNNotificationChannel.DEFAULT
                if (manager.notificationChannels.any {
                            it.id == sdkDefaultChannel?.identifier
                        }) {
                    logger.verbose("Removing SDK default channel $sdkDefaultChannel")
                    manager.deleteNotificationChannel(sdkDefaultChannel?.identifier)
                }
            }
        }

        // The permission manager is created only while the SDK is active and only when none exists
        // yet.
        if (isActive) {
            if (permissionManager == null) {
                permissionManager = NotificationPermissionManager(this@PushSDK)
            }
        }

        // The _pnIamSubscribe flag is written synchronously before the event is tracked, so a
        // later config load sees it and neither sends IAM_SUBSCRIBE nor launches IamSubscribeTask
        // again.
        if (features.contains("FEAT_APP_MESSAGES")) {
            if (!settings.store.prefs.getBoolean("_pnIamSubscribe", false)) {
                settings.store.saveSync(true, "_pnIamSubscribe")
                subscriber.trackEvent(PNTrackedEventAction.IAM_SUBSCRIBE, null)
                CoroutineScope(Dispatchers.IO).launch(block = IamSubscribeTask(this@PushSDK, null))
            }

            // In this branch completion is not handled here: SdkLoadCompleteHandler is passed
            // through ControllerCallback into AppMessageManager, and this method leaves
            // isLoadCompleted unchanged.
            val loadComplete = SdkLoadCompleteHandler(this@PushSDK, appConfig)
            if (isActive) {
                if (appMessagesManager == null) {
                    AppMessageManager(this@PushSDK, ControllerCallback(loadComplete))
                }
            }

        } else if (!isLoadCompleted) {
            // The flag is set before flushing, so an action that calls runWhenReady during the
            // loop runs at once instead of being added to pendingActions mid-iteration. Each
            // action is removed only after it returns, so one that throws stays queued and stops
            // the flush.
            isLoadCompleted = true
            val iterator = pendingActions.iterator()
            while (iterator.hasNext()) {
                iterator.next().invoke(this@PushSDK)
                iterator.remove()
            }

            if (isActive) {
                logger.debug("SDK Load Completed")
            }
        }

        // UDR takes precedence over subscriber status. DENIED and DISMISSED set their own exit
        // reasons, and every other status returns here without calling exit.
        if (settings.isUdrEnabled) {
            isActive = false
            exitReason = PNExitReason.UDR
        } else {
            when (settings.subscriberStatus) {
                PNSubscriberStatus.DENIED -> {
                    isActive = false
                    exitReason = PNExitReason.PERMISSIONS_DENIED
                }
                PNSubscriberStatus.DISMISSED -> {
                    isActive = false
                    exitReason = PNExitReason.PERMISSIONS_DISMISSED
                }
                else -> return
            }
        }

        exit(exitReason?.description ?: "Unknown")
    }

    /**
     * Failure callback of fetchConfig. isLoadCompleted stays false, so actions queued through
     * runWhenReady remain queued.
     */
    internal fun handleSDKLoadFailureWithError(error: Throwable) {
        logger.error("handleSDKLoadFailureWithError: $error")
        subscriber.trackError(error)
        exitReason = PNExitReason.APP_CONFIG_LOAD_FAILURE
        exit("Unable to load application config")
    }

    companion object {
        private val defaultConfig = ConfigHolder.defaultConfig

        var lifecycleCallbacks: PNNotificationLifecycleCallbacks? = null
        /**
         * While this is null, runWhenReady queues every action it receives.
         */
        var instance: PushSDK? = null
        internal val pendingActions = LinkedList<(PushSDK) -> Unit>()

        /**
         * Runs the action immediately on the caller's thread when an instance exists and has
         * finished loading. Otherwise it appends the action to pendingActions, which the config
         * handler flushes later.
         */
        fun runWhenReady(action: (PushSDK) -> Unit) {
            instance?.let { pushSdk ->
                if (!pushSdk.isLoadCompleted) {
                    pendingActions.add(action)
                } else {
                    action(pushSdk)
                }
            } ?: run { pendingActions.add(action) }
        }

        /**
         * Follows the same path as runWhenReady, with the action wrapped in EnabledGuard.
         */
        fun executeWhenReady(runnable: (PushSDK) -> Unit) {
            runWhenReady(EnabledGuard(runnable))
        }
    }

    init {
        // Updates the security provider through Google Play services and prepares a TLSv1.2
        // context. Any exception is only logged, so setup continues.
        try {
            ProviderInstaller.installIfNeeded(builder.application.applicationContext)
            val sslContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, null, null)
            sslContext.createSSLEngine()
        } catch (exception: Exception) {
            logger.error(exception.stackTraceToString())
        }
        this.context = builder.application.applicationContext
        this.settings = PNSettingsManager.init(context)
        // The app key is persisted asynchronously under _pnAppId.
        this.settings.store.saveAsync(builder.appKey, "_pnAppId")
        this.httpClient = HttpClient(settings, PNConfig(baseUrl = builder.baseUrl))
        this.subscriber = EventTracker(this.settings, this.httpClient, context)

        ActivityLifecycleTracker.init(this@PushSDK)

        this.provider =
                PushProvider(
                        settings = this.settings,
                        httpClient = this.httpClient,
                        context = this.context,
                )

        this.sessionManager =
                PNSessionManager(
                        context,
                        settings,
                        provider,
                        subscriber,
                        ShowStoredMessageLambda(this)
                )

        ServiceHelper.schedulePermissionCheck(context)

        // Caches the app's version name and package name for tracked events. On failure only the
        // message is logged, and the cached values stay as they were.
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).apply {
                PNTrackedEventApplication.cachedVersion = versionName
                PNTrackedEventApplication.cachedIdentifier = packageName
            }
        } catch (exception: Exception) {
            exception.localizedMessage?.let {
                logger.error(
                        it
                )
            }
        }

        // Any Throwable from HelpersFetchLambda produces null, which, like false, leads to the
        // Firebase exit below.
        val firebaseAvailable =
                (try {
                    HelpersFetchLambda.invoke()
                } catch (throwable: Throwable) {
                    null
                }) as Boolean?

        if (firebaseAvailable == true) {
            val playServicesStatus =
                    GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(
                                    context,
                                    GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                            )
            // Success, update required and updating all count as available
            if (playServicesStatus == 0 || playServicesStatus == 2 || playServicesStatus == 18) {
                logger.info("Initializing Key: ${builder.appKey}")
                logger.info("Anonymous ID: ${settings.anonymousId}")
                settings.externalId?.let { logger.info("External ID: $it") }
                logger.debug(
                        "SDK lifetime age: ${sessionManager.prefSessionStore.storage.getLong("runtime").toDouble()}"
                )
                logger.debug(
                        "Current session age: ${sessionManager.eventSessionStore.storage.getLong("runtime").toDouble()}"
                )

                // The == false test clears the badge only when a stored config with flags exists
                // and lacks the disable flag; a null config or null flags gives null and skips
                // clearing.
                settings.appConfig.let { config ->
                    if (config?.flags?.contains("FEAT_NATIVE_ANDROID_DISABLE_BADGE_CLEARING") == false)
                            context.let { PNBadge.sendBadgeCount(it, 0) }
                }

                // When a timer already exists, start() is called on it and no new timer is built
                // unless that call yields null. Otherwise a PeriodicTimer with period 1L is
                // created while holding this instance's lock.
                if (timer?.let { it.start() } == null) {
                    synchronized(this) {
                        timer =
                                PeriodicTimer(
                                        SubscriberStateTimerReference(this@PushSDK),
                                        1L
                                )
                    }
                }

                // These bound references route the remote config result into the two handlers
                // above.
                provider.fetchConfig(
                        ::handleSDKAppConfigInitialLoadCompleted,
                        ::handleSDKLoadFailureWithError
                )

                // ProcessLifecycleOwner observers must be added on the main thread, so the
                // registration is posted there.
                PNHelpers.runOnMainThread { ProcessLifecycleOwner.get().lifecycle.addObserver(PNForegroundLifecycleListener(this@PushSDK)) }

                with(context) {
                    // Seeds ConnectionRestoreNotifier.enabled from the legacy API, using false
                    // when there is no active network, and notifies subscribers of that initial
                    // state before the network callback below takes over.
                    val legacyConnectivity =
                            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    ConnectionRestoreNotifier.enabled =
                            legacyConnectivity.activeNetworkInfo?.isConnected ?: false
                    logger.debug(
                            "[c] Connection status legacy, isConnected: ${ConnectionRestoreNotifier.enabled}"
                    )
                    ConnectionRestoreNotifier.notifySubscribers()
                    // When several transport types are added, a network matches if it has any one
                    // of them. This request therefore covers Wi-Fi or cellular with validated
                    // internet, and on Android P and later it also requires the foreground
                    // capability.
                    val request =
                            NetworkRequest.Builder()
                                    .apply {
                                        addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                        addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                        addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                            addCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
                                        }
                                        addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                                    }
                                    .build()

                    // Register network callback to track network state changes
                    val connectivityManager = ConnectivityCallback()
                    val connectivity =
                            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    connectivity.registerNetworkCallback(request, connectivityManager)

                    // The event tracker is added as a listener for connection state changes.
                    ConnectionRestoreNotifier.connectionState.listeners.add(subscriber)
                }
            } else {
                exit("GooglePlayServices cannot be found")
            }
        } else {
            exit("Firebase library cannot be found")
        }
    }
}

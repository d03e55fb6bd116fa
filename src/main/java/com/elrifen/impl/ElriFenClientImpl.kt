/*
 * Implements the ElriFen client as one mutable, process-wide object. initialize stores the
 * configuration, creates the Profile, cookie storage, plugin manager and connectivity listener
 * once, enables the client and reloads the profile. View, click, conversion and timeline events
 * are only recorded in commitLog, and a background flush is scheduled through FlushCommitLogTask,
 * which also receives requestLog. Generic and page-view events instead make an immediate RPC call
 * on the IO scope, and the interactions in the answer start plugins. The request methods first
 * pass refusedWhileDisabled, each callback method has a suspend twin built with awaitResult, and
 * the network paths also check connectivity.
 */
package com.elrifen.impl

import android.app.Activity
import android.content.Context
import android.view.View
import com.elrifen.Callback
import com.elrifen.ElriFenClient
import com.elrifen.Error
import com.elrifen.Plugin
import com.elrifen.Result
import com.elrifen.Segment
import com.elrifen.impl.configuration.ElriFenConfiguration
import com.elrifen.impl.configuration.Logger
import com.elrifen.impl.connection.ConnectivityListener
import com.elrifen.impl.connection.CookieStorageManager
import com.elrifen.impl.connection.NotSupportedAPIException
import com.elrifen.impl.connection.RESTConnector
import com.elrifen.impl.connection.RESTConnectorCommands
import com.elrifen.impl.connection.RPCConnector
import com.elrifen.impl.connection.RPCConnectorCommands
import com.elrifen.impl.connection.RPCResponseHandler
import com.elrifen.impl.profile.Profile
import com.elrifen.impl.tasks.FlushCommitLogTask
import com.elrifen.plugin.events.ElriFenEventManager
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The process-wide ElriFen client. Profile changes and view/click/conversion events go to the
 * commit log and are flushed in the background; page views ask the server for the interactions of
 * the screen and start their plugins. Nothing is sent before initialize, and nothing after the
 * server refused the API (the client then disables itself).
 */
class ElriFenClientImpl : ElriFenClient {

    /**
     * Kinds counted per interaction id in the commit log; page views are not among them and go
     * through createEvent instead.
     */
    enum class EventType { VIEW, CLICK, CONVERSION }

    /**
     * Logger.getInstance builds a new wrapper each call, so each client holds its own.
     */
    private val LOG = Logger.getInstance("BC_CLIENT")

    /**
     * Stays null until initialize gets past the host name check; context, scheduleSync and
     * registerPluginClass read it directly so they do not throw before initialize.
     */
    private var _configuration: ElriFenConfiguration? = null
    /**
     * Reading before initialize throws IllegalStateException instead of returning null.
     */
    override var configuration: ElriFenConfiguration
        get() = _configuration ?: throw IllegalStateException("ElriFenClient is not initialized")
        set(value) {
            _configuration = value
        }

    /**
     * Stays false until initialize and drops back to false in disableClient; refusedWhileDisabled
     * and canSendRequests gate the request and queueing methods on it.
     */
    override var isEnabled: Boolean = false

    /**
     * Looked up again on every read, passing this client.
     */
    override val eventManager: ElriFenEventManager
        get() = ElriFenEventManager.getInstance(this)

    /**
     * Created by the first initialize and kept across later initialize calls.
     */
    private var _profile: Profile? = null
    override val profile: Profile
        get() = _profile ?: throw IllegalStateException("ElriFenClient is not initialized")

    /**
     * Public and settable; hasSegment matches ids against it, and it stays empty until assigned.
     */
    override var segments: List<Segment> = emptyList()

    /**
     * The last screen given to createPageViewEvent while enabled; it is sent with every
     * interactions request.
     */
    override var screenName: String = ""

    /**
     * Passed with every RPC and REST request made here; null until assigned.
     */
    var zoneId: String? = null

    /**
     * Written by setLocale and exposed read-only through locale.
     */
    private var preferredLocale: String = ""

    val locale: String
        get() = preferredLocale

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and Dispatchers.IO keeps
     * network calls off the main thread.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    internal val rpcConnector = RPCConnector()
    private val restConnector = RESTConnector()

    /**
     * Application calls write only to commitLog; scheduleSync hands both logs to the flush task.
     */
    val commitLog = CommitLogImpl()
    val requestLog = CommitLogImpl()
    val flushCommitLogTask = FlushCommitLogTask()

    /**
     * Created by whichever comes first, initialize or registerPluginClass.
     */
    private var pluginManager: PluginManager? = null
    private var connectivityListener: ConnectivityListener? = null
    /**
     * Assumed online until onConnectivityChanged reports otherwise.
     */
    private var isOnline = true
    /**
     * Held weakly so that a finished Activity can be collected; it is replaced whenever
     * createEvent or queueEvent receives a context.
     */
    private var currentActivity: WeakReference<Activity>? = null

    /**
     * Null before initialize, because it reads the backing field and not the throwing
     * configuration getter.
     */
    override val context: Context?
        get() = _configuration?.application

    override val activity: Activity?
        get() = currentActivity?.get()

    override fun initialize(configuration: ElriFenConfiguration, callback: Callback?) {
        // A blank host name fails before any state changes, so the client stays as it was, enabled
        // or not.
        if (configuration.hostName.isBlank()) {
            callback?.onError(Error.InvalidParameters("Host name is empty"))
            return
        }
        // Stored first so that later reads of configuration do not throw.
        this.configuration = configuration
        val application = configuration.application
        // Repeated initialize calls reuse the Profile, plugin manager and connectivity listener;
        // they refresh only the configuration, the cookie storage and the simulator data.
        if (_profile == null) {
            _profile = Profile(this)
        }
        CookieStorageManager.initialize(application, configuration.hostName, profile.domainGroup)
        // Both values are required; if either is missing, simulator data already on the connector
        // is left as it is.
        if (configuration.simulatorUsername.isNotEmpty() && configuration.simulatorMobileSessionId.isNotEmpty()) {
            rpcConnector.setSimulatorData(configuration.simulatorUsername, configuration.simulatorMobileSessionId)
        }
        if (pluginManager == null) {
            pluginManager = PluginManager(application, this)
        }
        if (connectivityListener == null) {
            connectivityListener = ConnectivityListener(application, this)
        }
        // The client counts as enabled from here on, even if the profile reload that follows
        // fails; the callback is handed to that reload.
        isEnabled = true
        LOG.info("Initialize ElriFen client $VERSION for ${configuration.hostName}")
        profile.reloadProfile(callback)
    }

    /**
     * Suspends until initialize answers the callback; if no answer ever comes, it stays suspended.
     */
    override suspend fun initializeAsync(configuration: ElriFenConfiguration): Result =
        awaitResult { initialize(configuration, it) }

    override fun setSimulatorData(userName: String, mobileSessionId: String) {
        rpcConnector.setSimulatorData(userName, mobileSessionId)
    }

    /**
     * Picks up simulator credentials passed in the launching intent's data.
     */
    fun handleSimulatorData(activity: Activity) {
        // Returns quietly when the launching intent carries no data URI, and sets nothing unless
        // both query parameters are present.
        val data = activity.intent?.data ?: return
        val userName = data.getQueryParameter("username")
        val sessionId = data.getQueryParameter("mobileSessionId")
        if (userName != null && sessionId != null) {
            setSimulatorData(userName, sessionId)
        }
    }

    /**
     * Both flags are required: an offline client and a client refused by the server both block
     * immediate requests.
     */
    fun canSendRequests(): Boolean = isEnabled && isOnline

    fun disableClient() {
        isEnabled = false
    }

    fun onConnectivityChanged(isOnline: Boolean) {
        this.isOnline = isOnline
        // Coming back online while enabled restarts the background flush of the commit log.
        if (isOnline && isEnabled) {
            scheduleSync()
        }
    }

    /**
     * Starts (or keeps alive) the background flush of the commit log.
     */
    fun scheduleSync() {
        // Does nothing before initialize, because the flush task needs both the configuration and
        // the profile.
        val configuration = _configuration ?: return
        val profile = _profile ?: return
        flushCommitLogTask.scheduleCommitLogFlush(
            this, scope, rpcConnector, requestLog, commitLog, configuration, profile.profileIdManager, profile.cache
        )
    }

    override fun createEvent(eventType: String, properties: Map<String, Any>, context: Activity?, callback: Callback?) {
        // A disabled client gets NotEnabled at once, on the caller's thread, before anything is
        // launched.
        if (refusedWhileDisabled(callback)) return
        if (context != null) {
            currentActivity = WeakReference(context)
        }
        // The request and the callback both run on a background IO thread, not on the caller's
        // thread.
        scope.launch {
            // Checked again inside the coroutine because the state can change before the launch
            // runs; a client that went offline or was disabled meanwhile gets
            // NoNetworkConnectionError.
            if (!canSendRequests()) {
                callback?.onError(Error.NoNetworkConnectionError)
                return@launch
            }
            try {
                // One getInteractions command per call; its id later picks its own answer out of
                // the responses returned by execute.
                val command = RPCConnectorCommands.getInteractionsCommand(eventType, properties)
                val responses = rpcConnector.execute(
                    configuration.appID, configuration.hostName, zoneId, listOf(command), profile.domainGroup, screenName
                )
                // Without a plugin manager the response is not handled, but the callback still
                // reports success.
                val manager = pluginManager
                if (manager != null) {
                    RPCResponseHandler.handleGetInteractionsResponse(
                        responses.getById(command.id), this@ElriFenClientImpl, manager, activity,
                        object : InteractionRetriever {
                            override fun onInteractionRetrieveError(message: String) {
                                LOG.error("Unable to retrieve interactions: $message")
                            }

                            // The retrieved interactions start their plugins on this client's
                            // scope.
                            override fun onInteractionRetrieveSuccess(interactions: List<Plugin>) {
                                manager.initialize(scope, interactions)
                            }
                        })
                }
                // Success means the request completed; it is also reported when retrieving the
                // interactions failed, which is only logged.
                callback?.onSuccess()
            } catch (e: NotSupportedAPIException) {
                // Refusal of the API disables the client, so later calls get NotEnabled until
                // initialize runs again.
                LOG.error("Disable client, API is not supported anymore (event).", e)
                disableClient()
                callback?.onError(Error.UnsupportedAndroidAPI("API is not supported anymore. " + e.message))
            } catch (e: Exception) {
                // Any other exception becomes InternalError carrying the exception message.
                LOG.error("Unable to create event $eventType: ", e)
                callback?.onError(Error.InternalError(e.message ?: "Unknown error"))
            }
        }
    }

    override suspend fun createEventAsync(eventType: String, properties: Map<String, Any>, context: Activity?): Result =
        awaitResult { createEvent(eventType, properties, context, it) }

    private fun queueEvent(type: EventType, interactionId: String, context: Activity?, callback: Callback?) {
        // Queued events only touch the commit log, so success is reported as soon as the count is
        // recorded, before the server has seen anything.
        if (refusedWhileDisabled(callback)) return
        if (interactionId.isEmpty()) {
            // Rejected before anything is recorded.
            callback?.onError(Error.InvalidParameters("Interaction id is empty"))
            return
        }
        if (context != null) {
            currentActivity = WeakReference(context)
        }
        // Repeats of the same type and id add up: two click events on interaction A give one
        // entry, A with CLICK=2.
        commitLog.addEvent(type, interactionId)
        scheduleSync()
        callback?.onSuccess()
    }

    override fun createViewEvent(interactionId: String, properties: Map<String, Any>, context: Activity?, callback: Callback?) =
        queueEvent(EventType.VIEW, interactionId, context, callback)

    override suspend fun createViewEventAsync(interactionId: String, properties: Map<String, Any>, context: Activity?): Result =
        awaitResult { createViewEvent(interactionId, properties, context, it) }

    override fun createClickEvent(interactionId: String, properties: Map<String, Any>, context: Activity?, callback: Callback?) =
        queueEvent(EventType.CLICK, interactionId, context, callback)

    override suspend fun createClickEventAsync(interactionId: String, properties: Map<String, Any>, context: Activity?): Result =
        awaitResult { createClickEvent(interactionId, properties, context, it) }

    override fun createConversionEvent(interactionId: String, properties: Map<String, Any>, context: Activity?, callback: Callback?) =
        queueEvent(EventType.CONVERSION, interactionId, context, callback)

    override suspend fun createConversionEventAsync(interactionId: String, properties: Map<String, Any>, context: Activity?): Result =
        awaitResult { createConversionEvent(interactionId, properties, context, it) }

    override fun createPageViewEvent(screenName: String, context: Activity, properties: Map<String, Any>, callback: Callback?) {
        // Screen name and plugin teardown happen only while enabled; a disabled client changes
        // nothing and gets NotEnabled from createEvent.
        if (isEnabled) {
            this.screenName = screenName
            // The previous screen's plugins are destroyed before the new screen's interactions are
            // requested.
            pluginManager?.destroyPlugins()
        }
        // Sent as a generic event of type PAGEVIEW, so its answer starts plugins the same way as
        // createEvent.
        createEvent("PAGEVIEW", properties, context, callback)
    }

    override suspend fun createPageViewEventAsync(screenName: String, context: Activity, properties: Map<String, Any>): Result =
        awaitResult { createPageViewEvent(screenName, context, properties, it) }

    override fun createRecommendationEvent(storeId: String, action: String, itemIds: List<String>, callback: Callback?) {
        if (refusedWhileDisabled(callback)) return
        scope.launch {
            if (!canSendRequests()) {
                callback?.onError(Error.NoNetworkConnectionError)
                return@launch
            }
            try {
                // The item ids go as a list under the single key itemId; profileId falls back to
                // an empty text while the profile has no id.
                val parameters = mapOf<String, Any>(
                    "storeId" to storeId,
                    "action" to action,
                    "itemId" to itemIds,
                    "profileId" to (profile.id ?: "")
                )
                // Sent over REST at once, bypassing the commit log; the response text is
                // discarded.
                restConnector.execute(
                    configuration.hostName, zoneId, RESTConnectorCommands.createRecommendationEventCommand(parameters)
                )
                callback?.onSuccess()
            } catch (e: Exception) {
                LOG.error("Unable to create recommendation event: ", e)
                callback?.onError(Error.InternalError(e.message ?: "Unknown error"))
            }
        }
    }

    override suspend fun createRecommendationEventAsync(storeId: String, action: String, itemIds: List<String>): Result =
        awaitResult { createRecommendationEvent(storeId, action, itemIds, it) }

    /**
     * Recommendations for the RecommendationsDialogue plugin; an empty text when they can't be had.
     */
    suspend fun getRecommendations(parameters: Map<String, Any>): String = withContext(Dispatchers.IO) {
        // Any exception is logged and turned into an empty text.
        try {
            restConnector.execute(configuration.hostName, zoneId, RESTConnectorCommands.getRecommendationsCommand(parameters))
        } catch (e: Exception) {
            LOG.error("Unable to get recommendations: ", e)
            ""
        }
    }

    private fun queueTimelineEvent(eventId: String?, eventType: String, eventDate: Date, properties: Map<String, Any>, callback: Callback?) {
        if (refusedWhileDisabled(callback)) return
        // A blank type is rejected; an empty properties map is accepted.
        if (eventType.isBlank()) {
            callback?.onError(Error.InvalidParameters("Event type is empty"))
            return
        }
        // The stored entry holds the profile id, the optional eventId, the formatted time, and a
        // copy of properties under data.
        val entry = HashMap<String?, Any?>()
        // The profile id is taken when the event is queued, not when it is flushed.
        entry["profile"] = profile.id ?: ""
        if (eventId != null) {
            entry["eventId"] = eventId
        }
        // A new formatter on every call avoids sharing SimpleDateFormat, which is not thread-safe.
        // Z prints the numeric zone offset, such as +0100, in the default time zone, and
        // Locale.ROOT keeps the digits ASCII.
        entry["timestamp"] = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).format(eventDate)
        // A shallow copy: later changes to the caller's map do not reach the queued entry, but
        // mutable values inside the map are shared.
        entry["data"] = HashMap(properties)
        commitLog.addTimelineEvent(eventType, entry)
        scheduleSync()
        callback?.onSuccess()
    }

    /**
     * Without an id the entry has no eventId key at all, not one mapped to null.
     */
    override fun createTimelineEvent(eventType: String, eventDate: Date, properties: Map<String, Any>, callback: Callback?) =
        queueTimelineEvent(null, eventType, eventDate, properties, callback)

    override suspend fun createTimelineEventAsync(eventType: String, eventDate: Date, properties: Map<String, Any>): Result =
        awaitResult { createTimelineEvent(eventType, eventDate, properties, it) }

    override fun createTimelineEventById(eventId: String, eventType: String, eventDate: Date, properties: Map<String, Any>, callback: Callback?) =
        queueTimelineEvent(eventId, eventType, eventDate, properties, callback)

    override suspend fun createTimelineEventByIdAsync(eventId: String, eventType: String, eventDate: Date, properties: Map<String, Any>): Result =
        awaitResult { createTimelineEventById(eventId, eventType, eventDate, properties, it) }

    override fun setLocale(locale: String) {
        preferredLocale = locale
    }

    /**
     * Compares ids only; an empty segment list always gives false.
     */
    override fun hasSegment(segmentId: String?): Boolean = segments.any { it.id == segmentId }

    override fun createProfile(callback: Callback?) {
        if (refusedWhileDisabled(callback)) return
        // Creating a profile is done as a reload of it.
        profile.reloadProfile(callback)
    }

    override suspend fun createProfileAsync(): Result = awaitResult { createProfile(it) }

    override fun updateProfile(callback: Callback?) {
        if (refusedWhileDisabled(callback)) return
        profile.updateProfile(callback)
    }

    override suspend fun updateProfileAsync(): Result = awaitResult { updateProfile(it) }

    override fun deleteProfile(callback: Callback?) {
        if (refusedWhileDisabled(callback)) return
        profile.deleteProfile(callback)
    }

    override suspend fun deleteProfileAsync(): Result = awaitResult { deleteProfile(it) }

    /**
     * Called on the weakly held activity, which is null when none was passed or it has been
     * collected.
     */
    override fun getView(expression: String?): View? = activity.getView(expression)

    override fun registerPluginClass(pluginClass: Class<out Plugin>) {
        // Registers under the class's own fully qualified name.
        registerPluginClass(pluginClass, pluginClass.name)
    }

    override fun registerPluginClass(pluginClass: Class<out Plugin>, className: String) {
        val application = _configuration?.application
        // Works before initialize: the manager is then built with a null application and kept,
        // because initialize only creates one when none exists.
        val manager = pluginManager ?: PluginManager(application, this).also { pluginManager = it }
        manager.registerPluginClass(pluginClass, className)
    }

    override fun destroyPlugins() {
        pluginManager?.destroyPlugins()
    }

    /** Reports [Error.NotEnabled] to [callback] and returns true while the client is disabled. */
    private fun refusedWhileDisabled(callback: Callback?): Boolean {
        if (isEnabled) return false
        callback?.onError(Error.NotEnabled)
        return true
    }

    companion object {
        private const val VERSION = ElriFenClient.VERSION
    }
}

/** Runs [block] with a callback whose first answer, success or error, is the result; later answers are ignored. */
internal suspend fun awaitResult(block: (Callback) -> Unit): Result = suspendCoroutine { continuation ->
    var resumed = false
    // The flag turns a second answer from the same callback into a no-op; resuming a continuation
    // twice would throw IllegalStateException.
    block(object : Callback {
        override fun onSuccess() {
            if (!resumed) {
                resumed = true
                continuation.resume(Result.success())
            }
        }

        override fun onError(error: Error) {
            if (!resumed) {
                resumed = true
                continuation.resume(Result.failure(error))
            }
        }
    })
}

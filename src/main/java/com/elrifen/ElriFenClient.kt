package com.elrifen

import android.app.Activity
import android.content.Context
import android.view.View
import com.elrifen.impl.ElriFenClientImpl
import com.elrifen.impl.configuration.ElriFenConfiguration
import com.elrifen.impl.profile.Profile
import com.elrifen.plugin.events.ElriFenEventManager
import java.util.Date

/**
 * Public entry point for ElriFen profiles, events, segments and plugins; each operation is
 * offered with a callback and as a suspend function returning Result.
 */
interface ElriFenClient {
    /**
     * Configuration of the client.
     *
     */
    var configuration: ElriFenConfiguration

    /**
     * Get the event manager for the current client.
     *
     */
    val eventManager: ElriFenEventManager

    /**
     * Get the ElriFen profile.
     *
     */
    val profile: Profile

    /**
     * Get list of segments in the profile.
     */
    val segments: List<Segment>

    /**
     *  The current screen name
     */
    var screenName:String

    /**
     * Whether interaction with ElriFen is enabled
     */
    var isEnabled: Boolean

    /**
     * Initialize client with ElriFen API data.
     *
     * @param configuration The configuration for connection to BlueConics client side api
     * @param callback call success callback or callback with error
     */
    fun initialize(configuration: ElriFenConfiguration,callback: Callback? = null)

    /**
     * Initialize client with ElriFen API data.
     * @param configuration The configuration for connection to BlueConics client side api
     * @return the result of the operation
     */
    suspend fun initializeAsync(configuration: ElriFenConfiguration):Result

    /**
     * Set the data used when testing with a simulator.
     *
     * @param userName the user name
     * @param mobileSessionId the id of the mobile session
     */
    fun setSimulatorData(userName: String, mobileSessionId: String)

    /**
     * Create a new event.
     *
     * @param eventType The type of the event
     * @param properties The properties of the event
     * @param context The `Activity` to be used for the in-app message
     * @param callback call success callback or callback with error
     */
    fun createEvent(
        eventType: String,
        properties: Map<String, Any> = mutableMapOf(),
        context: Activity? = null,
        callback: Callback? = null
    )

    /**
     * Create a new event.
     * @param eventType The type of the event
     * @param context The `Activity` to be used for the in-app message
     * @param properties The properties of the event
     * @return the result of the operation
     */
    suspend fun createEventAsync(eventType: String, properties:Map<String,Any>, context: Activity? = null): Result

    /**
     * Create a new view event.
     *
     * @param interactionId The id of the interaction
     * @param properties The properties of the event
     * @param context The `Activity` to be used for the in-app message
     * @param callback call success callback or callback with error
     */
    fun createViewEvent(
        interactionId: String,
        properties: Map<String, Any> = mutableMapOf(),
        context: Activity? = null,
        callback: Callback? = null
    )

    /**
     * Create a new view event.
     *
     * @param context The `Activity` to be used for the in-app message
     * @param properties The properties of the event
     * @param interactionId The id of the interaction
     * @return the result of the operation
     */
    suspend fun createViewEventAsync(interactionId:String, properties:Map<String,Any> = mutableMapOf(), context: Activity? = null): Result

    /**
     * Create a new click event.
     *
     * @param interactionId The id of the interaction
     * @param properties The properties of the event
     * @param context The `Activity` to be used for the in-app message
     * @param callback call success callback or callback with error
     */
    fun createClickEvent(
        interactionId: String,
        properties: Map<String, Any> = mutableMapOf(),
        context: Activity? = null,
        callback: Callback? = null
    )

    /**
     * Create a new click event.
     *
     * @param context The `Activity` to be used for the in-app message
     * @param properties The properties of the event
     * @param interactionId The id of the interaction
     * @return the result of the operation
     */
    suspend fun createClickEventAsync(interactionId:String, properties:Map<String,Any> = mutableMapOf(), context: Activity? = null): Result

    /**
     * Create a new conversion event.
     *
     * @param interactionId The id of the interaction
     * @param properties The properties of the event
     * @param context The `Activity` to be used for the in-app message
     * @param callback call success callback or callback with error
     */
    fun createConversionEvent(
        interactionId: String,
        properties: Map<String, Any> = mutableMapOf(),
        context: Activity? = null,
        callback: Callback? = null
    )

    /**
     * Create a new conversion event.
     *
     * @param interactionId The id of the interaction
     * @param properties The properties of the event
     * @param context The `Activity` to be used for the in-app message
     * @return the result of the operation
     */
    suspend fun createConversionEventAsync(
        interactionId: String,
        properties: Map<String, Any> = mutableMapOf(),
        context: Activity? = null
    ): Result

    /**
     *
     * Create a new page view event.
     * @param screenName The name for page
     * @param context The `Activity` to be used for the in-app message
     * @param properties The properties of the event
     * @param callback call success callback or callback with error
     */
    fun createPageViewEvent(
            screenName : String,
            context: Activity,
            properties: Map<String, Any> = mutableMapOf(),
            callback: Callback? = null
    )

    /**
     * Create a new page view event.
     * @param screenName The name for page
     * @param context The `Activity` to be used for the in-app message
     * @param properties The properties of the event
     * @return the result of the operation
     */
    suspend fun createPageViewEventAsync(
            screenName: String,
            context: Activity,
            properties: Map<String, Any> = mutableMapOf()
    ): Result

    /**
     * Create a new recommendation event.
     *
     * @param storeId The storeId used for the recommendation lookup
     * @param action The action of the event
     * @param itemIds The ids of the items
     * @param callback For async callback during request
     */
    fun createRecommendationEvent(
            storeId: String,
            action: String,
            itemIds: List<String>,
            callback: Callback? = null
    )

    /**
     * Create a new recommendation event.
     * @param storeId The storeId used for the recommendation lookup
     * @param action The action of the event
     * @param itemIds The ids of the items
     * @return the result of the operation
     */
    suspend fun createRecommendationEventAsync(
            storeId: String,
            action: String,
            itemIds: List<String>
    ): Result

    /**
     * Create a new timeline event.
     * @param eventType The type of the timeline event
     * @param eventDate The date for this timeline event
     * @param properties properties for this event
     * @param callback For async callback during request
     */
    fun createTimelineEvent(eventType: String, eventDate: Date, properties: Map<String, Any>, callback: Callback? = null)

    /**
     * Create a new timeline event.
     *
     * eventType The type of the timeline event
     * eventDate The date for this timeline event
     * properties properties for this event
     * @return the result of the operation
     */
    suspend fun createTimelineEventAsync(eventType: String, eventDate: Date, properties: Map<String, Any>): Result

    /**
     * Create or update a timeline event by its id.
     *
     * @param eventId id of the event to update
     * @param eventType The type of the timeline event
     * @param eventDate The date for this timeline event
     * @param properties properties for this event
     * @param callback for async callback during request
     */
    fun createTimelineEventById(
        eventId: String,
        eventType: String,
        eventDate: Date,
        properties: Map<String, Any>,
        callback: Callback? = null
    )

    /**
     * Create or update a timeline event by its id.
     *
     * eventId id of the event to update
     * eventType The type of the timeline event
     * eventDate The date for this timeline event
     * properties properties for this event
     * @return the result of the operation
     */
    suspend fun createTimelineEventByIdAsync(
        eventId: String,
        eventType: String,
        eventDate: Date,
        properties: Map<String, Any>
    ): Result


    /**
     * Set preferred locale which mobile app is currently using.
     *
     * @param locale The preferred locale for the app.
     */
    fun setLocale (locale: String)

    /**
     * Check if a specific segmentId currently exists in the user's profile.
     *
     * @param segmentId The id to check for
     * @return true or false based on presence of the segmentId in the profile
     */
    fun hasSegment(segmentId: String?): Boolean

    /**
     * Create new ElriFen profile.
     *
     * @param callback call success callback or callback with error
     */
    fun createProfile(callback: Callback? = null)

    /**
     * Create new ElriFen profile.
     *
     * @return the result of the operation
     */
    suspend fun createProfileAsync():Result

    /**
     * Update the existing ElriFen profile.
     *
     * @param callback call success callback or callback with error
     */
    fun updateProfile(callback: Callback? = null)

    /**
     * Update the existing ElriFen profile.
     *
     * @return the result of the operation
     */
    suspend fun updateProfileAsync(): Result

    /**
     *
     * Delete the existing ElriFen profile.
     *
     * @param callback call success callback or callback with error
     */
    fun deleteProfile(callback: Callback? = null)

    /**
     * Delete the existing ElriFen profile.
     *
     * @return the result of the operation
     */
    suspend fun deleteProfileAsync(): Result


    /**
     * Get the current context
     *
     * @return the context
     */
    val context: Context?

    /**
     * Current activity.
     *
     * @return activity
     */
    val activity: Activity?

    /**
     * Get a view object from the view hierarchy.
     *
     * @param expression The expression selecting the view to retrieve
     * @return View item if one exists matching the expression
     */
    fun getView(expression: String?): View?

    /**
     * Allows a plugin to register with the main delegate
     *
     * @param pluginClass the class of the plugin to instantiate
     */
    fun registerPluginClass(pluginClass: Class<out Plugin>)

    /**
     * Allows a plugin to register with the main delegate
     *
     * @param pluginClass the class of the plugin to instantiate
     * @param className the class name to register the plugin under
     */
    fun registerPluginClass(pluginClass: Class<out Plugin>, className: String)


    /**
     * Destroys the plugins
     */
    fun destroyPlugins()

    /**
     * Holds the process-wide client and the platform and device settings.
     */
    companion object {
        const val VERSION: String = "7.2.0"
        private var impl: ElriFenClientImpl? = null

        // The getter is synchronized, so concurrent first calls create only one
        // ElriFenClientImpl, and every later call returns that same object.
        @get:Synchronized
        val instance: ElriFenClient
            get() {
                if (impl == null) {
                    impl = ElriFenClientImpl()
                }
                return impl as ElriFenClientImpl
            }

        // The platform name and version are empty until something assigns them.
        var PLATFORM_NAME:String = ""
        var PLATFORM_VERSION:String = ""

        // Defaults to MOBILE; set this to FIRE_TV or ANDROID_TV when running on those devices.
        var DEVICE: DeviceType = DeviceType.MOBILE

        enum class DeviceType {
            MOBILE,
            FIRE_TV,
            ANDROID_TV
        }

    }
}

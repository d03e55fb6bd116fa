package com.velsarix.android.models

import android.content.Context
import android.os.Build
import com.velsarix.android.PNHelpers
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.enums.PNTrackedEventAction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * Represents a tracked event in the Velsarix SDK.
 *
 * @property action The action associated with the event.
 * @property eventId The unique identifier of the event.
 * @property channel The channel associated with the event.
 * @property provider The provider associated with the event.
 * @property domainId The domain ID associated with the event.
 * @property uniqueUserId The unique identifier of the user.
 * @property token The token associated with the event.
 * @property data Additional data associated with the event.
 * @property meta Metadata associated with the event.
 */
@Serializable
class PNTrackedEvent(
    val action: PNTrackedEventAction,
    @SerialName("event_id")
    val eventId: String,
    val channel: String,
    val provider: String,
    @SerialName("domain_id")
    var domainId: Int?,
    @SerialName("velsarix_unique_user_id")
    val uniqueUserId: String?,
    var token: String?,
    var data: MutableMap<String, JsonElement>,
    val meta: PNTrackedEventMeta
) {
    /**
     * Counter kept with the event; it is not serialized.
     */
    @Transient
    var attempts: Int = 0

    /**
     * Constructs a PNTrackedEvent instance.
     *
     * @param action The action associated with the event.
     * @param eventId The unique identifier of the event.
     * @param domainId The domain ID associated with the event.
     * @param uniqueUserId The unique identifier of the user.
     * @param token The token associated with the event.
     * @param data Additional data associated with the event.
     * @param meta Metadata associated with the event.
     */
    constructor(
        action: PNTrackedEventAction,
        eventId: String,
        domainId: Int?,
        uniqueUserId: String?,
        token: String?,
        data: MutableMap<String, JsonElement>,
        meta: PNTrackedEventMeta
    ) : this(action, eventId, "NATIVE_ANDROID", "FCM", domainId, uniqueUserId, token, data, meta)

    /**
     * Data is compared as a map, so key order does not matter. This matches hashCode, which sorts
     * the entries by key first.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PNTrackedEvent) return false

        // Equality compares every constructor property, eventId included, so two events built
        // separately with fresh random IDs are never equal. The attempts counter is not compared.
        return action == other.action &&
                eventId == other.eventId &&
                channel == other.channel &&
                provider == other.provider &&
                domainId == other.domainId &&
                uniqueUserId == other.uniqueUserId &&
                token == other.token &&
                data == other.data &&
                meta == other.meta
    }

    /**
     * The hash covers only action, domainId, uniqueUserId, token and data; eventId, channel,
     * provider and meta are left out. Events that are equal by equals() agree on every hashed
     * field, so they always share a hash. Null domainId and token are replaced by "unknown" and
     * "none" before hashing.
     */
    override fun hashCode(): Int {
        return mapOf(
            "a" to action.name,
            "di" to (domainId?.toString() ?: "unknown"),
            "piid" to uniqueUserId,
            "t" to (token ?: "none"),
            "d" to data.entries.sortedBy { it.key }.joinToString()
        ).hashCode()
    }

    /**
     * The output includes the token and user ID, so any logging of an event carries them too.
     */
    override fun toString(): String {
        return "PNTrackedEvent(action=$action, eventId=$eventId, channel=$channel, provider=$provider,"+
                " domainId=$domainId, uniqueUserId=$uniqueUserId, token=$token, data=$data, meta=$meta)"
    }

    /**
     * Adds a prompt ID to the PNTrackedEvent instance's data map.
     *
     * @param prompt The [PNPrompt] instance containing the prompt ID.
     *
     * @see PNPrompt.id
     */
    fun addPromptData(prompt: PNPrompt?) {
        // A null prompt leaves data unchanged. A non-null prompt overwrites any earlier prompt_id.
        prompt?.let {
            this.data["prompt_id"] = JsonPrimitive(it.id)
        }
    }

    /**
     * Adds an iam_schedule_id, reason, and auto_close parameter to the PNTrackedEvent instance's data map.
     *
     * @param message The [PNAppMessage] instance containing the iam_schedule_id.
     * @param reason The reason parameter to be added to the data map.
     * @param autoClose The auto_close parameter to be added to the data map.
     *
     * @see PNAppMessage.schedules
     */
    fun addAppMessageData(
        message: PNAppMessage?,
        reason: String? = null,
        autoClose: Boolean? = null
    ) {
        // Only the first schedule is recorded. With a null message, a null schedules list or an
        // empty list, nothing is written, and then reason and autoClose are ignored as well.
        message?.schedules?.firstOrNull()?.let { schedule ->
            val iamScheduleId = schedule.id
            this.data["iam_schedule_id"] = JsonPrimitive(iamScheduleId)
            // A null reason or autoClose leaves any value already in the map for that key in place
            // rather than removing it.
            reason?.let { this.data["reason"] = JsonPrimitive(it) }
            autoClose?.let { this.data["auto_close"] = JsonPrimitive(it) }
        }
    }

    /**
     * Companion object containing a helper function for creating PNTrackedEvent instances.
     */
    companion object {
        /**
         * Creates a new PNTrackedEvent instance with the specified context and action.
         *
         * @param context The context of the application.
         * @param action The action associated with the event.
         * @return A new PNTrackedEvent instance.
         */
        fun createEvent(context: Context,
                        action: PNTrackedEventAction
        ): PNTrackedEvent {
            // Initialize an empty mutable map for additional data associated with the event
            val data = mutableMapOf<String, JsonElement>()

            // Create an instance of PNTrackedEventApplication and set its properties
            val application = PNTrackedEventApplication(
                version = PNTrackedEventApplication.cachedVersion ?: "",
                identifier = PNTrackedEventApplication.cachedIdentifier ?: ""
            )

            // Check the OS version and update accordingly
            val osVersion = if (Build.VERSION.BASE_OS.isEmpty()) {
                // If the base OS is not available, check the Android version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On Tiramisu (Android 13) or higher, ask the helper
                    PNHelpers.releaseVersion
                } else {
                    // Otherwise, use the release version
                    Build.VERSION.RELEASE
                }
            } else {
                // If the base OS is available, use it
                Build.VERSION.BASE_OS
            }

            // Create an instance of PNTrackedEventSystem and set its properties
            val system = PNTrackedEventSystem(
                name = osVersion,
                version = Build.VERSION.SDK_INT.toString(),
                model = Build.MODEL
            )

            // Create an instance of PNTrackedEventSdk and set its properties
            val sdk = PNTrackedEventSdk("velsarix-sdk-android", "1.2.6", "velsarix-sdk-android", "1.2.6")

            // Create an instance of PNTrackedEventVersion with its default values
            val version = PNTrackedEventVersion()

            // Create an instance of PNTrackedEventMeta and set its properties
            val meta = PNTrackedEventMeta(application, system, sdk, version)

            // Get the PNSettingsManager instance and retrieve the domain ID
            val settingsManager = PNSettingsManager.init(context)
            // The domain ID stays null unless the key was stored, so a missing setting is not read
            // as some default integer.
            var domainId: Int? = null
            if (settingsManager.store.prefs.contains("_pnDomainId")) {
                domainId = settingsManager.store.prefs.getInt("_pnDomainId", 0)
            }

            // Get the event ID, the anonymous ID, and the token
            val eventId = PNHelpers.generateRandomString()
            // This ID may be created and persisted as a side effect, so building an event can
            // write to settings.
            val uniqueUserId = settingsManager.anonymousId
            val token = settingsManager.token

            // Create an instance of PNTrackedEvent and return it
            return PNTrackedEvent(
                action = action,
                eventId = eventId,
                domainId = domainId,
                uniqueUserId = uniqueUserId,
                token = token,
                data = data,
                meta = meta
            )
        }
    }
}

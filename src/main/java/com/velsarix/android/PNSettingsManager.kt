/*
 * Holds the SDK's persisted subscription state in a PreferencesStore: identifiers, app config,
 * authorization and dismissal flags, the push token and the tracked-event queue. Every getter
 * reads the store again on each access, so this object caches nothing, and writes go through
 * saveAsync. subscriberStatus and isSubscribed are derived from the authorization status, the
 * dismissed flag and the token. Instances come from SettingsManagerFactory through init.
 */
package com.velsarix.android

import android.content.Context
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.interfaces.StorageProvider
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNTrackedEvent
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.security.MessageDigest
import java.util.UUID

class PNSettingsManager(context: Context, val store: PreferencesStore) : StorageProvider {
    val json = Json { ignoreUnknownKeys = true }
    override fun getStorage(): PreferencesStore = store

    val anonymousId: String  get()  {
        val anonymousId = store.getString("_pnAnonymousId")
        if (anonymousId == null) {
            // When no id is stored, one is made from the MD5 of a random UUID. Its 16 digest bytes
            // become 32 lowercase hex characters, which are saved and returned.
            val digest = MessageDigest.getInstance("MD5").digest(UUID.randomUUID().toString().toByteArray())
            val anonId = digest.joinToString("") { "%02x".format(it) }
            store.saveAsync(anonId, "_pnAnonymousId")
            return anonId

        }
        return anonymousId
    }

    val appConfig: PNApplicationConfig? get() {
        // No stored config gives null. A parse failure logs the message and also returns null.
        val it = store.getString("_pnAppConfig") ?: return null
        try {
            val config: PNApplicationConfig = json.decodeFromString(PNApplicationConfig.serializer(), it)
            return config
        } catch (e: Exception) {
            val message = e.localizedMessage
            if (message != null) {
                PushLoggerHolder.logger.error(message)
            }
            return null
        }
    }

    /**
     * Null means no status was ever stored, which is distinct from a stored 0.
     */
    val authorizationStatus: Int? get() = with(store.prefs) {
        if (contains("_pnAuthorizationStatus")) getInt("_pnAuthorizationStatus", 0) else null
    }


    /**
     * With no stored status, the dismissed flag chooses DISMISSED or NOT_DETERMINED. A stored 0
     * gives SUBSCRIBED, and any other value, such as 2, gives DENIED whatever the flag says.
     */
    val subscriberStatus: PNSubscriberStatus get() {

        val stat = this.authorizationStatus
        val dismissed = store.prefs.getBoolean("_pnIsDismissed", false)
        if (stat == null) {
            return if (dismissed) PNSubscriberStatus.DISMISSED else PNSubscriberStatus.NOT_DETERMINED
        }
        return if (stat == 0) PNSubscriberStatus.SUBSCRIBED else PNSubscriberStatus.DENIED
    }




    val token: String? get() {

        return store.getString("_pnToken")




    }

    val trackedEventQueue: Array<PNTrackedEvent> get(){

        // A missing queue yields an empty array. Malformed JSON makes decodeFromString throw, and
        // nothing here catches it.
        val trackedEvents = store.prefs.getString("_pnTrackedEventQueue", null)
    		return trackedEvents?.let {
            val events = json.decodeFromString<Array<PNTrackedEvent>?>(it)
            events ?: arrayOf()
        } ?: arrayOf()

    }

    fun setDismissed( z:Boolean){
        store.saveAsync(z, "_pnIsDismissed")

    }

    /**
     * True only when not dismissed, the status is exactly 0 and the token is non-empty.
     */
    val isSubscribed: Boolean get()
    {
        if (store.prefs.getBoolean("_pnIsDismissed", false))
        {
            return false
        }

        val authorizationStatus: Int? = authorizationStatus
        if(authorizationStatus != null && authorizationStatus == 0){

            val token = this.token
            return token != null && token.length > 0

        }
        return false
    }



    val isUdrEnabled: Boolean get() = store.prefs.getBoolean("_pnUDR", false)

    val subscriptionToken: String? get() = token

    fun hasSubscriptionToken(): Boolean = !subscriptionToken.isNullOrEmpty()

    val externalId: String? get() = store.getString("_pnExternalId")

    fun getVelsarixStatus(): PNSubscriberStatus = subscriberStatus

    fun saveTrackedEvents(events: Array<PNTrackedEvent>) {
        // The whole queue is serialized and replaces the stored one, so callers pass the complete
        // list.
        store.saveAsync(json.encodeToString(kotlinx.serialization.builtins.ArraySerializer(PNTrackedEvent.serializer()), events), "_pnTrackedEventQueue")
    }

    companion object {
        fun init(context: Context): PNSettingsManager = SettingsManagerFactory.FACTORY(context)
    }
}

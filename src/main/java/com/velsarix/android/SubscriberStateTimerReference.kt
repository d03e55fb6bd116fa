/*
 * On each timer tick, decides whether an inactive SDK with a dismissed subscriber may leave that
 * state. A stored dismissal record is parsed into a date and a replay timeout. When the dismissed
 * flag is set, the authorization status decides whether that record is dropped. Only when the
 * timeout has run out is the flag cleared and the SDK possibly reactivated with a fresh config
 * fetch.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.extensions.timeSince
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SubscriberStateTimerReference(
    private val sdk: PushSDK
) : (PeriodicTimer) -> Unit {
    override fun invoke(timer: PeriodicTimer) {
        // reset the sdk ONLY if the user is
        // currently "dismissed"
        if (!sdk.isActive && sdk.settings.subscriberStatus == PNSubscriberStatus.DISMISSED) {
            val storage = sdk.sessionManager.prefSessionStore.storage
            val settings = sdk.sessionManager.prefSessionStore.settings
            // The record must have the form "millis||seconds" with both parts parsable, so a
            // missing value, a third part or a non-number all give null.
            val replayTimeout = storage.getString("sub_last_dismissed")
                ?.split("||")
                ?.let {
                    if (it.size == 2)
                        Pair(it[0].toLongOrNull(), it[1].toDoubleOrNull())
                    else
                        null
                }
                ?.let {
                    if (it.first != null && it.second != null)
                        Pair(Date(it.first!!), it.second!!)
                    else
                        null
                }
                ?.let {
                    // Example: a record written 600 seconds ago with a timeout of 3600 keeps its
                    // date, while at 4000 seconds it becomes null because the window has passed.
                    val timeSince = abs(Date().timeSince(TimeUnit.SECONDS, it.first))

                    // Keeps the dismissal date only while the stored
                    // number of seconds has not yet passed
                    //
                    //  timeSince <= second
                    if (timeSince <= it.second) it.first else null
                }

            if (settings.store.prefs.getBoolean("_pnIsDismissed", false)) {
                val newAuthorizationStatus = settings.authorizationStatus

                // Only -1 and 0 are handled, so any other non-null status leaves the record in
                // place.
                val permissionChangedToDenied = (newAuthorizationStatus == -1)

                val permissionRemainedDenied = (newAuthorizationStatus == 0)

                // A null record counts as expired here, so a malformed or missing record also ends
                // the dismissal when the status is null.
                val replayTimeoutHasExpired = (newAuthorizationStatus == null && replayTimeout == null)

                if (permissionChangedToDenied || permissionRemainedDenied || replayTimeoutHasExpired) {
                    val storageEditor = sdk.sessionManager.prefSessionStore.storage.prefs.edit()

                    storageEditor.remove("sub_last_dismissed")
                    storageEditor.apply()

                    // For the denied cases only the record is removed, and the dismissed flag
                    // stays set.
                    if (replayTimeoutHasExpired) {
                        settings.setDismissed(false)

                        // The status is read after setDismissed(false), so this branch follows
                        // whatever value the settings now report.
                        when (sdk.settings.subscriberStatus) {
                            PNSubscriberStatus.DENIED -> {
                                sdk.isActive = false
                                sdk.exitReason = PNExitReason.PERMISSIONS_DENIED
                            }
                            PNSubscriberStatus.DISMISSED -> {
                                sdk.isActive = false
                                sdk.exitReason = PNExitReason.PERMISSIONS_DISMISSED
                            }
                            else -> {
                                sdk.isActive = true
                                sdk.settings.setDismissed(false)
                                // reload the application config
                                sdk.provider.fetchConfig(ConfigLoadedReference(sdk) , ErrorReporter(sdk))
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Handles a token result after a permission change. It stores any token and clears the dismissed
 * flag. It saves the permission result code as the authorization status and queues the tracked
 * event. It exits the SDK when permission was denied, and ignores the error.
 */
package com.velsarix.android.services

import android.content.pm.PackageManager
import com.velsarix.android.PushSDK
import com.velsarix.android.models.PNTrackedEvent

class PermissionResultCallback(private val sdk: PushSDK, private val resultCode: Int, private val event: PNTrackedEvent) : (String?, Throwable?)->Unit {
    override fun invoke(token: String?, error: Throwable?) {
        token?.also{
            sdk.settings.store.saveAsync(it, "_pnToken")
        }
        sdk.settings.also {
            it.authorizationStatus
            it.setDismissed(false)
            it.store.saveAsync(resultCode, "_pnAuthorizationStatus")
        }
        sdk.subscriber.addEvent(event)

        if (resultCode == PackageManager.PERMISSION_DENIED) {
            sdk.exit("User denied notification permissions")
        }
    }
}

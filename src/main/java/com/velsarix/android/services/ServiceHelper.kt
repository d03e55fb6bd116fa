/*
 * Keeps the stored subscriber status in line with the POST_NOTIFICATIONS permission.
 * schedulePermissionCheck, on Android 13 and later, replaces any job of the same unique name with
 * one running PermissionWorker every 20 minutes, then checks once at once. trackPermissionStatus
 * compares the current permission with the stored status. When the two disagree in a handled way,
 * it requests a Firebase token with a PermissionResultCallback that records the new state. Nothing
 * happens while PushSDK.instance is null.
 */
package com.velsarix.android.services

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.impl.WorkManagerImpl
import com.velsarix.android.PNHelpers
import com.velsarix.android.PushSDK
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNTrackedEvent
import java.util.concurrent.TimeUnit

object ServiceHelper {
    fun schedulePermissionCheck(context: Context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices get no
        // job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }

        val builder = PeriodicWorkRequest.Builder(PermissionWorker::class.java, 20, TimeUnit.MINUTES)
        WorkManagerImpl.getInstance(context).enqueueUniquePeriodicWork("PNPermissionWorkRequest", ExistingPeriodicWorkPolicy.REPLACE, builder.build())
        trackPermissionStatus(context)
    }

    fun trackPermissionStatus(context: Context) {
        PushSDK.instance?.also {sdk ->
            val status = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            // branches follow the declaration order of PNSubscriberStatus
            when (sdk.settings.getVelsarixStatus().ordinal) {
                // Ordinal 0: a denied permission is recorded as a manual unsubscribe with DENIED.
                // Any other non-granted result maps to NOT_DETERMINED, and granted needs no
                // change.
                0 -> {
                    when (status) {
                        PackageManager.PERMISSION_GRANTED -> { null to null }
                        PackageManager.PERMISSION_DENIED -> {
                            PNTrackedEvent.createEvent(context, PNTrackedEventAction.MANUAL_UNSUBSCRIBED) to PNSubscriberStatus.DENIED
                        }
                        else -> {
                            PNTrackedEvent.createEvent(context, PNTrackedEventAction.UNSUBSCRIBED) to PNSubscriberStatus.NOT_DETERMINED
                        }
                    }
                }
                // Ordinals 1 to 3: only a granted permission acts, producing a TOKEN_RECEIVED
                // event with SUBSCRIBED status.
                1, 2, 3 -> {

                    when (status) {
                        PackageManager.PERMISSION_GRANTED -> {
                            PNTrackedEvent.createEvent(context, PNTrackedEventAction.TOKEN_RECEIVED) to PNSubscriberStatus.SUBSCRIBED
                        }
                        PackageManager.PERMISSION_DENIED -> { null to null }
                        else -> { null to null }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }.also {(event, subscriberStatus) ->
                if (subscriberStatus != null && event != null) {
                    PNHelpers.getFirebaseToken(PermissionResultCallback(sdk, status, event))
                }

            }
        }
    }


}

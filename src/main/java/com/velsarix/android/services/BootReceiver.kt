/*
 * Reschedules the periodic notification-permission check when the broadcast arrives, and does
 * nothing if no context is given.
 */
package com.velsarix.android.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.also { ctx ->
            ServiceHelper.schedulePermissionCheck(ctx)
        }
    }
}

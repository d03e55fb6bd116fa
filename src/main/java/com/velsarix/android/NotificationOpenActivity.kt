/*
 * Provides a base activity for opening notifications. Both onCreate and onNewIntent pass the
 * delivered intent to PNNotificationOpenedProcessor.handleIntent and then finish at once, so the
 * activity shows no screen of its own. Both overrides are final, so subclasses cannot change this
 * sequence.
 */
package com.velsarix.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle

@Suppress("unused")
abstract class NotificationOpenActivity : Activity() {
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        PNNotificationOpenedProcessor.handleIntent(this, intent)
        finish()
    }

    final override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // This processes the newly delivered intent rather than the activity's stored intent.
        val intent = newIntent
        PNNotificationOpenedProcessor.handleIntent(this, intent)
        finish()
    }
}

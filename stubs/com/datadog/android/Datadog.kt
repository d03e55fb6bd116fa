// Stand-in for the Datadog SDK (com.datadog.android:dd-sdk-android 1.x), for the news program's Logger:
// no logs leave the machine; Logger's logcat output still goes through log.Logger.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    private var initialized = false

    @JvmStatic
    fun initialize(context: Context, credentials: Credentials, configuration: Configuration, trackingConsent: TrackingConsent) {
        initialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    /**
     * Ignored here; the SDK sets its own logcat verbosity.
     */
    @JvmStatic
    fun setVerbosity(level: Int) {
    }
}

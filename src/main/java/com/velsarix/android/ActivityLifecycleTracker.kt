package com.velsarix.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the app's activities so in-app messages and prompts know which one is in front.
 */
class ActivityLifecycleTracker private constructor(val sdk: PushSDK) : Application.ActivityLifecycleCallbacks {
    /**
     * A weak reference, so the tracker does not keep a finished activity alive.
     */
    private var current: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = current?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
        // An in-app message waiting for an activity is shown as soon as one comes to the front.
        sdk.appMessagesManager?.onActivityResumed(activity)
        // The listeners are copied first because a listener may add or remove entries while being
        // called.
        listeners.values.toList().forEach { it.onActivityAvailable(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        // The app leaves the activity in front: none is in front until the next resumes, and
        // listeners close what they showed over it.
        if (current?.get() === activity) {
            current = null
            listeners.values.toList().forEach { it.onActivityDetached(activity) }
        }
    }
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Clears the reference in case the activity was destroyed without pausing as the one in
        // front.
        if (current?.get() === activity) {
            current = null
        }
    }

    companion object {
        var instance: ActivityLifecycleTracker? = null
        /** Listeners told when an activity comes to the front and when the app leaves it, by key. */
        val listeners = HashMap<String, ActivityLifecycleListener>()

        /**
         * Registers one tracker on the application; a second SDK replaces the first tracker.
         */
        fun init(sdk: PushSDK) {
            // The old tracker is unregistered so one application never has two trackers receiving
            // callbacks.
            instance?.let { sdk.builder.application.unregisterActivityLifecycleCallbacks(it) }
            val tracker = ActivityLifecycleTracker(sdk)
            sdk.builder.application.registerActivityLifecycleCallbacks(tracker)
            instance = tracker
        }
    }
}

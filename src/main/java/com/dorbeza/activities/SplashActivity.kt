/*
 * Shows a splash screen with today's date, then waits at most five seconds for three concurrent
 * tasks: a one-off broadcast, a server fetch of the logged-in user's topics into preferences, and
 * a one-second minimum display time. The work finishes in one of three ways: all tasks finish, one
 * fails, or the timeout fires. In every case the finally block runs the notification-permission
 * check. That check either navigates at once or launches the permission request, whose callback
 * also navigates. Navigation opens the main or onboarding screen based on a stored flag, then
 * finishes the splash.
 */
package com.dorbeza.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.dorbeza.R
import com.main.paywall.PaywallHelper
import com.main.paywall.database.DataHelper
import com.main.paywall.network.IDefaultAPIResponse
import com.main.paywall.network.IResponseListener
import com.main.paywall.network.model.GetTopics
import com.selrator.settings.BasePrefUtils
import com.evrerel.android.commons.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class SplashActivity : AppCompatActivity() {

    /**
     * Minimum time the splash stays visible. The real wait is the longest of the three tasks,
     * capped by the 5000 ms timeout.
     */
    private val delayMillis = 1000L
    private val logTag = "SplashActivity"

    /**
     * Registered as a field initializer, so it exists before the activity starts. The callback
     * ignores the grant result, so a refusal still moves on to navigation.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            navigateAfterSplash()
        }

    companion object {
        /**
         * Zero, so OR-ing it with the light-status-bar flag yields only that flag and clears every
         * other system UI visibility flag.
         */
        private const val DEFAULT_CODE = 0

        /**
         * Does nothing if the activity is finishing or destroyed, for example when the user left
         * during the wait. Exceptions are only logged, so a failure here leaves the splash on
         * screen.
         */
        fun checkPermissionAndProceed(activity: SplashActivity) {
            try {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33. Older devices
                    // go straight to navigation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.POST_NOTIFICATIONS
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            activity.navigateAfterSplash()
                        } else {
                            activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    } else {
                        activity.navigateAfterSplash()
                    }
                }
            } catch (e: Exception) {
                Log.e(activity.logTag, e.stackTraceToString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.statusBarColor = getColor(R.color.transparent)
        window.decorView.systemUiVisibility = DEFAULT_CODE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_splash)

        // Set dynamic timestamp
        val timestampTextView = findViewById<TextView>(R.id.tv_timestamp)
        // The pattern gives full weekday and month names in the device locale.
        val dateFormat = SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault())
        val currentDate = dateFormat.format(Date())
        timestampTextView.text = currentDate




        // lifecycleScope cancels this work when the activity is destroyed. The finally block still
        // runs then, but the check above skips navigation.
        lifecycleScope.launch {
            try {
                // On timeout, TimeoutCancellationException is caught below. The pending jobs are
                // cancelled, and their cancellation handlers unregister the receiver.
                withTimeout(5000) { // 5 second timeout
                    val registerReceiverJob = async(Dispatchers.IO) {
                        // Completes on the first broadcast with the action below. Until then it
                        // only waits.
                        suspendCancellableCoroutine { continuation ->
                            val broadcastReceiver = object : BroadcastReceiver() {
                                override fun onReceive(context: Context, intent: Intent) {
                                    // Unregistering on the first delivery makes the receiver fire
                                    // once.
                                    unregisterReceiver(this)
                                    // The isActive guard prevents resuming a continuation that was
                                    // already cancelled by the timeout.
                                    if (continuation.isActive) {
                                        continuation.resume(Unit)
                                    }
                                }
                            }
                            continuation.invokeOnCancellation {
                                unregisterReceiver(broadcastReceiver)
                            }
                            val intentFilter = IntentFilter("com.ixtania.INTENT_YOUR_NEWS_CONFIG_UPDATED")
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                registerReceiver(broadcastReceiver, intentFilter, RECEIVER_EXPORTED)
                            } else {
                                registerReceiver(broadcastReceiver, intentFilter)
                            }
                        }
                    }
                    // Resumes in every branch: success, failure, or no logged-in user. So this job
                    // can stay pending only until the timeout.
                    val syncSelectTopicsJob = async(Dispatchers.IO) {
                        suspendCancellableCoroutine { continuation ->
                            val user = DataHelper.getLoggedInUser()
                            val userId = user?.userId
                            if (PaywallHelper.getInstance().isUserLoggedIn && userId != null) {
                                PaywallHelper.getInstance().apiManager.getTopic(
                                    userId,
                                    object : IResponseListener {
                                        override fun onSuccess(responseObject: IDefaultAPIResponse) {
                                            val topics =
                                                (responseObject as? GetTopics)?.topics
                                            // The stored selection is replaced only when the
                                            // response is a GetTopics with non-null topics.
                                            // Otherwise the old selection is kept.
                                            if (topics != null) {
                                                BasePrefUtils.clearSelectedTopics(this@SplashActivity)
                                                BasePrefUtils.saveSelectedTopics(this@SplashActivity, topics)
                                            }

                                            if (continuation.isActive) {
                                                continuation.resume(Unit)
                                            }
                                        }

                                        override fun onFailure(errorMessage: String) {
                                            if (continuation.isActive) {
                                                continuation.resume(Unit)
                                            }
                                        }
                                    })
                            } else {
                                if (continuation.isActive) {
                                    continuation.resume(Unit)
                                }
                            }
                        }
                    }
                    // Keeps the splash visible for at least delayMillis even when the other two
                    // jobs finish at once.
                    val minimumDelayJob = async { delay(delayMillis) }
                    // Waits for all three jobs. If one throws, the catch below logs it and
                    // navigation still happens.
                    listOf(registerReceiverJob, syncSelectTopicsJob, minimumDelayJob).awaitAll()

                }
            } catch (e: Exception) {
                Log.e(logTag, "Error during splash initialization", e)
            } finally {
                // Runs after success, error or timeout, so the user is never left on the splash
                // because a task stalled.
                checkPermissionAndProceed(this@SplashActivity)
            }
        }

        Utils.forcePortraitOnSmallScreen(this)
    }

    /**
     * Public because it is called from the companion object and from the permission callback. The
     * flag defaults to false, so a first run goes to onboarding.
     */
    fun navigateAfterSplash() {
        val sharedPref = getSharedPreferences("GlobalAppSettings", MODE_PRIVATE)
        val hasOnBoarded = sharedPref.getBoolean("your_news_on_boarded", false)
        if (hasOnBoarded) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            startActivity(Intent(this, YourNewsOnBoardingActivity::class.java))
        }
        // Finishing removes the splash from the back stack, so pressing back does not return to
        // it.
        finish()
    }
}

/*
 * Requests runtime permissions one at a time from a queue of intents, each naming its permission
 * in the PERMISSION_TYPE extra. The launching intent and any later new intents are appended to
 * pendingIntents. Only while the activity is resumed does requestNextPermission take the oldest
 * intent, record it in currentRequest and start the AndroidX RequestPermission launcher. Each
 * result clears currentRequest and pulls the next intent. Once the queue is empty and no request
 * is in flight, the activity finishes with no transition.
 */
package com.velsarix.android.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.velsarix.android.PushLoggerHolder

class PNPermissionActivity : ComponentActivity() {

    companion object {
        /**
         * Shared across all instances. It holds the hash codes of instances between their onCreate
         * and onDestroy.
         */
        private val activeInstanceIds = ArrayList<Int>()
        private val activityRegistry = LinkedHashMap<Int, Intent?>()
    }

    private var isResumed = false
    private var currentRequest: Request? = null
    private val pendingIntents = ArrayList<Intent>()
    /**
     * Registering in a property initializer happens before the activity starts, which the result
     * API requires; results arrive in handlePermissionResponse.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission(), ::handlePermissionResponse)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activeInstanceIds.add(hashCode())

        // Only a first creation queues the launching intent, so a restored instance does not
        // enqueue it again.
        if (savedInstanceState == null && intent != null) {
            pendingIntents.add(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        currentRequest?.let { request ->
            currentRequest = null
        }

        // Intents still queued at destruction are only logged as cancelled, by permission type;
        // intents without the extra are not logged.
        pendingIntents.forEach { intent ->
            intent.getStringExtra("PERMISSION_TYPE")?.let { permissionType ->
                PushLoggerHolder.logger.verbose("[PNPermissionActivity] Permission request cancelled: $permissionType")
            }
        }

        activeInstanceIds.remove(hashCode())
        pendingIntents.clear()
        permissionLauncher.unregister()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            pendingIntents.add(it)
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        requestNextPermission()
    }

    /**
     * Frees the slot whatever isGranted is, so a denial does not stop later requests in the queue.
     */
    private fun handlePermissionResponse(isGranted: Boolean) {
        currentRequest = null
        requestNextPermission()
    }

    private fun requestNextPermission() {
        if (pendingIntents.isEmpty() && currentRequest == null) {
            finish()
            overridePendingTransition(0, 0)
            return
        }

        // The earlier branch returns when the queue is empty and nothing is pending, so when this
        // branch runs the queue has at least one item and removeAt(0) takes the oldest.
        if (isResumed && currentRequest == null) {
            val intent = pendingIntents.removeAt(0)
            val permissionType = intent.getStringExtra("PERMISSION_TYPE")

            // An intent without a permission name is dropped and the next one is tried; the
            // recursion ends at finish or at a launch.
            if (permissionType == null) {
                requestNextPermission()
                return
            }

            // Read before launching, so it reflects the state from before this dialog.
            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissionType)

            currentRequest = Request(
                permission = permissionType,
                shouldShowRational = shouldShowRationale
            )

            PushLoggerHolder.logger.verbose("[PNPermissionActivity] Requesting permission: $permissionType")
            permissionLauncher.launch(permissionType)
        }
    }
}

/*
 * Base for broadcast-based badge launchers. Its shared helper finds every receiver of the intent
 * and sends each one a copy restricted to that receiver's package. If sending fails for the
 * standard badge action, it switches to the SDK's own action and runs once more.
 */
package com.velsarix.android.badge.launchers

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.PushSDK
/**
 * Base for badge launchers that deliver the badge count through broadcasts.
 */
internal abstract class BroadcastBadgeLauncher : com.velsarix.android.badge.BadgeLauncher {

    companion object {
        @JvmStatic
        fun sendBadgeBroadcast(context: Context, intent: Intent) {
            val pm = context.packageManager
            // The receiver query sits outside the try, so an exception here reaches the caller.
            val receivers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.queryBroadcastReceivers(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
            } else {
                pm.queryBroadcastReceivers(intent, 0)
            }

            try {
                for (info in receivers) {
                    if (info != null) {
                        // A copy per receiver keeps setPackage from leaking into the other sends.
                        // A null package name leaves the copy without a package restriction.
                        val targetedIntent = Intent(intent)
                        targetedIntent.setPackage(info.activityInfo?.packageName)
                        context.sendBroadcast(targetedIntent)
                    }
                }
            } catch (e: Throwable) {
                // When the standard action fails, retry once with the SDK's own action.
                PushSDK.instance?.subscriber?.trackError(e)
                // The caller's intent is changed in place. In the retry the action no longer
                // matches, so a second failure is logged instead of recursing again.
                if ("android.intent.action.BADGE_COUNT_UPDATE" == intent.action) {
                    intent.action = "com.velsarix.android.BADGE_COUNT_UPDATE"
                    sendBadgeBroadcast(context, intent)
                } else e.message?.let { PushLoggerHolder.logger.error(it) }
            }
        }
    }
}

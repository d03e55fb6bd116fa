/*
 * Sends badge counts under the object's lock. It resolves a launcher once and caches it. It then
 * broadcasts a BADGE_COUNT_UPDATE intent through BroadcastBadgeLauncher.sendBadgeBroadcast,
 * whatever launcher was resolved. Errors are reported and logged, never thrown to the caller.
 */
package com.velsarix.android.badge

import android.content.Context
import android.content.Intent
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.PushSDK
import com.velsarix.android.badge.launchers.BroadcastBadgeLauncher

/**
 * Badge count management.
 */
object PNBadge {

    /**
     * Cached for the process lifetime; nothing here clears it.
     */
    private var launcher: BadgeLauncher? = null

    /**
     * Sends the given badge count to the resolved launcher.
     */
    @JvmStatic
    fun sendBadgeCount(context: Context, count: Int) {
        synchronized(this) {
            try {

                //  Send update.
                if (launcher == null) {
                    launcher = BadgeLauncherResolver.resolveBadgeLauncher(context)
                }
                launcher?.let {
                    val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
                    intent.putExtra("badge_count", count)
                    PushLoggerHolder.logger.debug("========== SENDING INTENT ==========")
                    BroadcastBadgeLauncher.sendBadgeBroadcast(context, intent)
                }
            } catch (e: Throwable) {
                PushSDK.instance?.subscriber?.trackError(e)
                e.message?.let { PushLoggerHolder.logger.error(it) }
            }
        }
    }
}

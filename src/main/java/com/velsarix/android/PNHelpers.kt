/*
 * Groups small SDK helpers: screen-unit conversion, main-thread dispatch, Firebase token lookup,
 * window bounds by API level, OS release name and random letter strings. The only state is a
 * time-seeded Random shared by every generateRandomString call.
 */
package com.velsarix.android

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.Keep
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.random.Random

internal object PNHelpers {

    internal fun dpToPx(dp: Int): Float {
        val displayMetrics = Resources.getSystem().displayMetrics
        // Uses the system display density, so 16 dp at density 2.0 gives 32.0 px.
        return (dp * displayMetrics.density)
    }

    internal fun runOnMainThread(fn: Runnable) {
        // Runs inline when already on the main thread, so callers there get synchronous execution;
        // from any other thread the runnable is queued and runs later.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            fn.run()
        } else {
            val mainLooper = Handler(Looper.getMainLooper())
            mainLooper.post(fn)
        }
    }

    internal fun getFirebaseToken(callback : (String?, Exception?) -> Unit) {
        // The callback gets either the token with a null error, or a null token with the
        // exception.
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener {
                callback(it, null)
            }
            .addOnFailureListener {
                callback(null, it)
            }
    }

    /**
     * Whether or not FCM library is available
     */
    internal fun hasFirebaseMessaging(): Boolean {
        return opaqueHasClass(FirebaseMessaging::class.java)
    }

    // Always true; it only takes a reference to the given class
    @Keep
    private fun opaqueHasClass(clazz: Class<*>): Boolean {
        return true
    }

    internal fun getWindowBounds(context: Context): Rect {
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Below API 30 the deprecated display metrics are used, giving a rect at origin 0,0 sized
        // to the display.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val displayMetrics = DisplayMetrics()

            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        } else {
            windowManager.currentWindowMetrics.bounds
        }
    }

    private val random = Random(System.currentTimeMillis())

    /**
     * Convenience property that retrieves the release name, using the correct property
     * depending on the API level
     */
    internal val releaseVersion: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Build.VERSION.RELEASE_OR_PREVIEW_DISPLAY else Build.VERSION.RELEASE

    fun generateRandomString(): String {
        val charPool: String = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        // Eight independent picks from the 52 upper- and lower-case letters, giving a string such
        // as "qWeRtYuI".
        return (1..8).map {
            charPool[random.nextInt(charPool.length)]
        }.joinToString("")
    }
}

package ai.galvenor.sdk.internal.session

import android.content.Context

/**
 * Holds the application context for the media controller, which has no view or activity of its
 * own.
 */
internal object ContextUtils {
    private var applicationContext: Context? = null

    fun initApplicationContext(context: Context) {
        // Only the application context is kept, so no activity is held.
        applicationContext = context.applicationContext
    }

    /**
     * Throws until initApplicationContext has run.
     */
    fun getApplicationContext(): Context =
        applicationContext ?: throw IllegalStateException("ContextUtils not initialized")
}

/*
 * Reports whether Uri.parse accepts the string without throwing IllegalArgumentException.
 */
package ai.galvenor.sdk.internal.extension

import android.net.Uri

internal fun String.isValidUri(): Boolean {
    return try {
        Uri.parse(this)
        true
    } catch (e: IllegalArgumentException) {
        false
    }
}

/*
 * Holds the host name that API builds its script URLs on.
 */
package com.quadator.connatixplayersdk.internal

internal class Constants {
    companion object {
        const val SCRIPT_URL_BASE = "cd.connatix.com"
    }
}

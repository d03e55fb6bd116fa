package com.velsarix.android.models

/**
 * Orders notification actions by their ordinal, lowest first.
 */
internal class PNNotificationActionComparator : Comparator<PNNotificationAction> {
    /**
     * Equal ordinals give 0, so a stable sort keeps them in their given order.
     */
    override fun compare(a: PNNotificationAction, b: PNNotificationAction): Int = a.ordinal.compareTo(b.ordinal)
}

package com.velsarix.android.extensions

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Helper extension method for calculating the difference between two dates in multiple units of time
 */
internal fun Date.timeSince(unit: TimeUnit, since: Date): Long {
    // The result is negative when since is later than this; the millisecond difference is
    // converted, so 90,000 ms gives 1 for MINUTES because conversion truncates.
    val diff = this.time - since.time

    return when (unit) {
        TimeUnit.NANOSECONDS -> TimeUnit.MILLISECONDS.toNanos(diff)
        TimeUnit.MICROSECONDS -> TimeUnit.MILLISECONDS.toMicros(diff)
        TimeUnit.MILLISECONDS -> diff
        TimeUnit.SECONDS -> TimeUnit.MILLISECONDS.toSeconds(diff)
        TimeUnit.MINUTES -> TimeUnit.MILLISECONDS.toMinutes(diff)
        TimeUnit.HOURS -> TimeUnit.MILLISECONDS.toHours(diff)
        TimeUnit.DAYS -> TimeUnit.MILLISECONDS.toDays(diff)
    }
}

package com.sollario.readerui.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates of the archive's date picker. The picker gives UTC midnights,
 * so they are shown in UTC: a local zone west of UTC would show the day before.
 */
object DateUtils {
    @JvmStatic
    fun dateStringFromTimestamp(timestamp: Long): String {
        val format = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
        // Formatting in UTC keeps the picked day: a timestamp of 0 prints as 1 January 1970 in
        // every zone.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(timestamp))
    }
}

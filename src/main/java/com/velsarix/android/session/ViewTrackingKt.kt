package com.velsarix.android.session

import com.velsarix.android.PreferencesStore
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.util.JsonUtils
import java.time.Instant
import java.util.Date
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Gets the last seen date as a Date() object
 */
internal fun LifetimeSessionTracker.getLastSeenDate(id: Int): Date? {
    // The stored value is in epoch seconds and is turned into a millisecond Date. For example,
    // 1000 becomes 1,000,000 ms.
    val lastSeenKey = "am_last_seen_$id"
    if (storage.prefs.contains(lastSeenKey)) {
        val newLastSeen = Instant.ofEpochSecond(storage.getLong(lastSeenKey))
        val date = Date()
        date.time = newLastSeen.toEpochMilli()
        return date
    }
    return null
}

/**
 * Returns the stored map of app message IDs and the number of
 * views that app message has received
 */
internal fun SessionTracker.getViewedOccurrences(): HashMap<Int, Int> {
    // Retrieve viewed occurrences from storage
    val storedMessages = storage.getString("am_view_count") ?: return HashMap()
    // Stored data that cannot be decoded is logged and treated as empty instead of being thrown.
    try {
        return Json.decodeFromString<HashMap<Int, Int>>(storedMessages)
    } catch (e: Throwable) {
        PushLoggerHolder.logger.debug("[${this::class.java.simpleName}] Unable to parse stored AppMessage viewed occurrences: $e")
    }
    return HashMap()
}

/**
 * Saves the current view count into storage to maintain accuracy beyond
 * app lifecycle. Stores a list of timestamps that represent occurrences
 * of view for an app message.
 */
internal fun SessionTracker.recordView(id: Int) {
    // This reads "am_view_count_map", a different key from "am_view_count" used by
    // getViewedOccurrences, so the two counts are not linked.
    val uncheckedMap = getViewCountMap()
    val storeMap = uncheckedMap.toMutableMap()

    // The view history grows by one millisecond timestamp on every call and is never trimmed here.
    val newView = storeMap[id]?.toMutableList() ?: mutableListOf()
    newView.add(Date().time)
    storeMap[id] = newView

    val formattedValue = JsonUtils.json.encodeToString(storeMap)

    // The save is synchronous, so the map is stored before this function returns.
    storage.saveSync(formattedValue, "am_view_count_map")
}

/**
 * Gets the view count map for app messages
 */
internal fun SessionTracker.getViewCountMap(): Map<Int, List<Long>> {
    val untypedValue =
        storage.getString("am_view_count_map")
    // Decoding errors are not caught here and propagate to the caller. Only a missing value or a
    // stored JSON null gives an empty map.
    return if (untypedValue != null) JsonUtils.json.decodeFromString<Map<Int, List<Long>>?>(untypedValue) ?: emptyMap() else emptyMap()
}

/**
 * Stores the current time as the last seen time for the given app message ID
 * and records a view for it
 */
internal inline fun SessionTracker.recordLastSeen(id: Int) {
    val lastSeenKey = "am_last_seen_$id"
    // The last-seen time is stored in epoch seconds, while the view entries recorded next are in
    // milliseconds.
    storage.saveSync(Instant.now().epochSecond, lastSeenKey)

    recordView(id)
}

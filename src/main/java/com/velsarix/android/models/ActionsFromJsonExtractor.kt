/*
 * Decodes a JSON array element into notification actions when invoked, and returns them sorted by
 * the action comparator.
 */
package com.velsarix.android.models

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray

private class ActionsFromJsonExtractor(val element: JsonElement) : () -> List<PNNotificationAction> {
    override fun invoke(): List<PNNotificationAction> {
        // Turns the array back into text for the shared decoder; an element that is not an array
        // throws.
        return PNNotification.JSON.decodeFromString(
            ListSerializer(PNNotificationAction.serializer()),
            element.jsonArray.toString()
        ).sortedWith(PNNotificationActionComparator())
    }
}

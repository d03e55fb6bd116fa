/*
 * Builds an in-app message interaction record from a raw event object. create reads the nested
 * action object and maps its identifier and type strings onto fixed enum values. It takes the
 * message id and the first schedule id from the PNAppMessage. The raw object is kept as data and
 * searched for a landing URL at construction.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNAppMessageActionIdentifier
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement

@kotlinx.serialization.Serializable
data class PNAppMessageInteraction(
    @SerialName("")
    val id: PNAppMessageActionIdentifier,
    val type: PNAppMessageInteractionType,
    val appMessageId: Long,
    val appMessageScheduleId: Long,
    @SerialName("raw")
    val data: JsonObject,
) {
    /**
     * Computed once per instance from data, so it stays null unless iam_action is an object whose
     * landing_url decodes as a string.
     */
    val landingURL: String? = findLandingUrl(data)

    companion object {
        fun create(obj: JsonObject, appMessage: PNAppMessage): PNAppMessageInteraction {
            var schedules = appMessage.schedules
            // A missing or non-object iam_action gives NONE for identifier and type; the schedule
            // id is the first schedule's, or 0 when schedules is null or empty.
            val actionObj = obj["iam_action"] as? JsonObject ?: return PNAppMessageInteraction(
                PNAppMessageActionIdentifier.NONE,
                PNAppMessageInteractionType.NONE,
                appMessage.id,
                schedules?.firstOrNull()?.id ?: 0L,
                obj
            )
            // JsonNull is itself a JsonPrimitive, so it is filtered here and then maps to NONE.
            val identifierStr = (actionObj[""] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content
            val typeStr = (actionObj["type"] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content
            val identifier = when (identifierStr) {
                "pageLoadCompleted" -> PNAppMessageActionIdentifier.PAGE_LOAD_COMPLETED
                "primary" -> PNAppMessageActionIdentifier.IAM_PRIMARY
                "secondary" -> PNAppMessageActionIdentifier.IAM_SECONDARY
                else -> PNAppMessageActionIdentifier.NONE
            }
            // Matching is exact and case-sensitive, so "close" gives NONE, as a missing type does.
            val type = when (typeStr) {
                "OPEN_URL" -> PNAppMessageInteractionType.OPEN_URL
                "CLOSE" -> PNAppMessageInteractionType.CLOSE
                "PROMPT_NOTIFICATIONS" -> PNAppMessageInteractionType.PROMPT_NOTIFICATIONS
                else -> PNAppMessageInteractionType.NONE
            }

            return PNAppMessageInteraction(
                identifier,
                type,
                appMessage.id,
                schedules?.firstOrNull()?.id ?: 0L,
                obj
            )
        }

        // Walks the dotted path through nested objects; any missing or non-object step yields null
        private fun findLandingUrl(raw: JsonObject): String? {
            // Example: for {"iam_action":{"landing_url":"x"}} the loop ends on the primitive "x".
            var obj: JsonElement = raw
            for (component in "iam_action.landing_url".split(".")) {
                obj = (obj as? JsonObject)?.get(component) ?: return null
            }
            // A JSON null decodes to null, and runCatching turns any element that cannot decode as
            // a string into null.
            return runCatching { Json.decodeFromJsonElement<String?>(obj) }.getOrNull()
        }
    }
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.velsarix.android.models

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for the interaction types with their serial names.
private object InteractionTypeSerializerProvider : () -> Any {
    /**
     * Serial names line up by position with values(); reordering or adding enum entries without
     * updating this array mismatches names.
     */
    override fun invoke(): Any = createAnnotatedEnumSerializer(
        "com.velsarix.android.models.PNAppMessageInteractionType",
        PNAppMessageInteractionType.values(),
        arrayOf<String?>("OPEN_URL", "CLOSE", "PROMPT_NOTIFICATIONS", "NONE"),
        arrayOf<Array<Annotation>?>(null, null, null, null),
        null
    )
}

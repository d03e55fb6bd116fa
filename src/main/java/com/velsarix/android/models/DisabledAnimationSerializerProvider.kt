/*
 * The suppressed visibility errors let this file call the library-internal ObjectSerializer, which
 * serializes the single Disabled instance under its fully qualified serial name.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.velsarix.android.models

import kotlinx.serialization.internal.ObjectSerializer

// Builds the serializer for the Disabled animation object.
private object DisabledAnimationSerializerProvider : () -> Any {
    override fun invoke(): Any = ObjectSerializer(
        "com.velsarix.android.models.PNAnimationConfig.Disabled",
        PNAnimationConfig.Disabled,
        emptyArray()
    )
}

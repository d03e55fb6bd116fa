/*
 * Serializable enum of three view modes, encoded by constant names by default.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

import kotlinx.serialization.Serializable

@Serializable
internal enum class IMAViewMode {
    FULLSCREEN,
    NORMAL,
    THUMBNAIL
}

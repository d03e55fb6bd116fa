package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * Position of an app message in its theme; nothing reads it yet.
 */
@Serializable
class PNAppMessagePositionConfig

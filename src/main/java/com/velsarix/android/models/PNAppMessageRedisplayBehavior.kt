package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * When an app message may be shown again; nothing reads it yet.
 */
@Serializable
class PNAppMessageRedisplayBehavior

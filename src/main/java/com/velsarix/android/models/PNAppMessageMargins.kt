package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * Margins of an app message in its theme; nothing reads them yet.
 */
@Serializable
class PNAppMessageMargins

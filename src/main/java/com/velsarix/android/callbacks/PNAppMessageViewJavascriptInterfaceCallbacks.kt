package com.velsarix.android.callbacks

import com.velsarix.android.models.PNAppMessageInternalResponse

/**
 * Receives what an in-app message's page posts to the SDK about itself (its size, for one).
 */
interface PNAppMessageViewJavascriptInterfaceCallbacks {
    fun handleInternalResponse(data: PNAppMessageInternalResponse)
}

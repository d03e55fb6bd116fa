/*
 * Wraps a response's success flag, JSON payload and required error text.
 */
package com.main.paywall.model

import com.google.gson.JsonObject

data class ResponseDataModel(
    var success: Boolean = false,
    var data: JsonObject = JsonObject(),
    var error: String
)

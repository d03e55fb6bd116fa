/*
 * Holds header, body and script strings, with a mode defaulting to scriptInBody.
 */
package com.quadator.connatixplayersdk.internal.models

internal data class HTMLStruct(val headerContent: String, val bodyContent: String, val script: String, val mode: Mode = Mode.scriptInBody)

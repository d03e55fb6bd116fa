/*
 * Two script placements; HTMLStruct uses scriptInBody unless told otherwise.
 */
package com.quadator.connatixplayersdk.internal.models

internal enum class Mode {
    scriptInHeader,
    scriptInBody
}

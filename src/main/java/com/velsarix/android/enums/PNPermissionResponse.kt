/*
 * Permission request outcomes; the empty companion lets extension functions attach to the type.
 */
package com.velsarix.android.enums

enum class PNPermissionResponse {
    GRANTED,
    DENIED,
    DISMISSED;

    companion object
}

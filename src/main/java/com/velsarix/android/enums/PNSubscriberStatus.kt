/*
 * The four subscriber states. The empty companion object lets extension functions be declared on
 * the type itself.
 */
package com.velsarix.android.enums

enum class PNSubscriberStatus {
    SUBSCRIBED,
    DISMISSED,
    DENIED,
    NOT_DETERMINED;

    companion object
}

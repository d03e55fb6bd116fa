/*
 * Notification click kinds: default action, dismiss action or custom action.
 */
package com.velsarix.android.enums

enum class PNNotificationClickType {
    DEFAULT_ACTION,
    DISMISS_ACTION,
    CUSTOM_ACTION
}

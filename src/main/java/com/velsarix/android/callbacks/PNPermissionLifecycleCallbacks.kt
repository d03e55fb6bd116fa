/*
 * Marker interface with no members for permission lifecycle callbacks.
 */
package com.velsarix.android.callbacks

interface PNPermissionLifecycleCallbacks

/*
 * Internal lifecycle observer type that adds no members to DefaultLifecycleObserver's callbacks.
 */
package com.galrerel.compass

import androidx.lifecycle.DefaultLifecycleObserver

internal interface BackgroundWatcher : DefaultLifecycleObserver

/*
 * Tracks which networks are currently available and mirrors whether any remain into
 * ConnectionRestoreNotifier.enabled; gaining a network also notifies subscribers, while losing one
 * only updates the flag.
 */
package com.velsarix.android.networking

import android.net.ConnectivityManager
import android.net.Network
import com.velsarix.android.PushLoggerHolder

internal class ConnectivityCallback: ConnectivityManager.NetworkCallback() {
    private val activeNetworks = ArrayList<Network>()

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        activeNetworks.add(network)
        ConnectionRestoreNotifier.enabled = activeNetworks.isNotEmpty()
        PushLoggerHolder.logger.debug("[c] Connection marked available, isConnected: ${ConnectionRestoreNotifier.enabled}")
        ConnectionRestoreNotifier.notifySubscribers()
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // Removing an untracked network leaves the list as it was; the flag stays true while any
        // other network is still tracked.
        activeNetworks.remove(network)
        ConnectionRestoreNotifier.enabled = activeNetworks.isNotEmpty()
        PushLoggerHolder.logger.debug("[c] One network lost, isConnected: ${ConnectionRestoreNotifier.enabled}")
    }
}

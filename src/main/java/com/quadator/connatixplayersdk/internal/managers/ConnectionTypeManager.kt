/*
 * Maps the active network's transports to a ConnectionType through the system connectivity
 * service.
 */
package com.quadator.connatixplayersdk.internal.managers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.quadator.connatixplayersdk.internal.models.ConnectionType

/**
 * Reads the type of the active network.
 */
internal class ConnectionTypeManager(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    fun getConnectionType(): ConnectionType {
        // No connectivity service or no readable capabilities gives UNKNOWN.
        val manager = connectivityManager ?: return ConnectionType.UNKNOWN
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return ConnectionType.UNKNOWN
        // Checked in this order, so a network with both Wi-Fi and cellular transports reports
        // WIFI, and one with Ethernet reports ETHERNET whatever else it has.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
            else -> ConnectionType.UNKNOWN
        }
    }
}

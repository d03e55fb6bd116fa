/*
 * Listens for connectivity-change broadcasts and reports the online state to the client.
 * Construction registers the receiver on the given context. onReceive then filters by action,
 * blocks the calling thread while the companion's isOnline probes the active network, logs the
 * result and forwards it to onConnectivityChanged. isOnline is public and can be called from other
 * coroutines; it makes at most two checks with a half-second pause between them.
 */
package com.elrifen.impl.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.elrifen.impl.ElriFenClientImpl
import com.elrifen.impl.configuration.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ConnectivityListener(context: Context, private val elriFenClient: ElriFenClientImpl) : BroadcastReceiver() {
    private val logger: Logger = Logger.getInstance("BC_CONNECTIVITYLISTENER")

    private val CONNECTIVITY_CHANGE_IDENTIFIER: String = "android.net.conn.CONNECTIVITY_CHANGE"

    /**
     * Registration happens during construction, so broadcasts can arrive as soon as the
     * constructor returns.
     */
    init {
        context.registerReceiver(
            this,
            IntentFilter(CONNECTIVITY_CHANGE_IDENTIFIER)
        )
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action: String? = intent.action
        if (CONNECTIVITY_CHANGE_IDENTIFIER == action) {
            val isOnline: Boolean = runBlocking {
                isOnline(context)
            }
            logger.info("Connectivity: $isOnline")
            elriFenClient.onConnectivityChanged(isOnline)
        }
    }

    companion object {
        private val LOG: Logger = Logger.getInstance("BC_CONNECTIVITYLISTENER")
        private const val DELAY_RETRY: Long = 500
        private const val MAX_RETRIES: Int = 2


        /**
         * Check if there is any connectivity, retrying once after a short delay.
         *
         * @return True if any connection is available, false otherwise.
         */
        public suspend fun isOnline(context: Context?): Boolean {
            // A null context counts as offline without any attempt.
            if (context == null) return false
            var retryCount: Int = 0
            // With MAX_RETRIES at 2 the loop makes an attempt, waits 500 ms, makes a second
            // attempt and then returns false.
            while (retryCount < MAX_RETRIES) {
                try {
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val network: Network? = connectivityManager.activeNetwork
                    val capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)

                    // Null capabilities fall through to the retry path, as does a network with
                    // none of the checked features.
                    if (capabilities != null) {
                        when {
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> { return true }
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> { return true }
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> { return true }
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> { return true }
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> { return true }
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions such as a failed cast or a missing permission are logged and
                    // treated like no connection, so they also use up an attempt.
                    LOG.error("Error checking network connectivity", e)
                }

                // Retry if not connected
                retryCount++
                if (retryCount < MAX_RETRIES) {
                    LOG.info("Network connectivity not available, retrying...")
                    // The delay suspends rather than blocks, but when isOnline is reached through
                    // runBlocking in onReceive, the caller still waits it out.
                    withContext(Dispatchers.IO) {
                        delay(DELAY_RETRY)
                    }
                }
            }
            return false
        }
    }
}

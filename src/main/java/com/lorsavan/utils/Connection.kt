/*
 * Reports whether the active network is both available and connected, returning false when the
 * connectivity service or an active network is missing.
 */
package com.lorsavan.utils

import android.content.Context
import android.net.ConnectivityManager

object Connection {
    fun isConnected(context: Context): Boolean {

        val connectivityManager = context.getSystemService(
                Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return connectivityManager.activeNetworkInfo != null
                && connectivityManager.activeNetworkInfo?.isAvailable == true
                && connectivityManager.activeNetworkInfo?.isConnected == true

    }

}

// Stand-in for the news program's ad broker (com.news.services.AdBroker around Google Ad Manager,
// which can't be had here): ads are empty views; the "do not sell" (RDP) choice is kept in the
// app's preferences.
package com.news.services

import android.content.Context
import android.view.View
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.lorsavan.utils.Storage
import com.news.rendering.content.AdBlock

class AdBroker private constructor() {

    companion object {
        private const val KEY_RDP = "ad_broker_rdp"
        private val INSTANCE = AdBroker()

        @JvmStatic
        fun instance() = INSTANCE
    }

    fun create(context: Context, block: AdBlock): View = View(context)

    /** The older screens' ad block gets an empty Ad Manager banner. */
    fun create(context: Context, block: com.news.ui.fragments.news.AdBlock): AdManagerAdView = AdManagerAdView(context)

    fun isRdpEnabled(context: Context): Boolean = Storage.getBoolean(context, KEY_RDP)

    fun setRdpEnabled(context: Context, enabled: Boolean) = Storage.setBoolean(context, KEY_RDP, enabled)
}

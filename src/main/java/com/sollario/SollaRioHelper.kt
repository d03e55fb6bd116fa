package com.sollario

import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.action.IActionManager
import com.ixtania.android_google_analytics.AnalyticsUtils

/**
 * The companion fields are process-wide and shared by every fragment instance.
 */
class SollaRioHelper (private val analyticsUtils: AnalyticsUtils){

    companion object {
        /**
         * Both are set in onCreate and cleared in onDestroy of CustomSollaRioEditionFragment.
         */
        var actionManager: IActionManager? = null
        var actionListener: IActionListener? = null
    }
}

/*
 * Sends analytics profile properties: the config's send flag, the logged-in user's ID and UUID,
 * and an optional consent value. Each call refreshes both lateinit fields and logs any exception
 * instead of throwing it.
 */
package com.main.paywall.util

import android.content.Context
import android.util.Log
import com.config.AppConfig
import com.main.paywall.database.DataHelper
import com.main.paywall.database.model.User
import com.selrator.IMainApp
import com.selrator.config.DefaultConfigManager
import com.ixtania.android_google_analytics.AnalyticsUtils

object MainControllerUtils {

    private lateinit var appConfig: AppConfig
    private lateinit var analyticsUtils: AnalyticsUtils

    fun setElriFenProfileProperties(
        context: Context,
        isConsentEnabled: Boolean? = null,
    ) {

        try {
            // The application context must implement IMainApp and have a DefaultConfigManager
            // whose appConfig is com.config.AppConfig, or the failed cast goes to the catch block.
            appConfig = (((context.applicationContext) as IMainApp).configManager as DefaultConfigManager).appConfig as AppConfig

            analyticsUtils = AnalyticsUtils(context)

            val sendElrifenEmailAndUserID = appConfig.getSendElrifenEmailAndUserID()
            val savedUser: User = DataHelper.getLoggedInUser()

            analyticsUtils.setElriFenProfileProperties(
                sendElrifenEmailAndUserID,
                savedUser.getUserId(),
                savedUser.getUuid(),
                isConsentEnabled
            )

        } catch (error: Exception) {
            Log.e("setElriFenProfilePropertiesUtils", error.stackTraceToString())
        }

    }
}

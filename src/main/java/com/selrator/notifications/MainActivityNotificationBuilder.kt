package com.selrator.notifications

import android.content.Context
import com.selrator.config.Section

/**
 * Builds notifications that open the main screen; saved articles go to the given section.
 */
class MainActivityNotificationBuilder(
    val context: Context,
    val activityClass: Class<*>,
    val savedSection: Section
)

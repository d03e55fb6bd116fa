/*
 * Provides the application context, the main activity class and a notification builder for the
 * application. The builder is built on first access and stays null when no main activity class is
 * set or no configured section is marked as saved articles.
 */
package com.selrator.notifications

import android.content.Context
import com.selrator.BaseApplication
import com.evrerel.flagship.features.notification.NotificationBuilderProvider

class DefaultNotificationBuilderProvider(private val application: BaseApplication) : NotificationBuilderProvider {

    /**
     * Computed once; it uses the first section whose isSavedArticles is true.
     */
    private val lazyBuilder = lazy {
        application.mainActivityClass?.let { mainActivityClass ->
            application.configManager.sections
                    .find { it.isSavedArticles }
                    ?.let { section ->
                        MainActivityNotificationBuilder(application, mainActivityClass, section)
                    }
        }
    }

    val context: Context = application

    val activityClass: Lazy<Class<*>?> = lazy { application.mainActivityClass }

    val notificationBuilder: MainActivityNotificationBuilder?
        get() = lazyBuilder.value
}

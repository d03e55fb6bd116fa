package com.selrator.notifications

import com.selrator.BaseApplication
import com.evrerel.flagship.features.notification.NotificationBuilderProvider

class DefaultNotificationBuilderProvider(private val application: BaseApplication) : NotificationBuilderProvider {

    /**
     * Built once on first access; the result, including null, is cached for later reads.
     */
    private val lazyBuilder = lazy {
        // Null when there is no main activity class or no section flagged as saved articles.
        application.mainActivityClass?.let { mainActivityClass ->
            application.configManager.sections
                    .find { it.isSavedArticles }
                    ?.let { section ->
                        MainActivityNotificationBuilder(application, mainActivityClass, section)
                    }
        }
    }

    override val notificationBuilder: MainActivityNotificationBuilder?
        get() = lazyBuilder.value
}

/*
 * Holds notification settings; unlike the other fields, actionsBeforeAlert has a public setter.
 */
package com.selrator.config

class Notifications {
    var alertSettingsOnTop: Boolean = false
        private set

    var autoSubscribeTopics: List<String>? = null
        private set

    var actionsBeforeAlert: Int = 0

}

/*
 * Describes a what's-new prompt: a show flag, an integer version, limit and frequency counters,
 * and title, body and primary-button text and action.
 */
package com.config

class WhatsNewConfig {
    var show: Boolean = false
        private set
    var version: Int = 0
        private set
    var maxLimit: Int = 0
        private set
    var frequency: Int = 0
        private set
    var title: String? = null
        private set
    var body: String? = null
        private set
    var primaryButtonText: String? = null
        private set
    var primaryButtonAction: String? = null
        private set
}

/*
 * Groups settings-screen values: FAQ, login-help, reset-password, contact and do-not-sell URLs, an
 * activation link and the osanoEnabled flag. All are read-only from outside and start as null or
 * false.
 */
package com.config

class SettingsConfig {
    var faqUrl: String? = null
        private set
    var cepActivationLink: String? = null
        private set
    var loginHelpUrl: String? = null
        private set
    var osanoEnabled: Boolean = false
        private set
    var doNotSellMyInfoURL: String? = null
        private set
    var doNotSellMyInfoTitle: String? = null
        private set
    var contactUsURL: String? = null
        private set
    var faqLoginURL: String? = null
        private set
    var resetPasswordURL: String? = null
        private set
}

/*
 * Holds a sponsorship toggle with its section path, sponsor name and target URL.
 */
package com.config

class SponsoredByConfig {
    var enabled: Boolean = false
        private set
    var sectionPath: String? = null
        private set
    var sponsorName: String? = null
        private set
    var targetURL: String? = null
        private set
}

package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.component.listener.BaseListener

/**
 * Holds the user's consent regime for the consent platform.
 */
class ConsentManager {

    /** Which consent regime applies to the user. */
    enum class ConsentType { NONE, GDPR, CCPA, USNAT }

    /** What the user chose. */
    enum class ConsentOption { NONE }

    /**
     * The default body is empty, so listeners override only what they need.
     */
    interface ConsentListener : BaseListener {
        fun consentChanged(type: ConsentType, option: ConsentOption, categories: List<*>) {}
    }

    /**
     * Null until a regime is set.
     */
    var consentType: ConsentType? = null
    var initConsentListener: ConsentListener? = null
}

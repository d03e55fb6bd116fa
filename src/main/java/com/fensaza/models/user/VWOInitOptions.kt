/*
 * Collects SDK start-up options: a key, a timeout, the hosting activity, attribute and override
 * maps and a config object. The SDK name and version are fixed strings, and maxRetries and
 * timeoutMs both default to -1.
 */
package com.fensaza.models.user

import com.selrator.BaseMainActivity

import app.sdk.VwoConfig

class VWOInitOptions {
    var sdkKey: String? = null
    var timeout: Int? = null
    var activity: BaseMainActivity? = null
    val attributes: HashMap<Any, Any> = HashMap()
    val config: VwoConfig = VwoConfig()
    val overrides: HashMap<Any, Any> = HashMap()
    val sdkName = "vwo-fme-android-sdk"
    val sdkVersion = "1.9.2"

    val maxRetries: Int = -1
    val timeoutMs: Long = -1
    val extraParams: Map<Any, Any> = emptyMap()
}

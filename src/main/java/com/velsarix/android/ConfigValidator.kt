/*
 * Config callback that throws NullPointerException when invoked, whatever config is passed.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class ConfigValidator : (PNApplicationConfig) -> Unit {
    override fun invoke(config: PNApplicationConfig) {
        throw NullPointerException()
    }
}

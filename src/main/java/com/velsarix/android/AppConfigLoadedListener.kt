/*
 * Implements a function on PNApplicationConfig whose invoke only reads LatApp.instance into a
 * local value.
 */
package com.velsarix.android

import com.dorbeza.LatApp
import com.velsarix.android.models.PNApplicationConfig

class AppConfigLoadedListener : (PNApplicationConfig) -> Unit {
    override fun invoke(it: PNApplicationConfig) {
        val app = LatApp.instance
    }
}

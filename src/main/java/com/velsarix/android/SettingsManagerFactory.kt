/*
 * Builds a new PNSettingsManager for each context, backed by the private PNUserData preferences
 * file. FACTORY is the only instance.
 */
package com.velsarix.android

import android.content.Context

class SettingsManagerFactory private constructor() : (Context) -> PNSettingsManager {
    override fun invoke(context: Context): PNSettingsManager =
        PNSettingsManager(context,
            PreferencesStore(context, "PNUserData", 0))

    companion object {
        @JvmField val FACTORY = SettingsManagerFactory()
    }
}

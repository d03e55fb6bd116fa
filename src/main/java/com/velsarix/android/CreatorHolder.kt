/*
 * Binds a ParcelableHolder to the shared SettingsManagerFactory.FACTORY settings builder.
 */
package com.velsarix.android

import com.velsarix.android.wrappers.ParcelableHolder

internal class CreatorHolder : ParcelableHolder(SettingsManagerFactory.FACTORY)

/*
 * Wraps the top-level list of settings; topSettings returns that same list without flattening
 * nested children.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName
import com.evrerel.android.commons.config.BaseConfig
import java.io.Serializable

class SettingsConfig
(
        @SerializedName("children") val settings: List<Setting>)
    : BaseConfig(), Serializable {

    val topSettings: List<Setting>
        get() = settings
}

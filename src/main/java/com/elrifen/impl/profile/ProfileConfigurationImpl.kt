/*
 * Holds one persisted on/off switch that defaults to true. The switch is written through
 * ObjectSerializer on save and rebuilt from a file by createConfiguration, which falls back to a
 * fresh enabled instance. The getter, the setter and save all take the instance lock.
 */
package com.elrifen.impl.profile

import android.content.Context
import com.elrifen.impl.ObjectSerializer
import com.elrifen.impl.configuration.Logger
import java.io.Serializable

class ProfileConfigurationImpl : Serializable {

    @Transient
    private val LOG: Logger = Logger.getInstance("BC_PROFILE")

    @get:Synchronized
    @set:Synchronized
    var isEnabled: Boolean = true

    @Synchronized
    fun save(fileName: String?, context: Context) {
        try {
            val ser: ObjectSerializer<ProfileConfigurationImpl> = ObjectSerializer()
            ser.save(this, fileName, context)
        } catch (e: Exception) {
            LOG.error("Saved configuration failed: ", e)
        }
    }

    /**
     * Java deserialization skips the initializer of the transient logger, so this returns a new
     * instance that carries only the restored flag and has a working LOG.
     */
    private fun readResolve(): Any = ProfileConfigurationImpl().also { it.isEnabled = isEnabled }

    companion object {

        fun createConfiguration(filename: String, context: Context): ProfileConfigurationImpl {
            try {
                val ser: ObjectSerializer<ProfileConfigurationImpl> = ObjectSerializer()
                val obj: ProfileConfigurationImpl? = ser.restore(filename, context)

                if (obj != null) {
                    return obj
                }
            } catch (e: Exception) {
                // New configuration will be returned
            }
            return ProfileConfigurationImpl()
        }
    }
}

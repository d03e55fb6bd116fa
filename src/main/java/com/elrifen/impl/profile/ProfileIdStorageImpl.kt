/*
 * Maps domain group URLs to profile ids in a ConcurrentHashMap and serializes the whole object
 * through ObjectSerializer. Every change sets a transient dirty flag, and save writes only when
 * that flag is set, clearing it first. A restored instance starts with the flag false.
 * createProfileIdStorage returns a new empty instance when restore yields null or throws.
 */
package com.elrifen.impl.profile

import android.content.Context
import com.elrifen.impl.ObjectSerializer
import com.elrifen.impl.configuration.Logger
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class ProfileIdStorageImpl : Serializable {

    @Transient
    private var shouldPersist = false

    private val profileIds: MutableMap<String, String>

    init {
        profileIds = ConcurrentHashMap()
    }

    @Synchronized
    private fun setLastUpdate() {
        shouldPersist = true
    }

    @Synchronized
    fun clearProfileId(domainGroupUrl: String) {
        profileIds.remove(domainGroupUrl)
        setLastUpdate()
    }

    @Synchronized
    fun getProfileId(domainGroupUrl: String): String? {
        return profileIds[domainGroupUrl]
    }

    @Synchronized
    fun save(fileName: String?, context: Context) {
        // The call reads and clears the flag, so any other caller of shouldPersist would consume a
        // pending save.
        if (!shouldPersist()) {
            return
        }
        shouldPersist = false
        try {
            val ser: ObjectSerializer<ProfileIdStorageImpl> = ObjectSerializer()
            ser.save(this, fileName, context)
        } catch (e: Exception) {
            Logger.getInstance("BC_PROFILE").error("Saved profile failed: ", e)
        }
    }

    @Synchronized
    fun setProfileId(profileId: String, domainGroupUrl: String) {
        // A repeated URL overwrites its previous id.
        profileIds[domainGroupUrl] = profileId
        setLastUpdate()
    }

    @Synchronized
    fun shouldPersist(): Boolean {
        val doPersist = shouldPersist
        shouldPersist = false
        return doPersist
    }

    companion object {
        fun createProfileIdStorage(filename: String, context: Context): ProfileIdStorageImpl {
            try {
                val ser: ObjectSerializer<ProfileIdStorageImpl> = ObjectSerializer()
                val obj: ProfileIdStorageImpl? = ser.restore(filename, context)

                if (obj != null) {
                    return obj
                }
            } catch (e: Exception) {
                // New profile storage will be returned
            }
            return ProfileIdStorageImpl()
        }
    }
}

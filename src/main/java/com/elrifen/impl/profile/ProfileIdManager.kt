/*
 * Keeps a profile id for each host and domain group in ProfileIdStorageImpl and mirrors it as a
 * single BCSessionID cookie in CookieStorageManager. It also keeps an enabled switch, which is
 * saved in its own file. Reads prefer the cookie and copy a stored id back into it, while writes
 * update storage, replace the cookie and then save. Both stores are loaded once in the
 * constructor, and every save uses the instance's context.
 */
package com.elrifen.impl.profile

import android.content.Context
import com.elrifen.impl.configuration.Logger
import com.elrifen.impl.connection.CookieStorageManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean

class ProfileIdManager(private val context: Context) {

    private val profileIdStorage: ProfileIdStorageImpl
    private val profileIdConfiguration: ProfileConfigurationImpl

    init {
        // A missing or unreadable file gives empty storage and an enabled configuration instead of
        // an error.
        profileIdStorage = ProfileIdStorageImpl.createProfileIdStorage(PROFILE_ID_FILENAME, context)
        profileIdConfiguration =
            ProfileConfigurationImpl.createConfiguration(PROFILE_ID_CONFIGURATION_FILENAME, context)
    }

    fun clearProfileId(hostname: String, domainGroup: String) {
        val domainGroupUrl = getDomainGroupUrl(hostname, domainGroup)
        deleteCookie(ELRIFEN_PROFILE_ID_COOKIE_NAME)
        profileIdStorage.clearProfileId(domainGroupUrl)
        // Storage marks itself dirty on every remove, so the file is written even when no entry
        // existed.
        profileIdStorage.save(PROFILE_ID_FILENAME, context)
    }

    fun getProfileId(hostname: String, domainGroup: String): String? {
        val domainGroupUrl = getDomainGroupUrl(hostname, domainGroup)

        // Check if there is a cookie
        val profileIdFromCookie = CookieStorageManager.getCookie(ELRIFEN_PROFILE_ID_COOKIE_NAME)
        if (profileIdFromCookie != null) {
            return profileIdFromCookie
        }

        val profileId = profileIdStorage.getProfileId(domainGroupUrl)
        if (profileId != null) {
            // Re-creates the cookie from storage so the next call is answered from the cookie.
            store(profileId, hostname, domainGroup)
        }
        return profileId
    }

    fun isEnabled(): Boolean = profileIdConfiguration.isEnabled

    fun setEnabled(isEnabled: Boolean) {
        profileIdConfiguration.isEnabled = isEnabled
        // Written at once; a failed save is logged by the configuration, not thrown.
        profileIdConfiguration.save(PROFILE_ID_CONFIGURATION_FILENAME, context)
    }

    /**
     * A null id leaves the stored entry untouched, but the cookie is still removed.
     */
    fun setProfileId(profileId: String?, hostname: String, domainGroup: String) {
        if (profileId != null) {
            val domainGroupUrl = getDomainGroupUrl(hostname, domainGroup)
            profileIdStorage.setProfileId(profileId, domainGroupUrl)
        }
        store(profileId, hostname, domainGroup)
        // A null id marks nothing dirty, so storage skips the write unless a change is already
        // pending.
        profileIdStorage.save(PROFILE_ID_FILENAME, context)
    }

    companion object {
        private val LOG: Logger = Logger.getInstance("PROFILE_ID")
        private val SYNC_MANAGER_CREATED: AtomicBoolean = AtomicBoolean(false)

        private const val PATTERN_RFC1123: String = "EEE, dd MMM yyyy HH:mm:ss zzz"
        private const val ELRIFEN_PROFILE_ID_COOKIE_NAME: String = "BCSessionID"
        private const val PROFILE_ID_FILENAME: String = "bc_profile_id"
        private const val PROFILE_ID_CONFIGURATION_FILENAME: String = "bc_profile_conf"


        private fun getDomainGroupUrl(hostName: String, domainGroup: String): String {
            // For example, host "h" and group "g" give "h/DG/g/rest/rpc/json", which serves as
            // both the storage key and the URL in log lines.
            return "$hostName/DG/$domainGroup/rest/rpc/json"
        }


        fun deleteCookie(cookieName: String) {
            CookieStorageManager.deleteCookie(cookieName)
        }

        fun formatDate(date: Date): String {
            // Locale.US keeps day and month names in English, and the zone is fixed to UTC, so
            // time zero prints as "Thu, 01 Jan 1970 00:00:00 UTC".
            val dateFormat: DateFormat = SimpleDateFormat(PATTERN_RFC1123, Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat.format(date)
        }

        /**
         * E.g. "a=1; BCSessionID=x" with name "BCSessionID" gives "x". The first matching name
         * wins. A part with a second '=' or no value, such as "a=", is skipped. Null input gives
         * null.
         */
        fun getCookieValueFromHeader(name: String?, cookieHeader: String?): String? {
            if (name != null && cookieHeader != null) {
                val cookieStringsArray: List<String> = cookieHeader.split(";".toRegex())
                var i: Int = 0
                while (i < cookieStringsArray.size) {
                    val nameValue: Array<String> = cookieStringsArray[i].split("=".toRegex())
                        .toTypedArray()
                    if (nameValue.size == 2 && nameValue[1].isNotEmpty()) {
                        // Trimming drops the space left after each ';', so " BCSessionID" still
                        // matches.
                        val nameString: String = nameValue[0].trim { it <= ' ' }
                        if (nameString == name) {
                            return nameValue[1].trim { it <= ' ' }
                        }
                    }
                    i++
                }
            }
            return null
        }

        fun handleAllCookies(
            cookies: List<String?>,
            hostName: String,
            domainGroupId: String
        ) {
            val domainGroupUrl = getDomainGroupUrl(hostName, domainGroupId)

            for (cookie in cookies) {
                // Any cookie string that starts with BCSessionID is skipped, including longer
                // names with that prefix, so the profile-id cookie is only set through store.
                if (cookie != null && !cookie.startsWith(ELRIFEN_PROFILE_ID_COOKIE_NAME)) {
                    CookieStorageManager.storeCookie(cookie)
                    LOG.info("Set cookie '$cookie' for url: '$domainGroupUrl'")
                }
            }
        }

        fun store(profileId: String?, hostname: String, domainGroupId: String) {
            val domainGroupUrl = getDomainGroupUrl(hostname, domainGroupId)

            // A null id gives "BCSessionID=null", which is logged but never stored.
            val cookieValue: String = "BCSessionID=$profileId"

            LOG.info("Set cookie '$cookieValue' for url: '$domainGroupUrl'")

            // Deleting first means a null id just removes the current cookie.
            deleteCookie(ELRIFEN_PROFILE_ID_COOKIE_NAME)

            if (profileId != null) {
                CookieStorageManager.storeCookie(cookieValue)
            }
        }
    }
}

/*
 * Maps the configured ElriFen URL to one of three tenant records and returns that tenant's profile
 * property names. The URL is held in a static companion field shared by every instance, so setting
 * it once affects all lookups. Until the URL is set, or when it matches none of the three strings
 * exactly, each getter returns an empty string.
 */
package com.ixtania.android_google_analytics

import android.util.Log

class ElriFenUtils {

    companion object {
        /**
         * The URL is compared by exact string equality, so a trailing slash or a different scheme
         * matches no tenant.
         */
        @JvmStatic
        var elriFenUrl: String? = null
    }

    fun getEmailPropertyId(): String {
        try {
            return when (elriFenUrl) {
                "https://tenant-two.example" -> tenantTwo.email
                "https://tenant-one.example" -> tenantOne.email
                "https://tenant-three.example" -> tenantThree.email
                else -> ""
            }
        } catch (e: Exception) {
            Log.e("ElriFen", "getElriFenEmailPropertyId Exception: " + e.stackTraceToString())
        }
        return ""
    }

    /**
     * Returns the tenant's appDNSMIStatus name, which AnalyticsUtils uses as the key for the
     * consent value.
     */
    fun getAuth0IdProperty(): String {
        try {
            return when (elriFenUrl) {
                "https://tenant-two.example" -> tenantTwo.appDNSMIStatus
                "https://tenant-one.example" -> tenantOne.appDNSMIStatus
                "https://tenant-three.example" -> tenantThree.appDNSMIStatus
                else -> ""
            }
        } catch (e: Exception) {
            Log.e("ElriFen", "getElriFenAuth0IdProperty Exception: " + e.stackTraceToString())
        }
        return ""
    }

    fun getAuth0IdValue(): String {
        try {
            return when (elriFenUrl) {
                "https://tenant-two.example" -> tenantTwo.auth0ID
                "https://tenant-one.example" -> tenantOne.auth0ID
                "https://tenant-three.example" -> tenantThree.auth0ID
                else -> ""
            }
        } catch (e: Exception) {
            Log.e("ElriFen", "getElriFenAuth0IdProperty Exception: " + e.stackTraceToString())
        }
        return ""
    }

    private val tenantTwo = ElriFenTenant(
        auth0ID = "auth0_id",
        email = "email",
        appAttStatus = "app_att_status",
        appDNSMIStatus = "app_dnsmi_status",
    )

    private val tenantOne = ElriFenTenant(
        auth0ID = "auth0_id",
        email = "email",
        appAttStatus = "app_att_status",
        appDNSMIStatus = "app_dnsmi_status",
    )

    /**
     * Differs from the other two tenants only in its auth0 key casing, Auth0_ID.
     */
    private val tenantThree = ElriFenTenant(
        auth0ID = "Auth0_ID",
        email = "email",
        appAttStatus = "app_att_status",
        appDNSMIStatus = "app_dnsmi_status",
    )
}

package com.ixtania.android_google_analytics

/**
 * Names of the profile properties used in one ElriFen tenant.
 */
data class ElriFenTenant(
    val email: String,
    val auth0ID: String,
    val appAttStatus: String = "app_att_status",
    val appDNSMIStatus: String = "app_dnsmi_status")

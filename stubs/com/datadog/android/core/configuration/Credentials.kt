// Stand-in for the Datadog SDK's credentials (dd-sdk-android 1.x), for the news program's Logger.
package com.datadog.android.core.configuration

data class Credentials(
    val clientToken: String,
    val envName: String,
    val variant: String,
    val rumApplicationId: String?,
    val serviceName: String? = null
)

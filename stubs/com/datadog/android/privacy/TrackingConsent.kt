// Stand-in for the Datadog SDK's tracking consent (dd-sdk-android 1.x), for the news program's Logger.
package com.datadog.android.privacy

enum class TrackingConsent { GRANTED, NOT_GRANTED, PENDING }

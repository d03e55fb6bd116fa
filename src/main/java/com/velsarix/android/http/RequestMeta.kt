/*
 * Records how many retries a request has had and when its latest attempt started.
 */
package com.velsarix.android.http

import java.util.Date

data class RequestMeta(val retryCount: Int = 0, val startTime: Date? = null)

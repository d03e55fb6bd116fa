/*
 * Holds one static, nullable SdkManager reference that callers set and read.
 */
package com.sollario.timessdk

import com.sollario.timessdk.sdk.SdkManager

class SdkManagerInstance {
    companion object {
        @JvmField
        var sdkManager: SdkManager? = null
    }
}

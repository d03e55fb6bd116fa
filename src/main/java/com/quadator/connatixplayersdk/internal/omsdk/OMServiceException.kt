/*
 * Exception for OM service failures that writes its message to the error log as soon as it is
 * constructed.
 */
package com.quadator.connatixplayersdk.internal.omsdk

import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger

internal class OMServiceException(override val message: String) : Exception(message) {
    init {
        Logger.log(LogLevel.ERROR, "OMService", message);
    }
}

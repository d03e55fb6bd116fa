/*
 * A permission-response callback whose body ignores the status, response and error it receives.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.enums.PNPermissionResponse

internal object PermissionResponseHandler : (Boolean, PNPermissionResponse, Throwable?) -> Unit {
    override fun invoke(status: Boolean, response: PNPermissionResponse, throwable: Throwable?) {

    }
}

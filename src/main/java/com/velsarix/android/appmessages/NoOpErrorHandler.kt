/*
 * Ignores the manager and any error; NO_OP is one shared instance.
 */
package com.velsarix.android.appmessages

class NoOpErrorHandler : (AppMessageManager, Throwable?) -> Unit {
    override fun invoke(manager: AppMessageManager, error: Throwable?) = Unit

    companion object {
        val NO_OP = NoOpErrorHandler()
    }
}

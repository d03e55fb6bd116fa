package com.velsarix.android.appmessages

class NoOpErrorHandler : (AppMessageController2, Throwable?) -> Unit {
    override fun invoke(manager: AppMessageController2, error: Throwable?) = Unit

    companion object {
        val NO_OP = NoOpErrorHandler()
    }
}

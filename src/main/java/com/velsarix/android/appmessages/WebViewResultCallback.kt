/*
 * Passes only the response body to onWebViewResult; the code and text are dropped.
 */
package com.velsarix.android.appmessages

class WebViewResultCallback(
    private val controller: AppMessageController
) : (String, Int, String?) -> Unit {
    override fun invoke(res: String, code: Int, text: String?) {
        controller.onWebViewResult(res)
    }
}

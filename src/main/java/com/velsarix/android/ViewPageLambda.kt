/*
 * Given the SDK, records a VIEW_PAGE event and sets pageUrl as the time tracker's current URL.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction

internal class ViewPageLambda(
    private val pageUrl: String?,
    private val tags: List<Any?>?,
) : (Any?) -> (Unit) {
    override fun invoke(it: Any?) {
        (it as PushSDK).let { sdk ->
            val data = hashMapOf<String, Any?>("page_url" to pageUrl)
            // page_url is always sent, even when null; tags only when non-empty.
            tags.takeUnless { it.isNullOrEmpty() }?.let {
                data["tags"] = it
            }
            sdk.subscriber.trackEvent(PNTrackedEventAction.VIEW_PAGE, data)
            sdk.sessionManager.timeTracker.setCurrentUrl(pageUrl)
        }
    }
}

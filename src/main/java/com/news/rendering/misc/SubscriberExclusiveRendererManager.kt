/*
 * Declares a single read-only property yielding a view or null.
 */
package com.news.rendering.misc

import android.view.View

interface SubscriberExclusiveRendererManager {

    val subscriberExclusiveView: View?
}

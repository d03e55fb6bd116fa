/*
 * Player controller, open to subclassing, that holds two inner JavaScript bridge classes. WebView
 * page scripts may call their @JavascriptInterface postMessage methods: one takes a JSON string
 * and one takes a Float height. Both throw NullPointerException when called.
 */
package ai.galvenor.sdk.pulse.controller

import ai.galvenor.sdk.internal.PlayerController

import android.webkit.JavascriptInterface

internal open class PulsePlayerController : PlayerController {
          inner class WebAppInterface {
             @JavascriptInterface
        fun postMessage( jsonData : String) {
                  throw NullPointerException()
              }
          }
    inner class TrinitySizeInterface {
             @JavascriptInterface
        fun postMessage( height : Float) {
                  throw NullPointerException()
              }
          }
}

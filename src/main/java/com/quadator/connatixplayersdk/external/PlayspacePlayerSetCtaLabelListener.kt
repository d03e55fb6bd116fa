/*
 * Accepts the JavaScript string result and ignores it, including the text "null".
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class PlayspacePlayerSetCtaLabelListener : JSResultListener<String> {
  override fun onResult(result: String) {

  }
}

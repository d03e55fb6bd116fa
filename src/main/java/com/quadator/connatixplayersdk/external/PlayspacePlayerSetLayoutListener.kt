/*
 * Accepts the JavaScript string result and ignores it, "null" included.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class PlayspacePlayerSetLayoutListener : JSResultListener<String> {
  override fun onResult(result: String) {

  }
}

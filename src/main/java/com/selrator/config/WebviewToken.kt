/*
 * Holds a webview session base token, which is null until it is set.
 */
package com.selrator.config

class WebviewToken {

  var webviewSessionBaseToken: Int? = null

}

/*
 * Final class with no fields or methods, so it holds no state.
 */
package com.velsarix.android.webview;

public final class WebViewBridge {

}

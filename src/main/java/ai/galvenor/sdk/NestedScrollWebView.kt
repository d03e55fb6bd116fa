package ai.galvenor.sdk

import android.content.Context
import android.webkit.WebView

/**
 * The WebView that shows the player page; nested scrolling is turned on by TrinityPlayerView.
 */
internal class NestedScrollWebView(context: Context) : WebView(context)

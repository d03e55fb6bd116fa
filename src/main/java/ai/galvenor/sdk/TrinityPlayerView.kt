package ai.galvenor.sdk

import ai.galvenor.sdk.internal.DefaultOpenInAppWebViewAction
import ai.galvenor.sdk.internal.DefaultOpenMailWebViewAction
import ai.galvenor.sdk.internal.ErrorLogger
import ai.galvenor.sdk.internal.OpenInAppWebViewAction
import ai.galvenor.sdk.internal.OpenMailWebViewAction

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Hosts the player page in a NestedScrollWebView wrapped in an inner container that fills this
 * view; links clicked in the page are handed to the open actions instead of loading in place.
 */
public class TrinityPlayerView : FrameLayout {
    internal var errorLogger: ErrorLogger? = null

    private val containerView: FrameLayout

    internal val webView: WebView

    /**
     * MutableSharedFlow() has no replay or buffer, so emit suspends until a collector is present
     * and an emit with no collector is simply lost.
     */
    internal val onPageLoadedFlow: MutableSharedFlow<String> = MutableSharedFlow()

    internal val onOverrideUrlFlow: MutableSharedFlow<String> = MutableSharedFlow()

    internal var openInAppWebViewAction: OpenInAppWebViewAction = DefaultOpenInAppWebViewAction()

    internal var openMailWebViewAction: OpenMailWebViewAction = DefaultOpenMailWebViewAction()

    internal fun getContainerView(): FrameLayout = containerView

    public constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs, 0) {
        containerView = FrameLayout(context)
        webView = NestedScrollWebView(context)

        initialize()
    }

    private fun initialize() {
        webView.isNestedScrollingEnabled = true

        containerView.id = View.generateViewId()
        webView.id = View.generateViewId()

        // configure the WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = false
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.overScrollMode = OVER_SCROLL_NEVER
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        // end configuration of the WebView

        // add the webView to the container
        containerView.addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // add the container to the root view
        addView(containerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // report page starts and open clicked links outside of the player
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                System.out.print("onPageFinished")
            }

            override fun onPageStarted(
                view: WebView?,
                url: String,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                // A fresh MainScope per callback; the emit waits here for prepareContent, which
                // collects only once, so later page starts suspend with no collector.
                MainScope().launch {
                    onPageLoadedFlow.emit(url)
                }
            }

            // Always returns true, so the WebView itself never navigates; every link goes to the
            // mail or in-app action, and a null request is just consumed.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.url?.let {
                    try {
                        val finalUrl = it.toString()

                        // mailto: links go to the mail action; every other scheme goes to the
                        // in-app web view action.
                        if (finalUrl.startsWith("mailto:")) {
                            openMailWebViewAction.open(context, finalUrl)
                        } else {
                            openInAppWebViewAction.open(context, finalUrl)
                        }
                        // The URL is reported only when the open call did not throw.
                        MainScope().launch {
                            onOverrideUrlFlow.emit(finalUrl)
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        errorLogger?.log(TrinityException.IllegalStateException("Fail to open the URL", exception))
                    }
                }

                return true
            }
        }
    }

    /**
     * Builds an html page that loads the player script for the given url, passing the extra
     * params as query parameters, and loads it into the WebView.
     */
    internal suspend fun loadPlayerUrl(url: String, params: LinkedHashMap<String, String>) : Boolean {
        val jsonObject = JSONObject()
        jsonObject.put("dataType", "html")
        jsonObject.put("url", url)

        val readContentConfig = jsonObject.toString()

        // The query keeps insertion order: readContentType, readContentConfig, then each params
        // entry in the LinkedHashMap's order; repeated keys are appended again rather than
        // replaced.
        val uriBuilder = Uri.Builder().scheme("https")
        uriBuilder.authority("player.example/player/embed/YOUR_PLAYER_ID/").appendQueryParameter(
            "readContentType",
            "URL",
        ).appendQueryParameter(
            "readContentConfig",
            readContentConfig,
        )

        for ((key, value) in params) {
            uriBuilder.appendQueryParameter(key, value)
        }

        // The built URL keeps its percent-encoding, so characters such as &, +, # and = inside a
        // value stay part of that value in the script src.
        val readUrl = uriBuilder.build().toString()

        val html =
            """
        <html>
          <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
            <style>
              body {
                margin: 0;
                overflow: hidden;
              }
            </style>
          </head>
          <body>
            <script type='text/javascript' src='${TextUtils.htmlEncode(readUrl)}'></script>
          </body>
        </html>
        """

        return prepareContent(html, params)
    }
    
    /**
     * Loads the provided html into the WebView and suspends until the first page start is
     * reported.
     *
     * @param html String containing html player code
     * @param params optional parameters; "isDebug" set to "1" turns off the user gesture
     * requirement for media playback
     *
     * @return Boolean true once the page has started loading
     */
    internal suspend fun prepareContent(
        html: String,
        params: LinkedHashMap<String, String>?
    ): Boolean {
        val isDebug =
            params?.let {
                TrinityParams.GDPR
                it["isDebug"]
            }

        // Only the exact string "1" counts; a null params map or a missing key leaves the setting
        // as it is.
        if (isDebug == "1") {
            webView.settings.mediaPlaybackRequiresUserGesture = false
        }

        // The https base URL gives the inline html an https origin for relative URLs, instead of
        // the opaque origin that loadData would give.
        webView.loadDataWithBaseURL("https://player.example", html, "text/html", "UTF-8", null)
        // Suspends until onPageStarted emits once; if the page never starts, this call never
        // returns and there is no timeout.
        onPageLoadedFlow.take(1).collect { }
        System.out.print("prepare success")
        // Always true; it only gets here after a page start has been seen.
        return true
    }
}

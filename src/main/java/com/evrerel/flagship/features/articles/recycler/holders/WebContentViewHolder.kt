/*
 * Shows one EmbedModel inside a WebView, choosing how to load it from the model's embedType and
 * then from markers in its content string. It loads raw HTML against a fixed base URL for Facebook
 * and X, wraps some hosts in an iframe, and loads everything else as a direct URL. bind renders
 * into the WebView inflated with the item view. bindWebView takes a WebView supplied from outside,
 * detaches it from any previous parent, puts it in the container and makes it the holder's
 * webView. Every render path goes through configureWebView to enable JavaScript, and recycle
 * pauses the current WebView and blanks it.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorbeza.R
import com.brivolix.utils.SharedUtils
import com.evrerel.android.commons.actions.ArticleActions
import com.evrerel.flagship.features.articles.models.EmbedModel
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper

/**
 * A ViewHolder that renders embedded web content.
 *
 * @property webView WebView used to display the embedded web content
 *
 */
class WebContentViewHolder(view: View) : ArticleContentViewHolder(view) {

    private val logTag: String = "WebContentViewHolder"
    private val encoding: String = "UTF-8"
    private val mimeType: String = "text/html"
    private val facebookType: String = "facebook"
    private val twitterType: String = "twitter"
    private val electionsType: String = "elections"
    private val genericType: String = "generic"
    private val genericWebViewType: String = "generic/webview"
    private val facebookBaseUrl: String = "https://www.facebook.com"
    private val xBaseUrl: String = "https://x.com/"
    private val datawrapperMarker: String = "datawrapper"
    private val floUriMarker: String = "flo.uri"
    private val documentCloudMarker = "embed.documentcloud"
    private val soundCloudPrefix = "https://w.soundcloud.com"
    private val soundCloudHeightDp = 166
    /**
     * The generic/webview path reads this query parameter and then strips it; its value is a
     * height in dp.
     */
    private val heightQueryParam = "mobile_embed_height"
    /**
     * This fallback dp height is used only when parsing the generic/webview URL throws; a missing
     * or non-numeric parameter gets 600 dp instead.
     */
    private val defaultEmbedHeight = 400

    /**
     * Returns the page height in CSS pixels multiplied by devicePixelRatio, giving device pixels;
     * for example 500 at a ratio of 2.5 gives 1250, which the datawrapper path assigns to the
     * layout height without further density scaling.
     */
    private val heightScript = """
        (function() {
            var height = document.body.scrollHeight;
            var devicePixelRatio = window.devicePixelRatio;
            return height * devicePixelRatio;
        })();
    """.trimIndent()

    /**
     * This field is mutable because bindWebView swaps in an outside WebView; recycle and the
     * datawrapper height callback act on whatever this field holds when they run.
     */
    var webView: WebView = view.findViewById(R.id.web_view)
    private val container: ConstraintLayout = view.findViewById(R.id.web_view_container)

    /**
     * The item must be an EmbedModel or the cast throws. Unlike bindWebView, this path has no
     * generic/webview branch, so that type falls through to renderDefaultEmbed.
     */
    override fun bind(item: Any, position: Int, helper: RecyclerAdapterHelper) {
        super.bind(item, position, helper)

        val embedModel = item as EmbedModel

        // save the embed content as view tag
        webView.tag = embedModel.content

        when (embedModel.embedType) {
            facebookType -> renderFacebookEmbed(embedModel, webView)

            twitterType -> renderTwitterEmbed(embedModel, webView)

            electionsType -> renderIframeEmbed(embedModel, webView)

            else -> renderDefaultEmbed(embedModel, webView)
        }
    }

    override fun bindWebView(item: Any, helper: RecyclerAdapterHelper, webView: WebView) {
        super.bindWebView(item, helper, webView)

        val embedModel = item as EmbedModel

        // clear previous web views from all containers, then add the new one
        (webView.parent as? ViewGroup?)?.removeAllViews()
        container.removeAllViews()
        container.addView(webView)
        // The field is assigned after the view is attached, so later calls such as recycle reach
        // the WebView that is now on screen.
        this.webView = webView

        when (embedModel.embedType) {
            facebookType -> renderFacebookEmbed(embedModel, this.webView)

            twitterType -> renderTwitterEmbed(embedModel, this.webView)

            electionsType -> renderIframeEmbed(embedModel, this.webView)

            genericType -> renderDefaultEmbed(embedModel, this.webView)

            // Example: for content whose query is ?a=1&mobile_embed_height=300, the height is 300
            // dp and the loaded URL keeps only ?a=1. Without the parameter, or with a non-numeric
            // value, the height is 600 dp.
            genericWebViewType -> {
                val defaultHeight = 600

                val heightValue: Int
                var cleanUrl: String

                try {
                    val uri = Uri.parse(embedModel.content)
                    val heightStr = uri.getQueryParameter(heightQueryParam)
                    heightValue = heightStr?.toIntOrNull() ?: defaultHeight

                    // The query is cleared and rebuilt from every parameter except the height one,
                    // and each value is appended, so a repeated parameter keeps all its values.
                    val builder = uri.buildUpon().clearQuery()
                    for (name in uri.queryParameterNames) {
                        if (name != heightQueryParam) {
                            for (value in uri.getQueryParameters(name)) {
                                builder.appendQueryParameter(name, value)
                            }
                        }
                    }

                    cleanUrl = builder.build().toString()
                    loadUrlWithHeight(this.webView, heightValue, cleanUrl)

                } catch (e: Exception) {
                    Log.e(logTag, e.stackTraceToString())
                    // On any parsing failure the unmodified content is loaded at
                    // defaultEmbedHeight.
                    cleanUrl = embedModel.content
                    loadUrlWithHeight(this.webView, defaultEmbedHeight, cleanUrl)
                }
            }

            else -> renderDefaultEmbed(embedModel, this.webView)
        }
    }

    /**
     * Enables JS, sets a WebChromeClient and, when [isWeb] is true, a default WebViewClient.
     * Also sets a touch listener on the WebView.
     */
    private fun configureWebView(webView: WebView, isWeb: Boolean) {
        with(webView.settings) {
            javaScriptEnabled = true
        }

        webView.webChromeClient = WebChromeClient()
        // With isWeb false the WebViewClient is left as it is, so a WebView reused from an earlier
        // bind keeps whatever client was set then.
        if (isWeb) {
            webView.webViewClient = WebViewClient()
        }

        // Returning false leaves every touch to the WebView's own touch handling for these
        // embeds.
        webView.setOnTouchListener { _, _ -> false }
    }

    override fun recycle() {
        // Pausing and loading about:blank stop the previous embed's page from running or staying
        // visible while the view waits to be rebound.
        webView.onPause()
        webView.loadUrl("about:blank")
    }

    /**
     * Renders the embed nested in an iFrame for flo.uri content, otherwise loads it as a URL.
     */
    private fun renderIframeEmbed(embedModel: EmbedModel, webView: WebView) {
        configureWebView(webView, true)

        // The configureWebView call above already set a plain WebViewClient, so the second call
        // with false only repeats the JavaScript and touch setup, and the flo.uri page keeps that
        // client.
        if (embedModel.content.contains(floUriMarker)) {
            configureWebView(webView, false)
            val iframeHtml = """
                <iframe src="${embedModel.content}" width="100%%" height="600px" allowfullscreen="yes" scrolling="yes" class="iframe"></iframe>
                """.trimIndent().trim()
            // loadData gives the HTML no base URL, so the iframe's src must carry the full content
            // address.
            webView.loadData(iframeHtml, mimeType, encoding)
        } else {
            webView.loadUrl(embedModel.content)
        }
    }

    /**
     * Renders the Facebook embed content by loading it in a WebView with full-width styling.
     */
    private fun renderFacebookEmbed(embedModel: EmbedModel, webView: WebView) {
        configureWebView(webView, false)
        val htmlContent = "<center>" + """
        <html>
          <head>
            <meta name="viewport" content="width=device-width, initial-scale=1">
            <style>
              /* Force Facebook embed elements to use full width */
              .fb-post, .fb_iframe_widget, .fb_iframe_widget span, .fb_iframe_widget span iframe {
                width: 100% !important;
              }
            </style>
          </head>
          <body style="margin:15; padding:0;">
            ${embedModel.content}
          </body>
        </html>
        """ + "</center>"

        // With the Facebook origin as base URL, relative references in the embed markup resolve
        // against that site, and no history URL is recorded.
        webView.loadDataWithBaseURL(facebookBaseUrl, htmlContent, mimeType, encoding, null)
    }

    /**
     * Renders the Twitter/X embed content by loading it in a WebView.
     */
    private fun renderTwitterEmbed(embedModel: EmbedModel, webView: WebView) {
        configureWebView(webView, false)
        val htmlContent = """<center>${embedModel.content}</center>"""
        // The content string is inserted as HTML rather than loaded as a URL, and it resolves
        // against the X origin.
        webView.loadDataWithBaseURL(xBaseUrl, htmlContent, mimeType, encoding, null)
    }

    private fun loadUrlWithHeight(webView: WebView, height: Int, url: String) {
        try {
            configureWebView(webView, true)
            // The height is in dp and is scaled by display density; for example 600 dp at density
            // 2.0 gives 1200 px.
            val scale = itemView.context.resources.displayMetrics.density
            val pixels = (height * scale).toInt()

            webView.layoutParams.height = pixels
            webView.requestLayout()
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false

            webView.loadUrl(url)
        } catch (e: Exception) {
            Log.e(logTag, e.stackTraceToString())
        }
    }

    /**
     * Renders the default embed content either as a URL or raw HTML.
     */
    private fun renderDefaultEmbed(embedModel: EmbedModel, webView: WebView) {
        webView.settings.domStorageEnabled = true
        // The site's base URL comes from the context only when that context implements
        // ArticleActions; otherwise an empty string is passed to the article check.
        val baseUrl = when (val context = itemView.context) {
            is ArticleActions -> {
                context.getBaseUrl()
            }

            else -> {
                ""
            }
        }

        // article card embed
        if (embedModel.content != null && SharedUtils.isValidArticleUrl(embedModel.content, baseUrl) && embedModel.content.contains("/embed")) {
            // This branch takes content that SharedUtils accepts as an article URL for this site
            // and whose path contains /embed, and it gives the container the native article side
            // padding.
            configureWebView(webView, true)
            webView.settings.domStorageEnabled = true
            val horizontalPadding =
                itemView.context.resources.getDimensionPixelSize(R.dimen.native_article_side_padding)
            container.setPadding(
                horizontalPadding,
                container.paddingTop,
                horizontalPadding,
                container.paddingBottom
            )

            // This client replaces the one configureWebView set. After each load it hides
            // wp-embed-footer elements with visibility hidden, which keeps their space in the
            // layout.
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    view?.evaluateJavascript(
                        """
                    (function() {
                        var elements = document.getElementsByClassName('wp-embed-footer');
                        for (var i = 0; i < elements.length; i++) {
                            elements[i].style.visibility = 'hidden';
                        }
                    })();
                """, ValueCallback<String> {}
                    )
                }

                override fun shouldOverrideUrlLoading(
                    webView: WebView?,
                    url: String?
                ): Boolean {
                    // This requires the item view's context to implement ArticleActions. Links
                    // that pass the article check open through openArticle, and returning true
                    // keeps the WebView from navigating to them; all other links get the default
                    // handling.
                    val context = itemView.context as ArticleActions
                    val baseUrl = context.getBaseUrl()
                    if (url != null && SharedUtils.isValidArticleUrl(url, baseUrl!!)) {
                        context.openArticle(url)
                        return true
                    }
                     return super.shouldOverrideUrlLoading(webView, url)
                }
            }

            webView.loadUrl(embedModel.content)

        } else {
             if (embedModel.content.contains(datawrapperMarker)) {
                configureWebView(webView, true)
                configureWebView(webView, true)
                // After each load the client reads the rendered page height and resizes the
                // holder's webView field to it. A result that does not parse as a float leaves the
                // height unchanged.
                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        webView.evaluateJavascript(heightScript, ValueCallback<String> { result ->
                            result?.toFloatOrNull()?.let { height ->
                                this@WebContentViewHolder.webView.layoutParams.height = height.toInt()
                                this@WebContentViewHolder.webView.requestLayout()
                            }
                        })
                    }
                }

                webView.loadUrl(embedModel.content)

             } else if (embedModel.content.contains(documentCloudMarker)) {
                 configureWebView(webView, true)

                try {

                    configureWebView(webView, true)
                    // The wrapper's padding-bottom of 77.25% of its width, plus 80px of top
                    // padding, sets the frame's height, and the absolutely positioned iframe fills
                    // that space.
                    val htmlContent = """
                                <div style="left: 0; width: 100%; height: 50%; position: relative; padding-bottom: 77.25%; padding-top: 80px;" scrolling="yes">
                                    <iframe src="${embedModel.content}" style="top: 0; left: 0; width: 100%; height: 100%; position: absolute; border: 0;" allowfullscreen; scrolling="yes"></iframe>
                                </div>
                            """.trimIndent()

                        webView.loadData(htmlContent, mimeType, encoding)
                } catch (e: Exception) {
                    Log.e(logTag, e.stackTraceToString())
                }
             } else if (embedModel.content.startsWith(soundCloudPrefix)) {
                configureWebView(webView, true)
                try {
                    configureWebView(webView, true)

                    val density = itemView.context.resources.displayMetrics.density
                    // The player gets a fixed height of 166 dp; for example, at density 3.0 this
                    // gives 498 px.
                    val heightInPx = (soundCloudHeightDp * density).toInt()

                    webView.layoutParams.height = heightInPx
                    webView.requestLayout()

                    val embedHtml = """
                                <!DOCTYPE html>
                                <html>
                                <head>
                                    <meta name="viewport" content="width=device-width, initial-scale=1.0">
                                    <style>body { margin: 0; padding: 0; background-color: transparent; }</style>
                                </head>
                                <body>
                                    <iframe width="100%" height="100%" scrolling="no" frameborder="no"
                                        allow="autoplay" src="${embedModel.content}">
                                    </iframe>
                                </body>
                                </html>
                            """.trimIndent()

                    // The SoundCloud origin serves as base URL for the wrapper HTML, while the
                    // iframe src stays the original content URL.
                    webView.loadDataWithBaseURL(
                        "https://soundcloud.com",
                        embedHtml,
                        "text/html",
                        "UTF-8",
                        null
                    )
                } catch (e: Exception) {
                    Log.e(logTag, e.stackTraceToString())
                }
             } else {
                // Any other content is loaded as a plain URL, and the WebViewClient is left
                // unchanged.
                configureWebView(webView, false)
                webView.loadUrl(embedModel.content)
             }
        }
    }
}

/*
 * Builds a hidden WebView that renders an HTML template for printing, then rewrites the page's
 * styles so it prints as black text on a white background. createPrintWebView creates and
 * configures the view, optionally attaches it invisibly to a container, and starts loading the
 * template. When loading finishes, PrintHtmlTemplateClient injects the light-mode script. It then
 * either calls the page's initPage with the view's measured size or waits 500 ms, and only then
 * calls onPageReady. preparePrint is called later with that view: it runs the same script again
 * and calls onDocumentReady when it completes. Errors are logged, shown in a short toast and
 * reported through ReaderManager.reportError, and the object keeps no state between calls.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

/**
 * Stateless helper: it has no fields, so every call works only on the views and callbacks passed
 * in, and separate print views do not affect each other.
 */
object PrintHelper {
    /**
     * Returns the new WebView right after loading has started, before the page has finished, so
     * callers must wait for onPageReady before printing or measuring its content. Returns null
     * when any Throwable is thrown during setup; in that case onPageReady is never called.
     * measureOnLoad is handed to the client, where it decides whether initPage is called with the
     * view's size. Pass a non-null container when that size matters, because an unattached view is
     * not laid out by a parent and keeps a measured size of zero.
     */
    fun createPrintWebView(
        activity: FragmentActivity,
        htmlTemplate: String,
        baseUrl: String?,
        container: ViewGroup?,
        sourceWebView: WebView?,
        measureOnLoad: Boolean,
        onPageReady: (WebView?) -> Unit,
    ): WebView? {
        // Catching Throwable rather than Exception also catches errors from the WebView
        // constructor and settings calls, so this method returns null instead of crashing the
        // caller.
        try {
            // The view is created with the activity as its context, so it lives only as long as
            // that activity and whatever container it is added to.
            val printWebView = WebView(activity)
            // The client is installed before loadDataWithBaseURL below; if it were set afterwards,
            // onPageFinished for this load could be missed and onPageReady would never run.
            printWebView.webViewClient = PrintHtmlTemplateClient(measureOnLoad, onPageReady)
            printWebView.settings.apply {
                // Matches the utf-8 charset passed to loadDataWithBaseURL, so non-ASCII text in
                // the template is decoded the same way in both places.
                defaultTextEncodingName = "utf-8"
                // JavaScript must be on because everything after loading goes through
                // evaluateJavascript: the light-mode script on page finish, the initPage call, and
                // the second pass in preparePrint.
                @Suppress("SetJavaScriptEnabled")
                javaScriptEnabled = true

                // Copy settings from source WebView if available
                sourceWebView?.settings?.let { sourceSettings ->
                    useWideViewPort = sourceSettings.useWideViewPort
                    // These settings are copied only when a source WebView is given; otherwise the
                    // print view keeps WebView defaults. Viewport, overview mode and zoom affect
                    // how wide the page lays out, so copying them makes the template lay out as it
                    // does in the source view. DOM storage is copied so scripts in the template
                    // that use it behave as they do there.
                    setSupportZoom(sourceSettings.supportZoom())
                    builtInZoomControls = sourceSettings.builtInZoomControls
                    displayZoomControls = sourceSettings.displayZoomControls
                    loadWithOverviewMode = sourceSettings.loadWithOverviewMode
                    domStorageEnabled = sourceSettings.domStorageEnabled
                }

                // Disable dark mode to prevent automatic text color inversion
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Use modern algorithmic darkening API for Android 13+
                    // Setting to false forces light mode
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        // Here this is the WebSettings object being configured inside apply. On
                        // API 33 and above only the algorithmic darkening flag applies, so it is
                        // turned off rather than relying on FORCE_DARK.
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(this, false)
                    }
                } else {
                    // Use legacy FORCE_DARK below Android 13
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        // If neither feature is supported on the device, both branches skip
                        // silently and nothing is changed here; the injected CSS and JavaScript
                        // are then the only things that keep the page light.
                        WebSettingsCompat.setForceDark(this, WebSettingsCompat.FORCE_DARK_OFF)
                    }
                }
            }

            // MATCH_PARENT makes the view take the container's full size once added. That size is
            // the measuredWidth and measuredHeight later passed to initPage, for example 1080 and
            // 1920 in a full-screen container.
            printWebView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Make the View Invisible - we don't want the user to see it
            printWebView.visibility = View.INVISIBLE

            // Because the view is INVISIBLE rather than GONE, it still takes part in measure and
            // layout once added, so it gets the nonzero size that onPageFinished checks. When the
            // container is null the view is not added here at all.
            container?.addView(printWebView)

            // With no baseUrl the template is loaded against the app's assets folder, so relative
            // paths in the HTML such as stylesheets or images resolve to bundled assets. The
            // history URL is null, so this load adds no usable back-navigation entry.
            printWebView.loadDataWithBaseURL(
                baseUrl ?: "file:///android_asset/",
                htmlTemplate,
                "text/html; charset=utf-8",
                "utf-8",
                null,
            )

            // The view is returned while still loading; the client's onPageFinished finishes the
            // setup asynchronously on the UI thread.
            return printWebView
        } catch (e: Throwable) {
            // The exception is logged with its stack trace before the user-facing toast, so the
            // cause is kept even though the user only sees a generic message.
            Log.e("PrintHelper", "Error creating print WebView", e)

            // Uses the library's own failed-to-print string, the same one preparePrint shows for
            // its errors, so users see one message for both failure points.
            Toast
                .makeText(
                    activity,
                    R.string.error_print_failedToPrint,
                    Toast.LENGTH_SHORT,
                ).show()

            // The original Throwable is wrapped in a ContentException with reason EXCEPTION and
            // source name PrintHelper, so reported errors from this helper can be told apart from
            // other content errors.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "PrintHelper",
                    e,
                ),
            )
        }

        // Only reached after the catch block has run, so a null return always means an error was
        // already logged, shown and reported.
        return null
    }

    /**
     * Runs a second pass of the light-mode script on a print view, usually the one returned by
     * createPrintWebView, and then calls onDocumentReady with that view. When printWebView is
     * null, it shows a not-available toast and returns without calling onDocumentReady, so callers
     * must not wait on the callback in that case. The script's return value is ignored; only the
     * callback's arrival matters.
     */
    fun preparePrint(
        printWebView: WebView?,
        activity: FragmentActivity,
        onDocumentReady: (WebView) -> Unit,
    ) {
        // A null view here usually means createPrintWebView failed and returned null; that failure
        // was already reported, so only a toast is shown.
        if (printWebView == null) {
            // This toast uses a different message from the failure toasts: it covers a missing
            // view rather than a thrown exception.
            Toast
                .makeText(
                    activity,
                    R.string.error_print_notAvailable,
                    Toast.LENGTH_SHORT,
                ).show()
            // Returning early means neither onDocumentReady nor ReaderManager.reportError runs for
            // a null view.
            return
        }
        // The script is identical to the one run in onPageFinished. It removes color-scheme meta
        // tags and adds one set to light only, pins CSS colour variables on the root, and walks
        // every element. For each element it copies the computed font family and size inline with
        // important, so the colour overrides do not change fonts. It then forces black text,
        // clears shadows, filters and opacity, and makes backgrounds transparent except on html
        // and body. Running it twice keeps a single color-scheme meta but appends a second style
        // element.
        try {
            // Force light mode and black text before printing
            val forceLightModeJs =
                """
                (function() {
                    // Remove any existing dark mode meta tags or color schemes
                    var metaTags = document.querySelectorAll('meta[name="color-scheme"]');
                    metaTags.forEach(function(tag) { tag.remove(); });
                    
                    // Add light mode meta tag
                    var meta = document.createElement('meta');
                    meta.name = 'color-scheme';
                    meta.content = 'light only';
                    document.head.appendChild(meta);
                    
                    // Override CSS variables that might control text color
                    var root = document.documentElement;
                    root.style.setProperty('--text-color', '#000000', 'important');
                    root.style.setProperty('--color', '#000000', 'important');
                    root.style.setProperty('--foreground', '#000000', 'important');
                    root.style.setProperty('--foreground-color', '#000000', 'important');
                    root.style.setProperty('--font-color', '#000000', 'important');
                    root.style.setProperty('--primary-color', '#000000', 'important');
                    root.style.setProperty('--text', '#000000', 'important');
                    root.style.setProperty('background-color', '#FFFFFF', 'important');
                    root.style.setProperty('--background', '#FFFFFF', 'important');
                    root.style.setProperty('--background-color', '#FFFFFF', 'important');
                    root.style.setProperty('--bg-color', '#FFFFFF', 'important');
                    root.style.setProperty('color-scheme', 'light only', 'important');
                    
                    var elements = document.querySelectorAll('*');
                    elements.forEach(function(el) {
                        var cs = window.getComputedStyle(el);
                        var ff = cs.fontFamily;
                        var fs = cs.fontSize;
                        
                        // Preserve font properties
                        if (ff && ff !== 'inherit' && !ff.startsWith('system-ui')) {
                            el.style.setProperty('font-family', ff, 'important');
                        }
                        if (fs) {
                            el.style.setProperty('font-size', fs, 'important');
                        }
                        
                        // Force black text color on all elements with all possible text color properties
                        el.style.setProperty('color', '#000000', 'important');
                        el.style.setProperty('-webkit-text-fill-color', '#000000', 'important');
                        el.style.setProperty('-webkit-text-stroke-color', '#000000', 'important');
                        el.style.setProperty('text-shadow', 'none', 'important');
                        el.style.setProperty('opacity', '1', 'important');
                        el.style.setProperty('filter', 'none', 'important');
                        el.style.setProperty('-webkit-filter', 'none', 'important');
                        
                        // Handle SVG elements differently
                        if (el.tagName === 'text' || el.tagName === 'tspan') {
                            el.setAttribute('fill', '#000000');
                            el.setAttribute('stroke', 'none');
                        }
                        
                        // Don't make backgrounds transparent for body/html
                        if (el.tagName !== 'BODY' && el.tagName !== 'HTML') {
                            el.style.setProperty('background-color', 'transparent', 'important');
                        }
                    });
                    
                    // Force white background and black text on body
                    document.body.style.setProperty('background-color', '#FFFFFF', 'important');
                    document.body.style.setProperty('color', '#000000', 'important');
                    document.documentElement.style.setProperty('background-color', '#FFFFFF', 'important');
                    document.documentElement.style.setProperty('color', '#000000', 'important');
                    document.documentElement.style.setProperty('color-scheme', 'light only', 'important');
                    
                    // Add comprehensive styles that apply both on screen and in print
                    var style = document.createElement('style');
                    style.textContent = `
                        :root {
                            color-scheme: light only !important;
                            --text-color: #000000 !important;
                            --color: #000000 !important;
                            --foreground: #000000 !important;
                            --foreground-color: #000000 !important;
                            --font-color: #000000 !important;
                            --primary-color: #000000 !important;
                            --text: #000000 !important;
                            --background: #FFFFFF !important;
                            --background-color: #FFFFFF !important;
                            --bg-color: #FFFFFF !important;
                        }
                        *,
                        *::before,
                        *::after {
                            color: #000000 !important;
                            -webkit-text-fill-color: #000000 !important;
                            -webkit-text-stroke-color: #000000 !important;
                            text-shadow: none !important;
                            opacity: 1 !important;
                            filter: none !important;
                            -webkit-filter: none !important;
                        }
                        html, body {
                            background-color: #FFFFFF !important;
                            color: #000000 !important;
                        }
                        p, span, div, a, li, td, th, label, button, input, textarea, select, h1, h2, h3, h4, h5, h6, strong, em, b, i, u {
                            color: #000000 !important;
                            -webkit-text-fill-color: #000000 !important;
                        }
                        svg text, svg tspan {
                            fill: #000000 !important;
                            stroke: none !important;
                        }
                        @media print {
                            @page { margin: 0.5in; }
                            :root {
                                color-scheme: light only !important;
                                --text-color: #000000 !important;
                                --color: #000000 !important;
                                --foreground: #000000 !important;
                                --foreground-color: #000000 !important;
                                --font-color: #000000 !important;
                                --primary-color: #000000 !important;
                                --text: #000000 !important;
                                --background: #FFFFFF !important;
                                --background-color: #FFFFFF !important;
                                --bg-color: #FFFFFF !important;
                            }
                            *,
                            *::before,
                            *::after {
                                color: #000000 !important;
                                -webkit-text-fill-color: #000000 !important;
                                -webkit-text-stroke-color: #000000 !important;
                                text-shadow: none !important;
                                opacity: 1 !important;
                                filter: none !important;
                                -webkit-filter: none !important;
                            }
                            html, body {
                                height: auto !important;
                                overflow: visible !important;
                                background-color: #FFFFFF !important;
                                color: #000000 !important;
                            }
                            div, section, article, main, aside, header, footer {
                                height: auto !important;
                                min-height: 0 !important;
                                max-height: none !important;
                                overflow: visible !important;
                            }
                            [id^="div"], [id^="content"] { display: block !important; visibility: visible !important; color: #000000 !important; }
                            p, span, div, a, li, td, th, label, button, input, textarea, select, h1, h2, h3, h4, h5, h6, strong, em, b, i, u {
                                color: #000000 !important;
                                -webkit-text-fill-color: #000000 !important;
                            }
                            svg text, svg tspan {
                                fill: #000000 !important;
                                stroke: none !important;
                            }
                            img {
                                max-width: 100% !important;
                                max-height: 90vh !important;
                                width: auto !important;
                                height: auto !important;
                                object-fit: contain !important;
                            }
                            h1, h2, h3, h4, h5, h6 { page-break-after: avoid !important; color: #000000 !important; }
                        }
                    `;
                    document.head.appendChild(style);
                    
                    // Force a repaint
                    document.body.style.display = 'none';
                    document.body.offsetHeight;
                    document.body.style.display = '';
                    
                    return 'done';
                })();
                """.trimIndent()

            // Execute JS in page context
            printWebView.evaluateJavascript(
                forceLightModeJs,
                ValueCallback {
                    // The callback runs later on the UI thread, after this try block has already
                    // exited, so an exception thrown by onDocumentReady is not caught or reported
                    // by the catch below. The page has the appended style sheet by then: its print
                    // rules set 0.5 inch page margins, let containers grow to auto height with
                    // visible overflow so scrolled content prints in full, and cap images at the
                    // page width and 90 percent of the viewport height.
                    onDocumentReady(printWebView)
                },
            )
        } catch (e: Throwable) {
            // Only failures raised while building the script or starting evaluateJavascript reach
            // this block; JavaScript errors inside the page do not throw here.
            Log.e("PrintHelper", "Error preparing for print", e)
            // Same message as the creation failure in createPrintWebView.
            Toast
                .makeText(
                    activity,
                    R.string.error_print_failedToPrint,
                    Toast.LENGTH_SHORT,
                ).show()
            // Reported with the same reason and source name as creation errors, so the two print
            // stages share one error category in ReaderManager.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "PrintHelper",
                    e,
                ),
            )
        }
    }

    /**
     * WebViewClient for one print view: it keeps every navigation inside the view, and after each
     * finished page load it runs the light-mode script, optionally calls initPage, and then
     * reports the view through onPageReady. measureOnLoad and onPageReady are fixed at
     * construction, so a view's behaviour on load cannot change after createPrintWebView.
     */
    private class PrintHtmlTemplateClient(
        private val measureOnLoad: Boolean,
        private val onPageReady: (WebView?) -> Unit,
    ) : WebViewClient() {
        /**
         * The deprecated String overload is the one used on older API levels, before the
         * WebResourceRequest overload existed, so both are overridden to give the same result
         * everywhere. Returning false lets the WebView load the URL itself instead of passing it
         * to another app.
         */
        @Suppress("OVERRIDE_DEPRECATION")
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?,
        ): Boolean = false

        /**
         * Also returns false, so links followed in the template load inside this hidden view; such
         * a load later fires onPageFinished again.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean = false

        /**
         * Runs after every page load in this view, not only the first. If another page is loaded,
         * for example through a followed link, the script runs again and onPageReady is called
         * again, so callers should expect onPageReady more than once.
         */
        override fun onPageFinished(
            view: WebView?,
            url: String?,
        ) {
            // The base WebViewClient implementation is called first; all work added here happens
            // after it.
            super.onPageFinished(view, url)

            // With a null view there is nothing to style or measure, and onPageReady is not called
            // for this load.
            if (view == null) return

            // Force light mode and black text once the page has loaded
            val forceLightModeJs =
                """
                (function() {
                    // Remove any existing dark mode meta tags or color schemes
                    var metaTags = document.querySelectorAll('meta[name="color-scheme"]');
                    metaTags.forEach(function(tag) { tag.remove(); });
                    
                    // Add light mode meta tag
                    var meta = document.createElement('meta');
                    meta.name = 'color-scheme';
                    meta.content = 'light only';
                    document.head.appendChild(meta);
                    
                    // Override CSS variables that might control text color
                    var root = document.documentElement;
                    root.style.setProperty('--text-color', '#000000', 'important');
                    root.style.setProperty('--color', '#000000', 'important');
                    root.style.setProperty('--foreground', '#000000', 'important');
                    root.style.setProperty('--foreground-color', '#000000', 'important');
                    root.style.setProperty('--font-color', '#000000', 'important');
                    root.style.setProperty('--primary-color', '#000000', 'important');
                    root.style.setProperty('--text', '#000000', 'important');
                    root.style.setProperty('background-color', '#FFFFFF', 'important');
                    root.style.setProperty('--background', '#FFFFFF', 'important');
                    root.style.setProperty('--background-color', '#FFFFFF', 'important');
                    root.style.setProperty('--bg-color', '#FFFFFF', 'important');
                    root.style.setProperty('color-scheme', 'light only', 'important');
                    
                    var elements = document.querySelectorAll('*');
                    elements.forEach(function(el) {
                        var cs = window.getComputedStyle(el);
                        var ff = cs.fontFamily;
                        var fs = cs.fontSize;
                        
                        // Preserve font properties
                        if (ff && ff !== 'inherit' && !ff.startsWith('system-ui')) {
                            el.style.setProperty('font-family', ff, 'important');
                        }
                        if (fs) {
                            el.style.setProperty('font-size', fs, 'important');
                        }
                        
                        // Force black text color on all elements with all possible text color properties
                        el.style.setProperty('color', '#000000', 'important');
                        el.style.setProperty('-webkit-text-fill-color', '#000000', 'important');
                        el.style.setProperty('-webkit-text-stroke-color', '#000000', 'important');
                        el.style.setProperty('text-shadow', 'none', 'important');
                        el.style.setProperty('opacity', '1', 'important');
                        el.style.setProperty('filter', 'none', 'important');
                        el.style.setProperty('-webkit-filter', 'none', 'important');
                        
                        // Handle SVG elements differently
                        if (el.tagName === 'text' || el.tagName === 'tspan') {
                            el.setAttribute('fill', '#000000');
                            el.setAttribute('stroke', 'none');
                        }
                        
                        // Don't make backgrounds transparent for body/html
                        if (el.tagName !== 'BODY' && el.tagName !== 'HTML') {
                            el.style.setProperty('background-color', 'transparent', 'important');
                        }
                    });
                    
                    // Force white background and black text on body
                    document.body.style.setProperty('background-color', '#FFFFFF', 'important');
                    document.body.style.setProperty('color', '#000000', 'important');
                    document.documentElement.style.setProperty('background-color', '#FFFFFF', 'important');
                    document.documentElement.style.setProperty('color', '#000000', 'important');
                    document.documentElement.style.setProperty('color-scheme', 'light only', 'important');
                    
                    // Add comprehensive styles that apply both on screen and in print
                    var style = document.createElement('style');
                    style.textContent = `
                        :root {
                            color-scheme: light only !important;
                            --text-color: #000000 !important;
                            --color: #000000 !important;
                            --foreground: #000000 !important;
                            --foreground-color: #000000 !important;
                            --font-color: #000000 !important;
                            --primary-color: #000000 !important;
                            --text: #000000 !important;
                            --background: #FFFFFF !important;
                            --background-color: #FFFFFF !important;
                            --bg-color: #FFFFFF !important;
                        }
                        *,
                        *::before,
                        *::after {
                            color: #000000 !important;
                            -webkit-text-fill-color: #000000 !important;
                            -webkit-text-stroke-color: #000000 !important;
                            text-shadow: none !important;
                            opacity: 1 !important;
                            filter: none !important;
                            -webkit-filter: none !important;
                        }
                        html, body {
                            background-color: #FFFFFF !important;
                            color: #000000 !important;
                        }
                        p, span, div, a, li, td, th, label, button, input, textarea, select, h1, h2, h3, h4, h5, h6, strong, em, b, i, u {
                            color: #000000 !important;
                            -webkit-text-fill-color: #000000 !important;
                        }
                        svg text, svg tspan {
                            fill: #000000 !important;
                            stroke: none !important;
                        }
                        @media print {
                            @page { margin: 0.5in; }
                            :root {
                                color-scheme: light only !important;
                                --text-color: #000000 !important;
                                --color: #000000 !important;
                                --foreground: #000000 !important;
                                --foreground-color: #000000 !important;
                                --font-color: #000000 !important;
                                --primary-color: #000000 !important;
                                --text: #000000 !important;
                                --background: #FFFFFF !important;
                                --background-color: #FFFFFF !important;
                                --bg-color: #FFFFFF !important;
                            }
                            *,
                            *::before,
                            *::after {
                                color: #000000 !important;
                                -webkit-text-fill-color: #000000 !important;
                                -webkit-text-stroke-color: #000000 !important;
                                text-shadow: none !important;
                                opacity: 1 !important;
                                filter: none !important;
                                -webkit-filter: none !important;
                            }
                            html, body {
                                height: auto !important;
                                overflow: visible !important;
                                background-color: #FFFFFF !important;
                                color: #000000 !important;
                            }
                            div, section, article, main, aside, header, footer {
                                height: auto !important;
                                min-height: 0 !important;
                                max-height: none !important;
                                overflow: visible !important;
                            }
                            [id^="div"], [id^="content"] { display: block !important; visibility: visible !important; color: #000000 !important; }
                            p, span, div, a, li, td, th, label, button, input, textarea, select, h1, h2, h3, h4, h5, h6, strong, em, b, i, u {
                                color: #000000 !important;
                                -webkit-text-fill-color: #000000 !important;
                            }
                            svg text, svg tspan {
                                fill: #000000 !important;
                                stroke: none !important;
                            }
                            img {
                                max-width: 100% !important;
                                max-height: 90vh !important;
                                width: auto !important;
                                height: auto !important;
                                object-fit: contain !important;
                            }
                            h1, h2, h3, h4, h5, h6 { page-break-after: avoid !important; color: #000000 !important; }
                        }
                    `;
                    document.head.appendChild(style);
                    
                    // Force a repaint
                    document.body.style.display = 'none';
                    document.body.offsetHeight;
                    document.body.style.display = '';
                    
                    return 'done';
                })();
                """.trimIndent()

            // Execute JS in page context
            view.evaluateJavascript(
                forceLightModeJs,
                ValueCallback { _ ->
                    view.let { webView ->
                        // Call initPage ourselves if measuredWidth and measuredHeight are valid
                        if (measureOnLoad &&
                            webView.measuredWidth > 0 &&
                            webView.measuredHeight > 0
                        ) {
                            // Call initPage with the correct dimensions
                            webView.evaluateJavascript(
                                "javascript:initPage(${webView.measuredWidth}, ${webView.measuredHeight});",
                                ValueCallback {
                                    // Only reached when measureOnLoad is true and the view has
                                    // been laid out with a nonzero size. For a 1080 by 1920 view
                                    // the string becomes javascript:initPage(1080, 1920); and the
                                    // JavaScript engine reads the javascript: prefix as a
                                    // statement label, so the call still runs. initPage has to be
                                    // defined by the loaded template. onPageReady waits until the
                                    // initPage call has returned, and initPage's result is
                                    // ignored.
                                    onPageReady.invoke(webView)
                                },
                            )
                        } else {
                            // Otherwise hand the view back after a short delay
                            webView.postDelayed({
                                // Used when measureOnLoad is false or either measured dimension is
                                // still zero, for example when the view was never added to a
                                // container. In that case initPage is not called here, and the
                                // page is handed back after a fixed 500 ms with whatever layout it
                                // has.
                                onPageReady.invoke(webView)
                            }, 500)
                        }
                    }
                },
            )
        }
    }
}

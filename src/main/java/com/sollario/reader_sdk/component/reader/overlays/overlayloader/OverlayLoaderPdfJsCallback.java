/*
 * Adapts a WebView JavaScript evaluation callback. It casts the returned value to String and hands
 * it, together with the WebView and the render callback, to OverlayLoaderPdf's static result
 * handler.
 */
package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class OverlayLoaderPdfJsCallback implements ValueCallback {
    public final OverlayLoaderPdf.RenderCallback.WebViewCallback callback;
    public final WebView webView;

    public OverlayLoaderPdfJsCallback(OverlayLoaderPdf.RenderCallback.WebViewCallback callback, WebView webView) {
        this.callback = callback;
        this.webView = webView;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        OverlayLoaderPdf.RenderCallback.WebViewCallback.handleJavascriptResult(this.webView, this.callback, (String) obj);
    }
}

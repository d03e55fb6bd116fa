/*
 * Holds a WebView through a weak reference, casting the supplied object to WebView on
 * construction.
 */
package com.iab.omid.library.connatix.weakreference;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * {@link WeakReference} for a {@link WebView}.
 */
public class WebViewWeakReference extends WeakReference<WebView> {

    public WebViewWeakReference(Object referent) {
        super((WebView) referent);
    }
}

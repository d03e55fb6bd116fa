package com.sollario.downloads;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * HttpURLConnection stack that uses the given socket factory (TLS 1.2+) when there is one.
 */
public class ProxiedHurlStack extends HurlStack {
    public ProxiedHurlStack(SSLSocketFactory sslSocketFactory) {
        // Passes no URL rewriter. A null socket factory leaves HttpURLConnection's default in
        // place.
        super(null, sslSocketFactory);
    }
}

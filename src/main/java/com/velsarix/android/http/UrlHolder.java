/*
 * Wraps a single URL string that is set once in the constructor.
 */
package com.velsarix.android.http;

public final class UrlHolder {
    public final String url;

    public UrlHolder(String url) {
        this.url = url;
    }
}

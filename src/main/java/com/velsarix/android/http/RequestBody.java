/*
 * Abstract holder of a request's raw bytes, kept as the same array reference the constructor
 * receives.
 */
package com.velsarix.android.http;

public abstract class RequestBody {
    public final byte[] bytes;

    public RequestBody(byte[] bytes) {
        this.bytes = bytes;
    }
}

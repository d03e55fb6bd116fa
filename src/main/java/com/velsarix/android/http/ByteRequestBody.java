/*
 * Concrete RequestBody that passes its byte array straight to the base constructor.
 */
package com.velsarix.android.http;

public final class ByteRequestBody extends RequestBody {
    public ByteRequestBody(byte[] bytes) {
        super(bytes);
    }
}

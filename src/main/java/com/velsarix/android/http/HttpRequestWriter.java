/*
 * Sends a request body over an HttpURLConnection as UTF-8 JSON: it enables output, chooses a
 * streaming mode from the body size, then writes the bytes through a buffered stream and closes
 * it.
 */
package com.velsarix.android.http;

import java.io.BufferedOutputStream;
import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequestWriter {
    public static final void writeBody(java.net.HttpURLConnection connection, RequestBody requestBody) throws IOException {
        // read only to make sure HttpClient is initialized
        int ZERO = HttpClient.ZERO;
        connection.setDoOutput(true);
        connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The cast means any RequestBody that is not a ByteRequestBody throws ClassCastException
        // here.
        byte[] bytes = ((ByteRequestBody) requestBody).bytes;
        // A 120-byte body streams with a fixed length of 120 and Content-Length "120"; an empty
        // body uses chunked mode, where 0 requests the default chunk size.
        if (bytes.length > 0) {
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.addRequestProperty("Content-Length", String.valueOf(((ByteRequestBody) requestBody).bytes.length));
        } else {
            connection.setChunkedStreamingMode(0);
        }
        BufferedOutputStream bufferedOutputStream = null;
        // The stream is closed on both paths, before rethrowing on failure and after the write on
        // success, which flushes the buffered bytes.
        try {
            bufferedOutputStream = new BufferedOutputStream(connection.getOutputStream());
            bufferedOutputStream.write(((ByteRequestBody) requestBody).bytes);
        } catch (Throwable th) {
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            throw th;
        }
        bufferedOutputStream.close();
    }
}

/*
 * Captures a request's url, method and body from an HttpRequestBuilder and adds a random request
 * id and a fresh RequestMeta.
 */
package com.velsarix.android.http;

import com.velsarix.android.PNHelpers;

import java.util.LinkedHashMap;

public final class HttpRequest {
    public final RequestBody body;
    public final LinkedHashMap headers;
    public final HttpMethod method;
    public final String requestId;
    public RequestMeta retryPolicy;
    public final String url;

    public HttpRequest(HttpRequestBuilder requestBuilder) {
        this.url = requestBuilder.getUrl();
        this.method = requestBuilder.getMethod();
        // Copying into a new LinkedHashMap keeps header order, and later changes to the builder's
        // map don't reach this request.
        this.headers = new LinkedHashMap(requestBuilder.getHeaders());
        this.body = requestBuilder.getBody();
        this.requestId = PNHelpers.INSTANCE.generateRandomString();
        this.retryPolicy = new RequestMeta();
    }
}

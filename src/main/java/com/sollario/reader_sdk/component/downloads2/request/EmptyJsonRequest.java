/*
 * JSON object request that accepts an empty response body by parsing it as "{}", so a success with
 * no content reaches the listener as an empty JSONObject rather than as a parse error.
 */
package com.sollario.reader_sdk.component.downloads2.request;

import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import kotlin.text.Charsets;

import org.json.JSONObject;

public class EmptyJsonRequest extends JsonObjectRequest {

    public EmptyJsonRequest(String url, Response.Listener<JSONObject> listener, @Nullable Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, (JSONObject) null, listener, errorListener);
    }

    public EmptyJsonRequest(String url, @Nullable JSONObject jsonRequest, Response.Listener<JSONObject> listener, @Nullable Response.ErrorListener errorListener) {
        // With no JSON body the request is a GET, otherwise a POST carrying that body.
        super((jsonRequest == null) ? Request.Method.GET : Request.Method.POST, url, jsonRequest, listener, errorListener);
    }

    public EmptyJsonRequest(int method, String url, @Nullable JSONObject jsonRequest, Response.Listener<JSONObject> listener, @Nullable Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        //an empty body is parsed as an empty json object
        if(response.data.length == 0) {
            byte[] psuedoResponse = "{}".getBytes(Charsets.UTF_8);
            // The replacement keeps the status, headers and not-modified flag but reports a
            // network time of 0.
            response = new NetworkResponse(response.statusCode, psuedoResponse, response.headers, response.notModified, 0);
        }
        return super.parseNetworkResponse(response);
    }
}

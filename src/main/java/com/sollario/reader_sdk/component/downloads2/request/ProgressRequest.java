/*
 * Declares a download request whose construction is left entirely to GenericRequest, with the
 * response type fixed to byte[] and the listener to the managed download listener.
 */
package com.sollario.reader_sdk.component.downloads2.request;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.component.content.ContentOptions;

import java.util.Map;

public class ProgressRequest extends GenericRequest<byte[], Listeners.ManagedDownloadListener> {

	@SuppressWarnings("unused")
	private static final String TAG = "PS_" + ProgressRequest.class.getSimpleName();


	public ProgressRequest(int method, String url, Map<String, String> headers, ContentOptions options, Listeners.ManagedDownloadListener listener, @Nullable @org.jetbrains.annotations.Nullable Response.ErrorListener errorListener) {
		super(method, url, headers, options, listener, errorListener);
	}

	/**
	 * Builds a request from an existing GenericRequest and a new HTTP method, handing both to the
	 * matching superclass constructor.
	 */
	public ProgressRequest(GenericRequest<byte[], Listeners.ManagedDownloadListener> source, int newMethod) {
		super(source, newMethod);
	}


	/**
	 * Response delivery has an empty body here, so nothing passes the byte array on from this
	 * method.
	 */
	@Override
	public void deliverResponse(byte[] response) {
	}
}

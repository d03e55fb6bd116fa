/*
 * Maps Volley request failures to a fixed set of download error kinds, each tied to a localized
 * message resource. The HTTP status of the response, when there is one, is checked first, so a 404
 * or 503 wins over the exception type. Otherwise the Volley error subtype decides, and anything
 * unmatched becomes UNKNOWN. Each error kind resolves its user message through a Context.
 */
package com.sollario.downloads.components;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorbeza.R;

public class DownloadErrorHolder {

	public static DownloadError toDownloadError(VolleyError volleyError) {


        NetworkResponse networkResponse = volleyError.networkResponse;
        if(networkResponse != null) {
            int statusCode = networkResponse.statusCode;

            // Any other status, e.g. 500, falls through to the subtype checks below.
            if (statusCode == 404) {
                return DownloadError.CONTENT_UNAVAILABLE;
            } else if (statusCode == 503) {
                return DownloadError.SERVICE_UNAVAILABLE;
            }
        }


        // In Volley NoConnectionError extends NetworkError, so it is excluded here so that it
        // reaches the NO_CONNECTION branch instead.
        if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
			return DownloadError.NETWORK_ERROR;
		} else if (volleyError instanceof ParseError) {
			return DownloadError.UNKNOWN;
		} else if (volleyError instanceof ServerError) {
			return DownloadError.UNKNOWN;
		} else if (volleyError instanceof NoConnectionError) {
			return DownloadError.NO_CONNECTION;
		} else if (volleyError instanceof TimeoutError) {
			return DownloadError.CONNECTION_TIMEOUT;
		}
		return DownloadError.UNKNOWN;
	}

	public enum DownloadError implements BaseError {
		NO_CONNECTION(R.string.No_Internet_Connection),
		NO_CACHE(R.string.No_Cache),
		CONTENT_UNAVAILABLE(R.string.Content_Unavailable),
		SERVICE_UNAVAILABLE(R.string.Service_Unavailable),
		NETWORK_ERROR(R.string.Network_Error),
		CONNECTION_TIMEOUT(R.string.Connection_TimedOut),
		UNKNOWN(R.string.Unexpected_Error);

		public final int stringResId;
		/**
		 * Kept per thread, for the failure being delivered on it, because enum constants are
		 * singletons across all callers.
		 */
		public final ThreadLocal<VolleyError> volleyError = new ThreadLocal<>();

		DownloadError(int stringResId) {
			this.stringResId = stringResId;
		}

		@Override
		public final String getUserMsg(Context context) {
			if(context != null) {
				return context.getString(stringResId);
			}
			// Without a Context the message is an empty string rather than null.
			return "";
		}
	}
}

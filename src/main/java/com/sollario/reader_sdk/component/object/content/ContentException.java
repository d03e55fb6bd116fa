/*
 * Represents a failure while loading content as a throwable that carries a BaseError code, an
 * optional source label, an optional wrapped cause and an optional parameter map. The nested
 * Reason enum supplies this module's own codes, and download-module errors can be stored in the
 * same field. The constructors choose the Throwable message: the error's name by default, or the
 * explicit message when one is given. volleyErrorToBaseError turns a Volley failure into a code,
 * and printStackTrace shows the wrapped cause when there is one.
 */
package com.sollario.reader_sdk.component.object.content;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.httputils.DownloaderException;

import java.net.HttpURLConnection;
import java.util.HashMap;

@SuppressWarnings({"unused"})
public class ContentException extends Throwable {

    // Implementing BaseError lets these constants sit in mError beside download-module errors;
    // getUserMsg ignores the Context and returns the stored text.
    public enum Reason implements BaseError {
        UNKNOWN,
        MISSING_CACHE,
        CACHE_ERROR,
        CONNECTION_ERROR,
        INVALID_URL,
        INVALID_PAGES,
        INVALID_EDITION,
        CANT_RECOVER,
        CONFIG_NOT_READY,
        CONFIG_INCOMPLETE,
        ZIP_ERROR,
        ALREADY_DOWNLOADED,
        DOWNLOADER_EXCEPTION,
        EXCEPTION,
        INVALID_IMAGE,
        PARSE_FAILED,
        INVALID_PUBLICATION,
        CANCELLED,
        TIMEOUT,
        INVALID_ARTICLES,
        FAILED_DUPLICATE_REQUESTS,
        FAILED_ACCESS_CHECK,
        INVALID_REQUEST,
        DECRYPTION_FAILED,
        FILE_NOT_FOUND,
        VOLLEY_ERROR;

        // The fields are used to hold error details (if any). A constant is shared by every
        // request, so the Volley error is kept per thread, for the failure being delivered on it.
        private final ThreadLocal<VolleyError> mVolleyError = new ThreadLocal<>();
        /**
         * Set once per constant; every constant above uses the no-argument constructor, so each
         * reports its own name, e.g. TIMEOUT gives "TIMEOUT".
         */
        private String mUserMsg;

        Reason(String msg) {
            mUserMsg = msg;
        }

        Reason() {
            this.mUserMsg = name();
        }

        @Override
        public String getUserMsg(Context ctx) {
            return mUserMsg;
        }

        public VolleyError getVolleyError() {
            return mVolleyError.get();
        }

        public void setVolleyError(VolleyError volleyError) {
            this.mVolleyError.set(volleyError);
        }

    }

    private BaseError mError;

    private Throwable mInternalException;

    private HashMap<String, Object> mParams;

    private String mSource;

    // getMessage() returns the error's name, e.g. "CACHE_ERROR", and the source stays null.
    public ContentException(@NonNull final BaseError error) {
        super(error.name());
        mError = error;
    }

    public ContentException(@NonNull final BaseError error, @NonNull final String source) {
        super(error.name());
        mError = error;
        mSource = source;
    }

    public ContentException(@NonNull final BaseError error,
                            String message,
                            @NonNull final String source) {
        super(message);
        mError = error;
        mSource = source;
    }

    public ContentException(@NonNull final Reason error,
                            String message,
                            @NonNull final String source,
                            @NonNull final Throwable ex) {
        // The cause is kept twice: as the Throwable cause for getCause() and in mInternalException
        // for getInternalException().
        super(message, ex);
        mError = error;
        mSource = source;
        mInternalException = ex;
    }

    public ContentException(@NonNull final BaseError reason,
                            String source,
                            @NonNull final Throwable ex) {
        super(reason.name(), ex);
        mError = reason;
        mSource = source;
        mInternalException = ex;
    }

    // super() takes no arguments, so getMessage() and getCause() stay null here; only mError,
    // mSource and mInternalException carry the details.
    public ContentException(String source,
                            DownloaderException ex) {
        super();

        mSource = source;

        BaseError reason;
        Throwable throwable = null;
        // A null ex, or any error other than EXCEPTION, maps to UNKNOWN. EXCEPTION with a wrapped
        // exception maps to Reason.EXCEPTION and keeps that exception. EXCEPTION without one maps
        // to DOWNLOADER_EXCEPTION.
        if (ex != null
                && ex.error == DownloaderException.ERROR.EXCEPTION) {
            throwable = ex.exception;
            if (throwable == null) {
                reason = Reason.DOWNLOADER_EXCEPTION;
            } else {
                reason = Reason.EXCEPTION;
            }
        } else {
            reason = Reason.UNKNOWN;
        }

        mError = reason;
        mInternalException = throwable;
    }

    public static BaseError volleyErrorToBaseError(final VolleyError ex) {
        // The 403 test applies only to AuthFailureError; an auth failure with another status falls
        // through to DownloadErrorHolder, as does every other error that is not a ServerError.
        if (ex instanceof AuthFailureError
                && ex.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            return DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE;
        } else if (ex instanceof ServerError) {
            return Reason.CONNECTION_ERROR;
        }

        return DownloadErrorHolder.toDownloadError(ex);
    }

    public BaseError getError() {
        return mError;
    }

    public Throwable getInternalException() {
        return mInternalException;
    }

    public HashMap<String, Object> getParams() {
        return mParams;
    }

    public String getSource() {
        return mSource;
    }

    @Override
    public void printStackTrace() {
        // When a cause is wrapped, its trace replaces this one, so the output shows where the
        // original failure happened rather than where it was wrapped.
        if (mInternalException != null) {
            mInternalException.printStackTrace();
        } else {
            super.printStackTrace();
        }
    }

    public void setError(final BaseError error) {
        mError = error;
    }

    public void setInternalException(final Throwable internalException) {
        mInternalException = internalException;
    }

    // Stored as given; getParams() returns null until this is called, because no constructor sets
    // it.
    public void setParams(final HashMap<String, Object> params) {
        mParams = params;
    }

    public void setSource(String source) {
        mSource = source;
    }
}

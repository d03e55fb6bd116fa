package com.sollario.httputils;

/**
 * Failure of a managed (DownloadManager) download: the kind of error and, if any, its cause.
 */
public class DownloaderException extends Exception {

    public enum ERROR {
        EXCEPTION,
        REQUEST_TIMEOUT,
        REQUEST_TIMEOUT_SLOW,
        REQUEST_TOO_SLOW,
        REQUEST_CANCELLED,
        FILE_NO_STORAGE
    }

    public ERROR error;
    public Exception exception;

    public DownloaderException() {
    }

    /**
     * The message is the error's constant name. The exception field stays null unless it is set.
     */
    public DownloaderException(ERROR error) {
        super(error.name());
        this.error = error;
    }
}

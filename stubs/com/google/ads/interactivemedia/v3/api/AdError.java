// Stand-in for the Google IMA SDK (ad service, not on the registries used here): an ad error.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    private final int errorCodeNumber;

    public AdError(int errorCodeNumber, String message) {
        super(message);
        this.errorCodeNumber = errorCodeNumber;
    }

    public int getErrorCodeNumber() {
        return errorCodeNumber;
    }
}

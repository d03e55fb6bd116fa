package com.sollario.downloads.objects;

/**
 * Wraps a queued download request until it is turned into a zip stub.
 */
public class QueueStub {
    /**
     * Untyped, so holders must cast it back to the edition stub type they stored.
     */
    public Object mEditionStub;
}

package com.sollario.reader_sdk.component.listener;

/**
 * Callbacks a hosted fragment can make into its activity.
 */
public interface FragmentInterface {
    /**
     * Progress is passed as given; nothing here bounds its range.
     */
    void reportProgress(int progress, boolean reset);
}

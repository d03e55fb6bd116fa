/*
 * A Volley RequestQueue built from the given cache, network and number of network dispatcher
 * threads; it adds no behaviour of its own.
 */
package com.sollario.downloads;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/**
 * The Volley queue used by RequestQueueSingleton.
 */
public class CustomRequestQueue extends RequestQueue {
    public CustomRequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }
}

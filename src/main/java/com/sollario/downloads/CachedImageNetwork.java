package com.sollario.downloads;

import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;

/**
 * The Volley network shared by the download queues.
 */
public class CachedImageNetwork extends BasicNetwork {
    /**
     * Wraps the given HTTP stack in Volley's BasicNetwork with its default byte pool.
     */
    public CachedImageNetwork(BaseHttpStack httpStack) {
        super(httpStack);
    }
}

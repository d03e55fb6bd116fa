/*
 * Lazily builds one process-wide Volley RequestQueue and hands it to the request classes here. The
 * queue keeps a disk cache in a "volley" folder under the app's cache directory and sends requests
 * over a HurlStack network.
 */
package com.dorbeza.paywall.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class LATAPIConnector {

    public RequestQueue requestQueue;
    public static LATAPIConnector instance;

    public static LATAPIConnector getInstance(Context context) {
        if(instance== null){
            LATAPIConnector connector = new LATAPIConnector();
            // Built on HurlStack: Volley.newRequestQueue would load its Apache HttpClient fallback.
            connector.requestQueue = new RequestQueue(new DiskBasedCache(new java.io.File(context.getApplicationContext().getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // start() launches Volley's cache and network dispatcher threads; without it, queued
            // requests would never run.
            connector.requestQueue.start();
            instance = connector;
        }
        return instance;
    }
}

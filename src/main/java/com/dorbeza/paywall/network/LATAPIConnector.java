package com.dorbeza.paywall.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class LATAPIConnector {

    public RequestQueue requestQueue;
    public static LATAPIConnector instance;

    /**
     * Creates the shared queue once, on the first call. Later calls return it and ignore their
     * context. The queue is built from the application context so it does not hold on to an
     * activity.
     */
    public static LATAPIConnector getInstance(Context context) {
        if(instance== null){
            LATAPIConnector connector = new LATAPIConnector();
            connector.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            instance = connector;
        }
        return instance;
    }
}

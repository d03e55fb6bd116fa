/*
 * SimpleHttp subclass whose performRequest begins an OkHttp Request.Builder and prints any
 * Exception instead of propagating it.
 */
package com.sollario.httputils.simple;

import okhttp3.Request;

public class SimpleGetter extends SimpleHttp {

    @Override
    public final void performRequest() {
        try{
            new Request.Builder().url((String) null);
            throw null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

package com.selrator.content;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.evrerel.flagship.features.sections.model.Mapper;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Loads a section front's page from the URL the subclass builds for it and parses it.
 */
public abstract class VolleyPageFactory {

    public final RequestQueue requestQueue;

    public VolleyPageFactory(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public abstract String getPageUrl(String page);

    /** Emits the parsed page once; a failed request or bad JSON is an error. */
    public Observable<Object> getPage(final String page) {
        // fromCallable makes a new request for each subscription and blocks the subscribing thread
        // until it answers.
        return Observable.fromCallable(() -> {
            RequestFuture<String> future = RequestFuture.newFuture();
            StringRequest request = new StringRequest(getPageUrl(page), future, future);
            // Handing the request to the future lets cancelling the future cancel the queued
            // request.
            future.setRequest(requestQueue.add(request));
            // After 30 seconds get throws TimeoutException, which reaches the subscriber as an
            // error, as do network errors and bad JSON.
            String json = future.get(30, TimeUnit.SECONDS);
            return Mapper.INSTANCE.getGson().fromJson(json, PageBuilderAPIResponse.class);
        });
    }
}

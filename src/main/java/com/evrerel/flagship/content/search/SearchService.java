package com.evrerel.flagship.content.search;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Search endpoint: the query is a path (relative to the base URL) plus extra query parameters.
 */
public interface SearchService {

    @GET
    Observable<JsonObject> query(@Url String path, @QueryMap Map<String, String> options);
}

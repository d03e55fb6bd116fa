/*
 * Implements the SearchManager contract for searching articles. doSearch turns a term, an item
 * offset and a page size into a paged query URL, sends it through a lazily built Retrofit
 * SearchService, and maps the JSON reply into a SearchResult on the io scheduler. The isWordpress
 * flag is read once from the app config when the manager is built. It picks both the query
 * parameter layout in doSearch and how onItemClicked builds the URL of the article screen it
 * opens. The service is cached in a field, so the base URL from the first doSearch call with a
 * non-null url is kept for every later call.
 */
package com.dorbeza.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorbeza.LatApp;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.dorbeza.mainapp.MainLATTrackerImpl;
import com.selrator.articles.ArticlesActivity;
import com.ixtania.android_google_analytics.AnalyticsUtils;
import com.evrerel.flagship.content.search.SearchResult;
import com.evrerel.flagship.content.search.SearchResultItem;
import com.evrerel.flagship.content.search.SearchService;
import com.evrerel.flagship.features.search.SearchManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeThrow;
import rx.schedulers.Schedulers;

public class LatSearchManager implements SearchManager {

    /**
     * Page size used when doSearch is given a count of zero or less.
     */
    public static final int DEFAULT_COUNT = 40;
    private SearchService searchService;
    /**
     * Holds the term of the latest doSearch call with a non-null url.
     */
    private String searchTerm;

    /**
     * Evaluated when each instance is constructed, so LatApp.instance and its provider must
     * already exist before any LatSearchManager is created.
     */
    boolean isWordpress = ((LatApp) LatApp.instance.getApplicationContext()).provider.getAppConfig().isWordPress();

    /**
     * Builds the service on the first call, with url as base, an RxJava call adapter so calls
     * return Observables, and a Gson converter. Later calls ignore url and return the cached
     * instance.
     */
    private SearchService createSearchService(String url) {
        if (searchService == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(url);
            RxJavaCallAdapterFactory callAdapterFactory = RxJavaCallAdapterFactory.create();
            builder.addCallAdapterFactory(callAdapterFactory);
            GsonConverterFactory converterFactory = GsonConverterFactory.create(new Gson());
            builder.addConverterFactory(converterFactory);
            Retrofit retrofit = builder.build();
            searchService = retrofit.create(SearchService.class);
        }
        return searchService;
    }

    /**
     * The returned Observable makes the request only when subscribed, but the URL building and the
     * analytics event below run as soon as doSearch is called.
     */
    @NotNull
    @Override
    public Observable<SearchResult> doSearch(@Nullable String url, @NotNull final String searchTerm, long skip, int count) {
        Observable<SearchResult> result;
        // A null url gives an Observable that signals the IllegalArgumentException through onError
        // when subscribed, rather than throwing from doSearch.
        if (url == null) {
            RuntimeException exception = new IllegalArgumentException("url must not be null");
            result = Observable.unsafeCreate(new OnSubscribeThrow<>(exception));
        } else {

            // Example: a count of 0 gives a limit of 40, and a count of 10 stays 10.
            final int limit = count > 0 ? count : DEFAULT_COUNT;

            // Retrofit requires a base URL ending in a slash, and the same adjusted url is also
            // the start of the query URI built below.
            if (!url.endsWith("/")) {
                url = url + "/";
            }

            // Converts the item offset to a 1-based page by integer division. With a limit of 40,
            // skip 0 gives page 1, skip 50 gives page 2 and skip 80 gives page 3.
            long page = (skip / limit) + 1L;

            String searchId = LatApp.instance.provider.getAppConfig().getSearchId();

            String searchKey = LatApp.instance.provider.getAppConfig().getSearchKey();

            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();

            // With isWordpress the term goes in s, followed only by the paging parameters.
            if(isWordpress) {
                builder.appendQueryParameter("s", searchTerm)
                        .appendQueryParameter("per_page", String.valueOf(limit))
                        .appendQueryParameter("page", String.valueOf(page));
            }else{
                // In this layout the term is named q and s carries the sort value score. key and
                // website_id are always sent, as empty values when the config returns null.
                builder.appendQueryParameter("q", searchTerm)
                        .appendQueryParameter("per_page", String.valueOf(limit))
                        .appendQueryParameter("page", String.valueOf(page))
                        .appendQueryParameter("key", (searchKey == null) ? "" : searchKey)
                        .appendQueryParameter("s", "score")
                        .appendQueryParameter("website_id", (searchId == null) ? "" : searchId);
            }

            // The complete URL, query string included, is what the query call receives as its path
            // argument.
            String relativePath = builder.build().toString();

            SearchService service = createSearchService(url);

            this.searchTerm = searchTerm;
            MainLATTrackerImpl.getInstance();
            // The search term is logged in lower case on every doSearch call with a non-null url,
            // even if the result is never subscribed.
            AnalyticsUtils sc = new AnalyticsUtils(LatApp.instance);
            final Bundle bundle = new Bundle();
            bundle.putString("event_category", "Search");
            bundle.putString("action", "SearchResultTap");

            bundle.putString("search_term", searchTerm.toLowerCase());
            sc.analytics.logEvent(bundle, "SearchResultTap");

            // take(1) keeps only the first emission, and subscribeOn moves the request and the
            // mapping onto the io scheduler. The empty map sends no extra values.
            result = service.query(relativePath, new HashMap<String, String>(0))
                    .take(1)
                    .map(SearchResultMapper.INSTANCE)
                    .subscribeOn(Schedulers.io());
        }

        return result;
    }

    /**
     * Stateless mapper shared through INSTANCE. It binds the reply to LatSearchResponse with Gson
     * and keeps only items that have a URL.
     */
    public static class SearchResultMapper implements Func1<JsonObject, SearchResult> {

        @Override
        public SearchResult call(JsonObject input) {


            Gson jsonObject = new Gson();
            // metadata and data are read below without null checks, so the reply must contain
            // both.
            LatSearchResponse response = jsonObject.fromJson(input.toString(), LatSearchResponse.class);

            int total = response.metadata.total;
            List<LatSearchResponse.LatSearchResultItem> searchResultItems = response.data;

            // The total comes from total_hits, not from the filtered list, so it can be larger
            // than the number of items kept.
            SearchResult result = new SearchResult(total, searchResultItems);

            // Keep only results that have a usable URL
            List<SearchResultItem> filteredItems = new ArrayList<>();
            for (SearchResultItem item : searchResultItems) {
                // getUrl already falls back to the canonical URL, so an item is dropped only when
                // neither a site URL nor a canonical URL is set.
                if (item.getUrl() != null && !item.getUrl().isEmpty()) {
                    filteredItems.add(item);
                }
            }

            // clear and addAll are called on the result's own item list, so that list must accept
            // changes.
            List<SearchResultItem> list = result.items;
            list.clear();
            list.addAll(filteredItems);

            return result;
        }

        /**
         * Single shared instance. The private constructor stops other instances from being made.
         */
        static SearchResultMapper INSTANCE = new SearchResultMapper();

        private SearchResultMapper() {
        }
    }

    /**
     * By default the URL is the article_url_pattern string resource filled with the item's URL.
     * With isWordpress, the raw item URL is used instead and isVideo is passed as true.
     */
    @Override
    public void onItemClicked(@NotNull Activity activity, @NotNull View view, @NotNull SearchResultItem searchResultItem) {

        String url = activity.getString(com.dorbeza.R.string.article_url_pattern, searchResultItem.getUrl());
        Boolean isVideo=false;

        if(isWordpress){
            url = searchResultItem.getUrl();
            isVideo=true;
        }

        // The same URL is both the start page and a one-element list, so the article screen holds
        // only the tapped result, titled with the search_title string.
        Intent intent = ArticlesActivity.Companion.createIntent(
                activity,
                com.dorbeza.activities.LatArticlesActivity.class,
                LatGalleryActivity.class,
                url,
                Collections.singletonList(url),
                activity.getString(com.dorbeza.R.string.search_title),
                null,
                        isVideo);
        intent.putExtra("ArticlesActivity.loadWebView", true);
        activity.startActivity(intent);
    }

    /**
     * Only fetches the tracker singleton and does nothing else on resume.
     */
    @Override
    public void onSearchResume() {
        MainLATTrackerImpl.getInstance();

    }
}

package com.evrerel.flagship.content.search;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of search hits and the total number of hits on the server.
 */
public class SearchResult {

    public final int total;

    public final List<SearchResultItem> items;

    public SearchResult(int total, List<? extends SearchResultItem> items) {
        this.total = total;
        // Copies the given list, so later changes to it do not reach this result; null gives an
        // empty list.
        this.items = items == null ? new ArrayList<SearchResultItem>() : new ArrayList<SearchResultItem>(items);
    }
}

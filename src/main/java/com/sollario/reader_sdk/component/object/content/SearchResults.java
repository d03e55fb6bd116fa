package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * Parsed answer of the search endpoint: the results found (null when the feed had none).
 */
public class SearchResults {
    /**
     * Callers must check for null before iterating.
     */
    public List<SearchResult> results;
}

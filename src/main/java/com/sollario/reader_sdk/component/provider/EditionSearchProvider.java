package com.sollario.reader_sdk.component.provider;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the reader's recent edition searches for the search view's suggestions.
 */
public class EditionSearchProvider extends SearchRecentSuggestionsProvider {
    /**
     * Must equal the authority the provider is registered under, and the one used when saving
     * recent queries.
     */
    public static final String AUTHORITY = "com.sollario.reader_sdk.component.provider.EditionSearchProvider";
    /**
     * DATABASE_MODE_QUERIES keeps only the query text, with no second line.
     */
    public static final int MODE = DATABASE_MODE_QUERIES;

    public EditionSearchProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}

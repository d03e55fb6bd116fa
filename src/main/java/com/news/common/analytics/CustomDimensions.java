/*
 * Collects analytics custom dimensions as an index-to-text map, built with chained add calls and
 * read back with get or as text.
 */
package com.news.common.analytics;

import android.util.SparseArray;

import java.util.Locale;

public final class CustomDimensions {

    private final SparseArray<String> dimensions;

    public CustomDimensions() {
        dimensions = new SparseArray<>();
    }

    public CustomDimensions add(final int index, final String value) {
        // append is fastest when indexes rise; an index added out of order is still placed in key
        // order, and a repeated index replaces its earlier value.
        dimensions.append(index, value);
        return this;
    }

    /**
     * Hands out the live array, so later add calls show up in it.
     */
    public SparseArray<String> get() {
        return dimensions;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        String delimiter = "";

        // Keys come out in ascending order, e.g. add(3,"b").add(1,"a") prints "1:a, 3:b";
        // Locale.US keeps the digits ASCII.
        for (int i = 0; i < dimensions.size(); i++) {
            final int key = dimensions.keyAt(i);
            builder.append(delimiter).append(String.format(Locale.US, "%d:%s", key, dimensions.get(key)));
            delimiter = ", ";
        }
        return builder.toString();
    }
}

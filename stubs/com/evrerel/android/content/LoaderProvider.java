// Stand-in for the maker's content library (not obtainable): a host (activity) that shares one loader.
package com.evrerel.android.content;

public interface LoaderProvider {
    ILoader getLoader();
}

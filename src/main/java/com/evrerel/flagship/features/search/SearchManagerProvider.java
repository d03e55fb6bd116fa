/*
 * Declares one accessor through which a host hands out its SearchManager.
 */
package com.evrerel.flagship.features.search;

public interface SearchManagerProvider {
    SearchManager getSearchManager();
}

/*
 * Declares a single no-argument refresh() method for implementers to provide.
 */
package com.evrerel.flagship.features.articles.recycler;

public interface TaglineView {
    void refresh();
}

/*
 * Declares an empty interface that types can implement as a marker.
 */
package com.evrerel.flagship.features.articles.recycler;

public interface StatefulItem {
}

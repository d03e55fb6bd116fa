/*
 * Marker interface that declares no methods.
 */
package com.evrerel.flagship.features.articles;

public interface ArticlesListener {
}

/*
 * Receives the position and content URL of an article whose load failed.
 */
package com.evrerel.flagship.features.articles.recycler;

public interface OnArticleLoadErrorListener {
    void onArticleLoadError(int position, String contentUrl);
}

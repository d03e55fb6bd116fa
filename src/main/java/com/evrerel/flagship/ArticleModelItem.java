/*
 * Data holder with a single public flag, false until set.
 */
package com.evrerel.flagship;

public class ArticleModelItem {
    public boolean isFeatured;
}

package com.evrerel.flagship.content.search;

/**
 * One search hit: what it is, its headline and thumbnail, and where it opens.
 */
public interface SearchResultItem {

    String getContentType();

    String getHeadline();

    String getThumbUrl();

    String getUrl();

    /** The hit's URL on the given site, if it has one there. */
    String getUrl(String siteKey);
}

package com.evrerel.flagship.json;

import java.io.Serializable;

/**
 * Serializable item with title, link, blurb and label strings, each initialized to an empty
 * string.
 */
public class BreakingNewsItem implements Serializable {
    protected String title = "";
    protected String link = "";
    protected String blurb = "";
    protected String label = "";
}

/*
 * Article data: headline fields, a date, a raw list of body items, optional native content, and a
 * serialized contentUrl behind accessors.
 */
package com.evrerel.flagship.features.articles.models;

import com.google.gson.annotations.SerializedName;
import com.evrerel.flagship.json.NativeContent;

import java.util.ArrayList;
import java.util.Date;

public class ArticleModel {

    /**
     * Final and created empty, so it is never null; items are added to it in place.
     */
    public final ArrayList items = new ArrayList();
    public Date date;
    public String section;
    public String kicker;
    public String headline;
    public String dek;
    public String byline;
    public String canonicalUrl;
    public Object extra;

    public NativeContent nativeContent;

    /**
     * Gson reads and writes this private field under the name contentUrl.
     */
    @SerializedName("contentUrl")
    private String contentUrl;

    public final String getContentUrl() {
        return contentUrl;
    }

    public final void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}

/*
 * Article item naming a sponsor and holding the sponsor's URL.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

public class SponsorModel extends ArticleModelItem {
    public String sponsorName;
    public String sponsorUrl;

    public SponsorModel() {
    }
}

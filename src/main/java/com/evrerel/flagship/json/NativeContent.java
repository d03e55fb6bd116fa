package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Root of an article's native JSON: where it lives, its ad settings and its tracking data.
 */
public class NativeContent {

    /**
     * JSON keys differ from field names, so each is mapped by SerializedName. Changing a key
     * changes what is read.
     */
    @SerializedName("contenturl")
    private String contentUrl;

    @SerializedName("lmt")
    private Date lmt;

    @SerializedName("ad_key")
    private String adKey;

    @SerializedName("slug_id")
    private String slugId;

    @SerializedName("ads_additional_properties")
    private AdsAdditionalProperties adsAdditionalProperties;

    /**
     * Read from the JSON key "omniture", since the field has no SerializedName.
     */
    private TrackingInfo omniture;

    public final String getContentUrl() {
        return contentUrl;
    }

    /** Last modification time of the article. */
    public final Date getLmt() {
        return lmt;
    }

    public final String getAdKey() {
        return adKey;
    }

    public final String getSlugId() {
        return slugId;
    }

    public final AdsAdditionalProperties getAdsAdditionalProperties() {
        return adsAdditionalProperties;
    }

    public final TrackingInfo getOmniture() {
        return omniture;
    }
}

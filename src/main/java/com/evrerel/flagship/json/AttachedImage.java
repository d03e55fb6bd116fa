/*
 * GenericImage backed by JSON fields: getImageUrl prefers uri over imageURL, and dimensions stored
 * as Float come back as truncated Integers or null. getTrimmedTitle yields a trimmed title or
 * null, and getCredit and getPhotographerCredit both return photographercredit.
 */
package com.evrerel.flagship.json;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AttachedImage implements GenericImage
{
    @SerializedName("subtype")
    private String subType;

    private String blurb;
    private String imageURL;
    private String uri;
    private String photographercredit;
    private String placement;
    private String widthFactor;
    private String fullcaption;

    private String title;
    private Float imageWidth;
    private Float imageHeight;

    @Override
    public final String getImageUrl() {
        // A non-null uri wins even when empty; imageURL is used only when uri is null.
        return (uri == null) ? imageURL : uri;
    }

    @Override
    public final String getBlurb() {
        return blurb;
    }

    @Override
    public final String getPhotographerCredit() {
        return photographercredit;
    }

    @Override
    public final Integer getImageHeight() {
        // intValue truncates, so 640.7 gives 640.
        return (imageHeight != null) ?imageHeight.intValue() : null;
    }

    @Override
    public final Integer getImageWidth() {
        return (imageWidth != null) ?imageWidth.intValue() : null;
    }

    @Override
    public final String getPlacement() {
        return placement;
    }

    @Override
    public final String getWidthFactor() {
        return widthFactor;
    }

    public final String getFullCaption() {
        return fullcaption;
    }

    public final String getCredit() {
        return photographercredit;
    }

    public final String getTrimmedTitle() {
        // Null and empty give null, but a title of spaces passes this check and trims to an empty
        // string.
        if(TextUtils.isEmpty(title)){
            return null;
        }else{
            return title.trim();
        }
    }
}

/*
 * Holds the URLs for one crop of an image, a full one and a small one, and can travel as a Parcel
 * or through Java serialization. addContent lets a crop inherit whichever URLs it lacks from
 * another crop, and TemplateImageCrops relies on this when merging.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TemplateImageCrop implements Parcelable, Serializable
{
    private String url;
    private String urlSmall;

    //Parcelable
    public static final Parcelable.Creator<TemplateImageCrop> CREATOR = new Parcelable.Creator<TemplateImageCrop>()
    {
        @Override
        public TemplateImageCrop createFromParcel(Parcel in)
        {
            return new TemplateImageCrop(in);
        }

        @Override
        public TemplateImageCrop[] newArray(int size)
        {
            return new TemplateImageCrop[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public TemplateImageCrop()
    {
    }

    /**
     * Reads url and then urlSmall, the same order writeToParcel writes them.
     */
    public TemplateImageCrop(Parcel in)
    {
        url = in.readString();
        urlSmall = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(url);
        dest.writeString(urlSmall);
    }

    /**
     * TextUtils.isEmpty treats null and "" as empty, so only missing values are filled and a
     * present URL is never overwritten; a null or empty parent changes nothing. Example: a crop
     * with url set and urlSmall empty, merged with a parent holding both, takes only the parent's
     * urlSmall and returns true.
     */
    public boolean addContent(TemplateImageCrop parentCrop)
    {
        boolean contentUpdated = false;
        if (TextUtils.isEmpty(url) && parentCrop != null && !TextUtils.isEmpty(parentCrop.getUrl()))
        {
            setUrl(parentCrop.getUrl());
            contentUpdated = true;
        }
        if (TextUtils.isEmpty(urlSmall) && parentCrop != null && !TextUtils.isEmpty(parentCrop.getUrlSmall()))
        {
            setUrlSmall(parentCrop.getUrlSmall());
            contentUpdated = true;
        }
        return contentUpdated;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrlSmall()
    {
        return urlSmall;
    }

    public void setUrlSmall(String urlSmall)
    {
        this.urlSmall = urlSmall;
    }

    /**
     * Two crops are equal only when both URLs match, nulls included, and hashCode uses the same
     * two fields.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TemplateImageCrop that = (TemplateImageCrop) o;
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(url, that.url);
        builder.append(urlSmall, that.urlSmall);
        return builder.isEquals();
    }

    @Override
    public int hashCode()
    {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(url);
        builder.append(urlSmall);
        return builder.toHashCode();
    }
}

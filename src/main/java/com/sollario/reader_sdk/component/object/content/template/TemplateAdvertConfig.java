/*
 * Holds one advert configuration: a URL, a type, a content URL with its original form, and a
 * string-keyed map of AdvertRemoteConfig values. It is a value inside TemplateAdvert's map and is
 * itself Parcelable and Serializable, so the whole advert tree can be parcelled or serialized. The
 * Parcel constructor mirrors writeToParcel field for field.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class TemplateAdvertConfig implements Parcelable, Serializable {
    private String url;
    private String type;
    private String contentUrl;
    private String contentUrlOriginal;
    private HashMap<String, AdvertRemoteConfig> remoteConfigs;

    public String getContentUrl() {
        return contentUrl;
    }

    public String getContentUrlOriginal() {
        return contentUrlOriginal;
    }

    public HashMap<String, AdvertRemoteConfig> getRemoteConfigs() {
        return remoteConfigs;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setContentUrl(final String pContentUrl) {
        contentUrl = pContentUrl;
    }

    public void setContentUrlOriginal(final String pContentUrlOriginal) {
        contentUrlOriginal = pContentUrlOriginal;
    }

    public void setRemoteConfigs(final HashMap<String, AdvertRemoteConfig> pRemoteConfig) {
        remoteConfigs = pRemoteConfig;
    }

    public void setType(final String pType) {
        type = pType;
    }

    public void setUrl(final String pUrl) {
        url = pUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.type);
        // contentUrlOriginal is written before contentUrl, unlike the order the fields are
        // declared in. The Parcel constructor reads them in this same order, so both sides must
        // change together or the two URLs swap.
        dest.writeString(this.contentUrlOriginal);
        dest.writeString(this.contentUrl);
        dest.writeMap(this.remoteConfigs);
    }

    public TemplateAdvertConfig() {
    }

    public TemplateAdvertConfig(Parcel in) {
        this.url = in.readString();
        this.type = in.readString();
        this.contentUrlOriginal = in.readString();
        this.contentUrl = in.readString();
        // AdvertRemoteConfig's class loader lets the parcelled map values be rebuilt through its
        // CREATOR.
        this.remoteConfigs = in.readHashMap(AdvertRemoteConfig.class.getClassLoader());
    }

    public static final Parcelable.Creator<TemplateAdvertConfig> CREATOR = new Parcelable.Creator<TemplateAdvertConfig>() {
        @Override
        public TemplateAdvertConfig createFromParcel(Parcel source) {
            return new TemplateAdvertConfig(source);
        }

        @Override
        public TemplateAdvertConfig[] newArray(int size) {
            return new TemplateAdvertConfig[size];
        }
    };
}

/*
 * Carries three string settings of one advert remote configuration, used as map values in
 * TemplateAdvertConfig, and copies them through a Parcel or Java serialization. writeToParcel and
 * the Parcel constructor handle key, bucket and maskedDomain in the same order, and changing one
 * side without the other shifts values into the wrong fields.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdvertRemoteConfig implements Serializable, Parcelable {
    private String key;
    private String bucket;
    private String maskedDomain;

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public String getMaskedDomain() {
        return maskedDomain;
    }

    public void setBucket(final String pBucket) {
        bucket = pBucket;
    }

    public void setKey(final String pKey) {
        key = pKey;
    }

    public void setMaskedDomain(final String pMaskedDomain) {
        maskedDomain = pMaskedDomain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is key, bucket, maskedDomain, and a null string is written as null and read
        // back as null.
        dest.writeString(this.key);
        dest.writeString(this.bucket);
        dest.writeString(this.maskedDomain);
    }

    public AdvertRemoteConfig() {
    }

    public AdvertRemoteConfig(Parcel in) {
        this.key = in.readString();
        this.bucket = in.readString();
        this.maskedDomain = in.readString();
    }

    public static final Parcelable.Creator<AdvertRemoteConfig> CREATOR = new Parcelable.Creator<AdvertRemoteConfig>() {
        @Override
        public AdvertRemoteConfig createFromParcel(Parcel source) {
            return new AdvertRemoteConfig(source);
        }

        @Override
        public AdvertRemoteConfig[] newArray(int size) {
            return new AdvertRemoteConfig[size];
        }
    };
}

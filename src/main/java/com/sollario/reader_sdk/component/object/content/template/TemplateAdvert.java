/*
 * Describes one template advert by id, type, format and section, plus a string-keyed map of
 * TemplateAdvertConfig values. The config values hold further AdvertRemoteConfig maps, so
 * parcelling one advert carries that whole tree. Field order in writeToParcel and in the Parcel
 * constructor must match.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class TemplateAdvert implements Parcelable, Serializable {
    private String id;
    private String type;
    private String format;
    private String section;
    private HashMap<String, TemplateAdvertConfig> orientation;

    public String getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    public HashMap<String,TemplateAdvertConfig> getOrientation() {
        return orientation;
    }

    public String getSection() {
        return section;
    }

    public String getType() {
        return type;
    }

    public void setFormat(final String pFormat) {
        format = pFormat;
    }

    public void setId(final String pId) {
        id = pId;
    }

    public void setOrientation(final HashMap<String,TemplateAdvertConfig> pOrientation) {
        orientation = pOrientation;
    }

    public void setSection(final String pSection) {
        section = pSection;
    }

    public void setType(final String pType) {
        type = pType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.format);
        dest.writeString(this.section);
        // writeMap writes each key and value with type information, so the values must be types a
        // Parcel can write, here TemplateAdvertConfig as a Parcelable.
        dest.writeMap(this.orientation);
    }

    public TemplateAdvert() {
    }

    public TemplateAdvert(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.format = in.readString();
        this.section = in.readString();
        // The TemplateAdvertConfig class loader lets the Parcel find that class's CREATOR for the
        // values, and a map written as null reads back as null.
        this.orientation = in.readHashMap(TemplateAdvertConfig.class.getClassLoader());
    }

    public static final Parcelable.Creator<TemplateAdvert> CREATOR = new Parcelable.Creator<TemplateAdvert>() {
        @Override
        public TemplateAdvert createFromParcel(Parcel source) {
            return new TemplateAdvert(source);
        }

        @Override
        public TemplateAdvert[] newArray(int size) {
            return new TemplateAdvert[size];
        }
    };
}

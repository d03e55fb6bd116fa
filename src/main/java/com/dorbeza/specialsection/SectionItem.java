/*
 * Parcelable record of a section's settings and display text, with all fields public.
 * writeToParcel and CREATOR must list the fields in the same order and with the same types,
 * because a Parcel carries no field names, and booleans travel as single bytes. The no-argument
 * constructor starts an item visible and not collapsed, while the int constructor leaves every
 * field at its Java default.
 */
package com.dorbeza.specialsection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SectionItem implements Parcelable {
    public int id;
    public int type;
    public int style;
    public int displayOrder;
    public int count;
    public long lastUpdated;
    public boolean hidden;
    public boolean pinned;
    public boolean collapsed;
    public String name;
    public String title;
    public String subtitle;
    public String url;
    public String imageUrl;
    public String description;
    public int maxItems;
    public boolean visible;

    /**
     * Sets collapsed to false and visible to true; all other fields keep their Java defaults (0,
     * false, null).
     */
    public SectionItem() {
        new ArrayList<>();
        collapsed = false;
        visible = true;
    }

    // Leaves every field at its default value
    public SectionItem(int ignored) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Write order: five ints, the lastUpdated long, three flag bytes, six strings, the maxItems
     * int and the visible byte. A new field must be added at the same position in CREATOR.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeInt(this.type);
        parcel.writeInt(this.style);
        parcel.writeInt(this.displayOrder);
        parcel.writeInt(this.count);
        parcel.writeLong(this.lastUpdated);
        // Booleans are stored as 1 or 0, and reading treats any non-zero byte as true.
        parcel.writeByte((byte) (this.hidden ? 1 : 0));
        parcel.writeByte((byte) (this.pinned ? 1 : 0));
        parcel.writeByte((byte) (this.collapsed ? 1 : 0));
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.url);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.description);
        parcel.writeInt(this.maxItems);
        parcel.writeByte((byte) (this.visible ? 1 : 0));
    }

    public static final Parcelable.Creator<SectionItem> CREATOR = new Parcelable.Creator<SectionItem>() {
        @Override
        public final SectionItem createFromParcel(Parcel parcel) {
            // The collapsed and visible values set here are replaced by the values read from the
            // parcel below.
            SectionItem sectionItem = new SectionItem(0);
            new ArrayList<>();
            sectionItem.collapsed = false;
            sectionItem.visible = true;
            sectionItem.id = parcel.readInt();
            sectionItem.type = parcel.readInt();
            sectionItem.style = parcel.readInt();
            sectionItem.displayOrder = parcel.readInt();
            sectionItem.count = parcel.readInt();
            sectionItem.lastUpdated = parcel.readLong();
            sectionItem.hidden = parcel.readByte() != 0;
            sectionItem.pinned = parcel.readByte() != 0;
            sectionItem.collapsed = parcel.readByte() != 0;
            sectionItem.name = parcel.readString();
            sectionItem.title = parcel.readString();
            sectionItem.subtitle = parcel.readString();
            sectionItem.url = parcel.readString();
            sectionItem.imageUrl = parcel.readString();
            sectionItem.description = parcel.readString();
            sectionItem.maxItems = parcel.readInt();
            sectionItem.visible = parcel.readByte() != 0;
            return sectionItem;
        }

        @Override
        public final SectionItem[] newArray(int i) {
            return new SectionItem[i];
        }
    };
}

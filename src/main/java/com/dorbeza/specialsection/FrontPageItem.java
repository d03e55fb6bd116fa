/*
 * Parcelable front-page entry, tagged with a PageType and backed by either a SectionItem or a
 * TaxonomyItem. equals and hashCode both go through getKey, so two items with the same key count
 * as equal whatever their type. The parcel stores the type's ordinal followed by both items, and
 * CREATOR reads them back in that order.
 */
package com.dorbeza.specialsection;

import android.os.Parcel;
import android.os.Parcelable;

public class FrontPageItem implements Parcelable {
    /**
     * Ordinals are written to parcels and tested in getKey, so reordering these constants changes
     * both.
     */
    public enum PageType {
        SECTION,
        TAXONOMY,
        SAVED,
        SPECIAL
    }

    public PageType pageType;
    public SectionItem sectionItem;
    public TaxonomyItem taxonomyItem;

    public FrontPageItem(SectionItem sectionItem) {
        this.pageType = PageType.SECTION;
        this.sectionItem = sectionItem;
        this.taxonomyItem = null;
    }

    /**
     * The int argument only selects this overload, which marks the entry as SPECIAL.
     */
    public FrontPageItem(SectionItem sectionItem, int dummy) {
        this.pageType = PageType.SPECIAL;
        this.sectionItem = sectionItem;
        this.taxonomyItem = null;
    }

    /**
     * Leaves every field null; CREATOR fills them from the parcel.
     */
    public FrontPageItem() {

    }

    /**
     * SECTION, SAVED and SPECIAL are keyed on the section id, and TAXONOMY on the taxonomy name;
     * for example, section id 12 gives "12". pageType and the item for that type must be non-null.
     */
    public final String getKey() {
        int i = pageType.ordinal();
        if (i == 0 || i == 2 || i == 3) {
            return String.valueOf(this.sectionItem.id);
        } else if (i == 1) {
            return this.taxonomyItem.name;
        } else {
            return "";
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof FrontPageItem) {
            return getKey().equals(((FrontPageItem) obj).getKey());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Adding 31 keeps equal keys producing equal hashes, which matches equals.
        return getKey().hashCode() + 31;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.pageType.ordinal());
        parcel.writeParcelable(this.sectionItem, i);
        parcel.writeParcelable(this.taxonomyItem, i);
    }

    public static final Parcelable.Creator<FrontPageItem> CREATOR = new Parcelable.Creator<FrontPageItem>() {
        @Override
        public final FrontPageItem createFromParcel(Parcel parcel) {
            FrontPageItem frontPageItem = new FrontPageItem();
            // Must read in the same order that writeToParcel wrote: ordinal, section item,
            // taxonomy item.
            frontPageItem.pageType = PageType.values()[parcel.readInt()];
            frontPageItem.sectionItem = parcel.readParcelable(SectionItem.class.getClassLoader());
            frontPageItem.taxonomyItem = parcel.readParcelable(TaxonomyItem.class.getClassLoader());
            return frontPageItem;
        }

        @Override
        public final FrontPageItem[] newArray(int i) {
            return new FrontPageItem[i];
        }
    };
}

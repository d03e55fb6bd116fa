/*
 * Carries a single name through a Parcel. writeToParcel writes it as one string and CREATOR reads
 * it back into a new item, so any added field must be written and read in the same order.
 */
package com.dorbeza.specialsection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A taxonomy entry of the front page; its name is the page's key.
 */
public class TaxonomyItem implements Parcelable {
    public String name;

    @Override
    public final int describeContents() {
        // Zero marks that no special contents, such as file descriptors, are written.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
    }

    public static final Parcelable.Creator<TaxonomyItem> CREATOR = new Parcelable.Creator<TaxonomyItem>() {
        @Override
        public final TaxonomyItem createFromParcel(Parcel parcel) {
            TaxonomyItem taxonomyItem = new TaxonomyItem();
            taxonomyItem.name = parcel.readString();
            return taxonomyItem;
        }

        @Override
        public final TaxonomyItem[] newArray(int i) {
            return new TaxonomyItem[i];
        }
    };
}

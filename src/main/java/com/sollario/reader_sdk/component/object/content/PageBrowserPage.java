/*
 * Holds one page entry (id, number, names, url, flags and a timestamp) with an optional list of
 * nested sub-pages, and carries the whole tree across Android parcels. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, recursing into each sub-page.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PageBrowserPage implements Parcelable {

    public String id;
    public int number;
    public String name;
    public boolean isEncrypted;
    public String url;
    public String displayName;
    public String date;
    public long lastModified;
    public String meta;
    /**
     * Neither constructor fills this list, so it stays null unless assigned. It must not lead back
     * to a page already in the tree, or writing recurses without end.
     */
    public ArrayList<PageBrowserPage> subPages;
    public boolean isPlaceHolderImage;

    public PageBrowserPage(){}

    /**
     * date, meta and subPages are not parameters and stay null.
     */
    public PageBrowserPage(String id, int number, String name, String url, boolean isEncrypted, String displayName, long lastModified, boolean isPlaceHolderImage){
        this.id = id;
        this.number = number;
        this.name = name;
        this.url = url;
        this.isEncrypted = isEncrypted;
        this.displayName = displayName;
        this.lastModified = lastModified;
        this.isPlaceHolderImage = isPlaceHolderImage;
    }

    /**
     * This returns 0, as no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.number);
        dest.writeString(this.name);
        dest.writeByte(this.isEncrypted ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.displayName);
        dest.writeString(this.date);
        dest.writeLong(this.lastModified);
        dest.writeString(this.meta);
        // writeTypedList writes each sub-page through its own writeToParcel, and writes a null
        // list as a -1 count, which createTypedArrayList turns back into null rather than an empty
        // list.
        dest.writeTypedList(this.subPages);
        // This flag follows the list, so the constructor must read the whole sub-tree before it
        // reaches this byte.
        dest.writeByte(this.isPlaceHolderImage ? (byte) 1 : (byte) 0);
    }

    public PageBrowserPage(Parcel in) {
        this.id = in.readString();
        this.number = in.readInt();
        this.name = in.readString();
        this.isEncrypted = in.readByte() != 0;
        this.url = in.readString();
        this.displayName = in.readString();
        this.date = in.readString();
        this.lastModified = in.readLong();
        this.meta = in.readString();
        this.subPages = in.createTypedArrayList(PageBrowserPage.CREATOR);
        this.isPlaceHolderImage = in.readByte() != 0;
    }

    /**
     * Android uses this to unparcel pages, and createTypedArrayList above uses it to rebuild each
     * sub-page.
     */
    public static final Parcelable.Creator<PageBrowserPage> CREATOR = new Parcelable.Creator<PageBrowserPage>() {
        @Override
        public PageBrowserPage createFromParcel(Parcel source) {
            return new PageBrowserPage(source);
        }

        @Override
        public PageBrowserPage[] newArray(int size) {
            return new PageBrowserPage[size];
        }
    };
}

/*
 * Represents a page-zero advert entry that carries sections, a webview address and an offline
 * image in place of a dated image page. Its no-arg constructor sets a fixed id, page number 0 and
 * the page type. Its parcel form appends its own fields after the parent's. PageGroups treats it
 * specially: when it leads a dual-page list it is paired with the next page, and it is dropped
 * from single-page grouping.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@Entity
public class PageZero extends BaseReaderPage {

    @ColumnInfo
    private List<ReaderSection> mSections;

    @ColumnInfo
    private String mWebviewUrl;

    @ColumnInfo
    private String mOfflineImage;

    /**
     * Every instance built this way gets the same id, so id-based lookups cannot tell two such
     * pages apart.
     */
    public PageZero() {
        setId("PageZeroAd_");
        setPageNum(0);
        setPageType("advert");
    }

    @Override
    @Nullable
    public String getDate() {
        return null;
    }

    @Override
    @Nullable
    public String getImage() {
        return null;
    }

    public String getOfflineImage() {
        return this.mOfflineImage;
    }

    @Override
    public String getParentId() {
        return null;
    }

    public List<ReaderSection> getSections() {
        return this.mSections;
    }

    public String getWebviewUrl() {
        return this.mWebviewUrl;
    }

    public void setOfflineImage(String offlineImage) {
        this.mOfflineImage = offlineImage;
    }

    public void setSections(List<ReaderSection> sections) {
        this.mSections = sections;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.mWebviewUrl = webviewUrl;
    }

    @Override
    public void writeToParcel(Parcel pDest, int flags) {
        super.writeToParcel(pDest,flags);
        pDest.writeString(mOfflineImage);
        pDest.writeString(mWebviewUrl);
        // A marker byte records whether the sections list exists, so a null list is restored as
        // null rather than as an empty list. The Parcel constructor must read the fields back in
        // this exact order.
        if(mSections == null){
            pDest.writeByte((byte) 0);
        } else {
            pDest.writeByte((byte) 1);
            pDest.writeList(mSections);
        }
    }

    public static final Parcelable.Creator<PageZero> CREATOR = new Parcelable.Creator<PageZero>() {
        @Override
        public PageZero createFromParcel(Parcel pIn) {return new PageZero(pIn);}

        @Override
        public PageZero[] newArray(int size) {return new PageZero[size];}
    };

     public PageZero(Parcel pIn){
        super(pIn);
        this.mOfflineImage = pIn.readString();
        this.mWebviewUrl = pIn.readString();
        if(pIn.readByte() == (byte)1){
            mSections = new ArrayList<>();
            pIn.readList(mSections, ReaderSection.class.getClassLoader() );
        } else {
            mSections = null;
        }
    }
}

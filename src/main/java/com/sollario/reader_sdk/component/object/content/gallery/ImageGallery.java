/*
 * Holds a titled list of Image items as content and moves it through a Parcel after the
 * BaseContent fields. The gallery size is either set explicitly or, while it is still negative,
 * taken from the list on first read and cached. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them, after the base class has read its own part.
 */
package com.sollario.reader_sdk.component.object.content.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;

import java.util.ArrayList;
import java.util.List;

public class ImageGallery extends BaseContent {

    private String mTitle;
    /**
     * -1 marks the size as not yet known, and any negative value makes getGallerySize derive it
     * from the list.
     */
    private int mGallerySize = -1;
    private List<Image> mImages = new ArrayList<>();

    public int getGallerySize() {
        // The list size is cached on the first call, so later changes to the list do not update
        // it; with a null list the negative value is returned.
        if(mGallerySize < 0) {
            if(mImages != null) {
                mGallerySize = mImages.size();
            }
        }
        return mGallerySize;
    }

    public List<Image> getImages() {
        return mImages;
    }

    @Override
    public String getParentId() {
        return null;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setGallerySize(int pGallerySize) {
        mGallerySize = pGallerySize;
    }

    public void setImages(List<Image> pImages) {
        mImages = pImages;
    }

    public void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mGallerySize);
        // A presence byte lets the reader tell a null list apart from an empty one.
        if (this.mImages == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mImages);
        }
    }

    public ImageGallery() {
        super();
    }

    public ImageGallery(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mGallerySize = in.readInt();
        if (in.readByte() == 0x01) {
            this.mImages = new ArrayList();
            in.readList(this.mImages, MediaObject.class.getClassLoader());
        } else {
            this.mImages = null;
        }
    }

    public static final Parcelable.Creator<ImageGallery> CREATOR = new Parcelable.Creator<ImageGallery>() {
        @Override
        public ImageGallery createFromParcel(Parcel source) {
            return new ImageGallery(source);
        }

        @Override
        public ImageGallery[] newArray(int size) {
            return new ImageGallery[size];
        }
    };
}

/*
 * Carries one gallery picture across Parcel boundaries: BaseContent's fields plus a caption,
 * written and read back in the same order, with CREATOR rebuilding it through the Parcel
 * constructor.
 */
package com.sollario.reader_sdk.component.object.content.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.object.content.BaseContent;

/**
 * One picture of an ImageGallery: its url and display name come from BaseContent, plus a caption.
 */
public class Image extends BaseContent {

    private String mCaption;

    public Image() {
    }

    /**
     * Reads the base fields first and the caption last, the order writeToParcel writes them;
     * changing one side alone would read the caption from the wrong slot.
     */
    public Image(Parcel in) {
        super(in);
        mCaption = in.readString();
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        mCaption = caption;
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCaption);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}

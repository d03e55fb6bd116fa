/*
 * Reader page whose image and date getters both always return null, and which is rebuilt from a
 * Parcel only through the base page constructor that reads the shared content and page fields.
 */
package com.sollario.reader_sdk.component.object.content;

import android.annotation.SuppressLint;
import android.os.Parcel;

import androidx.annotation.Nullable;

@SuppressLint("ParcelCreator")
public class AdvertPage extends BaseReaderPage {
    private String mAdTag;

    public AdvertPage(Parcel p, String pageType) {
        super(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    @Nullable
    public String getImage() {
        return null;
    }

    @Override
    @Nullable
    public String getDate() {
        return null;
    }

}

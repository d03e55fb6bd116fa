/*
 * Holds a page body as raw bytes, filled either from a Parcel or from a Volley cache entry, and
 * recreated from a Parcel through CREATOR.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Ignore;

import com.android.volley.Cache;
import com.sollario.reader_sdk.ReaderManager;

public class ByteContent extends SimpleContent<byte[]> {
    @Ignore
    private static final String TAG = ByteContent.class.getSimpleName();

    public ByteContent() {
        super();
    }

    @Override
    public String getParentId() {
        // Raw byte bodies report no parent.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The byte array follows the parent's fields, and the Parcel constructor reads it back
        // last, in the same order.
        dest.writeByteArray(this.mContent);
    }

    public ByteContent(Parcel p) {
        super(p);
        mContent = p.createByteArray();
    }

    public ByteContent(Cache.Entry cacheEntry) {
        super(cacheEntry);
        try {
            // Keeps a reference to the cache entry's own array rather than a copy, so changes made
            // through either one show in both.
            this.mContent = cacheEntry.data;
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    public static final Parcelable.Creator<ByteContent> CREATOR = new Parcelable.Creator<ByteContent>() {
        @Override
        public ByteContent createFromParcel(Parcel source) {
            return new ByteContent(source);
        }

        @Override
        public ByteContent[] newArray(int size) {
            return new ByteContent[size];
        }
    };
}

/*
 * Serves as a generic base for content that carries one payload value of type T. An instance can
 * be built empty, from a Parcel, or from a Volley cache entry; a CachedObject entry supplies the
 * url, directory, file name, key and cache and zip flags. equals and hashCode are redefined around
 * the payload, and errors in them are reported through ReaderManager instead of being thrown.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Ignore;

import com.android.volley.Cache;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

public abstract class SimpleContent<T> extends BaseContent {

    @Ignore
    private static final String TAG = SimpleContent.class.getSimpleName();

    /**
     * Not written by writeToParcel in this class, and the Parcel constructor here leaves it null.
     */
    protected T mContent;


    public SimpleContent() {
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns true when o is a Feed whose content string is non-empty and equals mContent. For
     * example, a payload of "abc" and a Feed with content "abc" are equal. In every other case, or
     * after a reported error, the result comes from BaseContent.equals.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        try {
            if (o instanceof Feed) {
                String content = ((Feed) o).getContent();

                if (!TextUtils.isEmpty(content) && content.equals(mContent)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        return super.equals(o);
    }


    public T getContent() {
        return mContent;
    }


    /**
     * Uses the payload's hash when a payload is present, otherwise the BaseContent hash.
     */
    @Override
    public int hashCode() {
        try {
            if (mContent != null) {
                return mContent.hashCode();
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        return super.hashCode();
    }


    public void setContent(T content) {
        mContent = content;
    }


    public SimpleContent(Parcel in) {
        super(in);
    }


    /**
     * An entry that is not a CachedObject produces an instance with no fields set from it.
     */
    public SimpleContent(Cache.Entry parent) {
        try {
            if (parent instanceof CachedObject) {
                CachedObject parentCopy = (CachedObject) parent;

                setUrl(parentCopy.getUrl());
                setContentDir(parentCopy.getDirPath());
                setFileName(parentCopy.getFilename());
                setKey(parentCopy.getKey());
                setIsFromCache(parentCopy.isFromCache());
                setIsFromZip(parentCopy.isFromZip());
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }
}

/*
 * Holds the shared state of a content item (id, directory, file name, key, type, URL, flags and
 * modification time) as a Room entity that can also travel through a Parcel or Java serialization.
 * Items are merged field by field: addContent copies non-empty values from another item and
 * reports whether anything changed, and mergeWith then adds the bookmark, download and encryption
 * flags on top. Parcel writing and the Parcel constructor must handle fields in the same order,
 * because subclasses append their own fields after these. Failures while merging or constructing
 * are wrapped in ContentException and passed to ReaderManager.reportError instead of being thrown.
 */
package com.sollario.reader_sdk.component.object.content;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.sollario.reader_sdk.ReaderManager;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public abstract class BaseContent implements IContent, Parcelable, Serializable {
    private static final String TAG = BaseContent.class.getSimpleName();
    @ColumnInfo
    private String mContentDir;
    @ColumnInfo
    private String mContentType;
    @ColumnInfo
    private String mDisplayName;
    @ColumnInfo
    private String mFileName;
    /**
     * Room primary key. The Parcel constructor runs it through requireNonNull, so a null parcelled
     * id throws there, and that throw is caught and reported.
     */
    @NonNull
    @ColumnInfo
    @PrimaryKey
    protected String mId;
    @ColumnInfo
    private boolean mIsBookmarked;
    @ColumnInfo
    private boolean mIsDownloaded;
    @ColumnInfo
    private String mPageType;
    @ColumnInfo
    private String mUrl;
    @ColumnInfo
    private String mKey;
    @Ignore
    private boolean mIsFromCache;
    @ColumnInfo
    private boolean mIsFromZip;
    @ColumnInfo
    private boolean mIsEncrypted = false;
    /**
     * Starts at 0, and addContent only ever raises it, never lowers it; only setLastModified can
     * move it back.
     */
    @ColumnInfo
    private long mLastModified = 0;

    public BaseContent() {
    }

    /**
     * Copies each non-empty string field of content that differs from the current value, and
     * returns true if any field or the modification time changed. Empty or null values never
     * overwrite, so merging key "k1" and url "" into key "k0" and url "u" gives key "k1", keeps
     * url "u" and returns true.
     */
    @Override
    public boolean addContent(IContent content) {
        boolean isDirty = false;
        try {
            String key = content.getKey();
            if (!TextUtils.isEmpty(key) && !key.equals(getKey())) {
                isDirty = true;
                this.setKey(key);
            }
            String fileName = content.getFileName();
            if (!TextUtils.isEmpty(fileName) && !fileName.equals(getFileName())) {
                isDirty = true;
                this.setFileName(fileName);
            }
            String contentDir = content.getContentDir();
            if (!TextUtils.isEmpty(contentDir) && !contentDir.equals(getContentDir())) {
                isDirty = true;
                this.setContentDir(contentDir);
            }
            String displayNamer = content.getDisplayName();
            if (!TextUtils.isEmpty(displayNamer) && !displayNamer.equals(getDisplayName())) {
                isDirty = true;
                this.setDisplayName(displayNamer);
            }
            String contentType = content.getContentType();
            if (!TextUtils.isEmpty(contentType) && !contentType.equals(getContentType())) {
                isDirty = true;
                this.setContentType(contentType);
            }
            String pageType = content.getPageType();
            if (!TextUtils.isEmpty(pageType) && !pageType.equals(getPageType())) {
                isDirty = true;
                this.setPageType(pageType);
            }
            String url = content.getUrl();
            if (!TextUtils.isEmpty(url) && !url.equals(getUrl())) {
                isDirty = true;
                this.setUrl(url);
            }
            // Takes the larger timestamp: 100 merged with 250 becomes 250 and marks the item
            // dirty, while 250 merged with 100 stays 250 and does not.
            long previousLastModified = this.mLastModified;
            this.mLastModified = Math.max(previousLastModified, content.getLastModified());
            if (previousLastModified != this.mLastModified) {
                isDirty = true;
            }
            // The cache and zip flags follow the incoming item only when something changed or the
            // incoming flag is true, so a merge that changes nothing can set these flags but never
            // clears them.
            if (isDirty || content.isFromCache()) {
                setIsFromCache(content.isFromCache());
            }
            if (isDirty || content.isFromZip()) {
                setIsFromZip(content.isFromZip());
            }
        } catch (Throwable t) {
            // Any failure, such as a null content argument, is reported rather than thrown, and
            // the result then reflects only the fields merged before the failure.
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        return isDirty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares every persisted field, including the bookmark, download and encryption flags and
     * the timestamp, but not the cache or zip flags. The exact-class check means instances of
     * different classes are never equal, even when their fields match.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        BaseContent that = (BaseContent) other;
        EqualsBuilder eb = new EqualsBuilder();
        eb.append(this.mIsBookmarked, that.mIsBookmarked);
        eb.append(this.mIsDownloaded, that.mIsDownloaded);
        eb.append(this.mId, that.mId);
        eb.append(this.mContentDir, that.mContentDir);
        eb.append(this.mContentType, that.mContentType);
        eb.append(this.mFileName, that.mFileName);
        eb.append(this.mPageType, that.mPageType);
        eb.append(this.mUrl, that.mUrl);
        eb.append(this.mKey, that.mKey);
        eb.append(this.mDisplayName, that.mDisplayName);
        eb.append(this.mIsEncrypted, that.isEncrypted());
        eb.append(this.mLastModified, that.getLastModified());
        return eb.isEquals();
    }

    @Override
    public String getContentDir() {
        return mContentDir;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getFullPath() {
        String fullPath = null;
        if (!TextUtils.isEmpty(getFileName()) && !TextUtils.isEmpty(getContentDir())) {
            fullPath = Uri.parse(mContentDir).buildUpon().appendEncodedPath(mFileName).toString();
        }
        return fullPath;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public long getLastModified() {
        return this.mLastModified;
    }

    @Override
    public String getPageType() {
        return mPageType;
    }

    /**
     * Measures size as the byte length of this object's Java serialization, which includes
     * subclass fields and anything reachable through non-transient references. Returns 0 when any
     * part of that graph cannot be serialized.
     */
    @Override
    public int getSizeOfContent() {
        int size = 0;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            return bos.toByteArray().length;
        } catch (Exception e) {
            //sizeof will throw with objects that cannot be serialized
        }
        return size;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * True only when the key, file name and content directory are all non-empty, which includes
     * both parts getFullPath needs.
     */
    @Override
    public boolean hasContent() {
        return !(TextUtils.isEmpty(getKey())
                || TextUtils.isEmpty(getFileName())
                || TextUtils.isEmpty(getContentDir()));
    }

    /**
     * Uses the same fields as equals, so equal items hash alike. Changing any of these fields
     * while the item is in a hash set, or is a map key, makes it unfindable there.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(this.mId);
        hashCodeBuilder.append(this.mContentDir);
        hashCodeBuilder.append(this.mContentType);
        hashCodeBuilder.append(this.mFileName);
        hashCodeBuilder.append(this.mIsBookmarked);
        hashCodeBuilder.append(this.mIsDownloaded);
        hashCodeBuilder.append(this.mPageType);
        hashCodeBuilder.append(this.mUrl);
        hashCodeBuilder.append(this.mKey);
        hashCodeBuilder.append(this.mDisplayName);
        hashCodeBuilder.append(this.mIsEncrypted);
        hashCodeBuilder.append(this.mLastModified);
        return hashCodeBuilder.toHashCode();
    }

    @Override
    public boolean isBookmarked() {
        return mIsBookmarked;
    }

    @Override
    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    @Override
    public boolean isEncrypted() {
        return this.mIsEncrypted;
    }

    @Override
    public boolean isFromCache() {
        return mIsFromCache;
    }

    @Override
    public boolean isFromZip() {
        return mIsFromZip;
    }

    /**
     * Merges content with self
     *
     * @param content content with values to add to this content
     */
    public void mergeWith(BaseContent content) {
        // A null argument leaves this item unchanged.
        if (content != null) {
            try {
                this.addContent(content);
                // Unlike the fields addContent handles, these three flags are copied
                // unconditionally, so an incoming false clears a true value here.
                setIsEncrypted(content.isEncrypted());
                setIsBookmarked(content.isBookmarked());
                setIsDownloaded(content.isDownloaded());
            } catch (Throwable t) {
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(t);
                ReaderManager.reportError(e);
            }
        }
    }

    public void setContentDir(String contentDir) {
        this.mContentDir = contentDir;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setId(@NonNull String id) {
        mId = id;
    }

    public void setIsBookmarked(boolean isBookmarked) {
        this.mIsBookmarked = isBookmarked;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.mIsDownloaded = isDownloaded;
    }

    public void setIsEncrypted(boolean encrypted) {
        this.mIsEncrypted = encrypted;
    }

    public void setIsFromCache(boolean isFromCache) {
        this.mIsFromCache = isFromCache;
    }

    public void setIsFromZip(boolean isFromZip) {
        this.mIsFromZip = isFromZip;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setLastModified(long lastModified) {
        this.mLastModified = lastModified;
    }

    public void setPageType(String type) {
        this.mPageType = type;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * This field order is the wire format that the Parcel constructor reads back, with each
     * boolean stored as one byte. Reordering one side without the other shifts every later value,
     * including the fields that subclasses append afterwards.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mDisplayName);
        dest.writeString(this.mUrl);
        dest.writeString(this.mFileName);
        dest.writeString(this.mContentDir);
        dest.writeString(this.mContentType);
        dest.writeByte((byte) (this.mIsBookmarked ? 1 : 0));
        dest.writeByte((byte) (this.mIsDownloaded ? 1 : 0));
        dest.writeString(this.mPageType);
        dest.writeString(this.mKey);
        dest.writeByte((byte) (this.mIsFromCache ? 1 : 0));
        dest.writeByte((byte) (this.mIsFromZip ? 1 : 0));
        dest.writeByte((byte) (this.mIsEncrypted ? 1 : 0));
        dest.writeLong(this.mLastModified);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. If a read throws, such as requireNonNull
     * on a null id, the error is reported and the fields not yet read keep their defaults.
     */
    public BaseContent(Parcel p) {
        try {
            this.mId = Objects.requireNonNull(p.readString());
            this.mDisplayName = p.readString();
            this.mUrl = p.readString();
            this.mFileName = p.readString();
            this.mContentDir = p.readString();
            this.mContentType = p.readString();
            this.mIsBookmarked = p.readByte() != 0;
            this.mIsDownloaded = p.readByte() != 0;
            this.mPageType = p.readString();
            this.mKey = p.readString();
            mIsFromCache = p.readByte() != 0;
            mIsFromZip = p.readByte() != 0;
            this.mIsEncrypted = p.readByte() != 0;
            this.mLastModified = p.readLong();
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    /**
     * Copies the id, URL, directory, type, display name, page type, timestamp and the cache, zip
     * and encryption flags. File name, key and the bookmark and download flags keep their
     * defaults.
     */
    public BaseContent(BaseContent copy) {
        try {
            this.mId = copy.getId();
            this.mUrl = copy.getUrl();
            this.mContentDir = copy.getContentDir();
            this.mContentType = copy.getContentType();
            this.mDisplayName = copy.getDisplayName();
            this.mIsFromCache = copy.isFromCache();
            this.mIsFromZip = copy.isFromZip();
            this.mIsEncrypted = copy.isEncrypted();
            this.mPageType = copy.getPageType();
            this.mLastModified = copy.getLastModified();
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }
}

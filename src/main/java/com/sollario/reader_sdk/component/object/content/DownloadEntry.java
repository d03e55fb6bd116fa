/*
 * Room entity recording one edition download, keyed by edition GUID, with its download state, zip
 * file location, content options and creation timestamp. The copy constructor and clone() produce
 * a new entry whose fields point at the same objects, including the same ContentOptions instance.
 * equals and hashCode use all five fields, so two entries for the same GUID differ if their
 * timestamps differ.
 */
package com.sollario.reader_sdk.component.object.content;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings({"WeakerAccess", "unused"})
@Entity
public class DownloadEntry {

    @ColumnInfo
    private ContentOptions mContentOptions;

    @ColumnInfo
    @NonNull
    @PrimaryKey
    private String mEditionGuid;

    @ColumnInfo
    private PSEditionManager.PSDownloadState mState;

    // Milliseconds since the epoch from System.currentTimeMillis() in the no-argument constructor;
    // the four-argument constructor leaves it at 0.
    @ColumnInfo
    private long mTimestamp;

    @ColumnInfo
    private String mZipLocation;

    public DownloadEntry() {
        mTimestamp = System.currentTimeMillis();
    }

    public DownloadEntry(DownloadEntry copy) {
        this.mTimestamp = copy.mTimestamp;
        this.mEditionGuid = copy.mEditionGuid;
        this.mState = copy.mState;
        this.mZipLocation = copy.mZipLocation;
        this.mContentOptions = copy.mContentOptions;
    }

    // Sets no timestamp, so it stays 0 unless setTimestamp is called; such an entry never equals
    // an otherwise identical entry built with the no-argument constructor.
    public DownloadEntry(@NonNull String editionGuid,
                         PSEditionManager.PSDownloadState state,
                         String zipLocation,
                         ContentOptions contentOptions) {
        mEditionGuid = editionGuid;
        mState = state;
        mZipLocation = zipLocation;
        mContentOptions = contentOptions;
    }

    @NonNull
    @Override
    public Object clone() {
        // Built through the copy constructor rather than super.clone(), so the class does not need
        // to implement Cloneable.
        return new DownloadEntry(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The exact-class test means an instance of a subclass never equals a plain DownloadEntry,
        // even with matching fields.
        if (o == null
                || getClass() != o.getClass()) {
            return false;
        }

        DownloadEntry that = (DownloadEntry) o;

        EqualsBuilder eb = new EqualsBuilder();

        eb.append(mTimestamp, that.mTimestamp);
        eb.append(mEditionGuid, that.mEditionGuid);
        eb.append(mState, that.mState);
        eb.append(mZipLocation, that.mZipLocation);
        eb.append(mContentOptions, that.mContentOptions);

        return eb.isEquals();
    }

    public ContentOptions getContentOptions() {
        return mContentOptions;
    }

    @NonNull
    public String getEditionGuid() {
        return mEditionGuid;
    }

    public PSEditionManager.PSDownloadState getState() {
        return mState;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getZipLocation() {
        return mZipLocation;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal entries always produce equal
        // hash codes.
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(mEditionGuid);
        hcb.append(mState);
        hcb.append(mTimestamp);
        hcb.append(mZipLocation);
        hcb.append(mContentOptions);
        return hcb.toHashCode();
    }

    public void setContentOptions(final ContentOptions contentOptions) {
        mContentOptions = contentOptions;
    }

    public void setEditionGuid(@NonNull String editionGuid) {
        // The value is the Room primary key and is marked non-null.
        mEditionGuid = editionGuid;
    }

    public void setState(final PSEditionManager.PSDownloadState state) {
        mState = state;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setZipLocation(final String zipLoc) {
        mZipLocation = zipLoc;
    }
}

/*
 * Holds a publication record that Room stores as an entity and that passes between components as a
 * Parcelable, on top of the shared BaseContent fields. The edition list can be replaced with
 * setEditions or merged with addEditions, which appends only editions whose guid is not already
 * present. The Parcel constructor must read the fields in the same order that writeToParcel writes
 * them, after super handles the BaseContent part. Errors raised while merging or in the two
 * non-default constructors are wrapped in a ContentException and passed to
 * ReaderManager.reportError instead of being thrown.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;

import java.util.ArrayList;
import java.util.List;

@Entity
public class ReaderPublication extends BaseContent {

    @Ignore
    private static final String TAG = ReaderPublication.class.getSimpleName();

    @ColumnInfo
    private int mEditionCount;
    @ColumnInfo
    private String mName;
    @ColumnInfo
    private List<ReaderEdition> mEditions;
    @ColumnInfo
    private String mLatestEditionGuid;
    @ColumnInfo
    private String mPublishDate;
    @ColumnInfo
    private String mProcessedDate;
    @ColumnInfo
    private boolean mIsLive;
    @ColumnInfo
    private boolean mHasProcessed;


    public ReaderPublication() {
    }


    /**
     * Builds a new list that starts with the current editions and appends each incoming edition
     * whose guid matches none of the originals. For example, existing guids A and B merged with
     * incoming B and C give A, B, C. A null or empty argument changes nothing. Incoming editions
     * are compared only against the original list, so two incoming editions that share a new guid
     * are both added.
     */
    public void addEditions(List<ReaderEdition> editions) {
        try {
            if(editions != null && editions.size() > 0) {
                List<ReaderEdition> updatedEditions = new ArrayList<>();
                updatedEditions.addAll(mEditions);

                for(ReaderEdition e : editions) {
                    boolean newEdition = true;
                    for(ReaderEdition existingEdition : mEditions) {
                        // An existing edition with a null guid throws here, and the throwable is
                        // caught and reported below.
                        if(existingEdition.getEditionGuid().equals(e.getEditionGuid())) {
                            newEdition = false;
                        }
                    }

                    if(newEdition) {
                        updatedEditions.add(e);
                    }
                }

                // The field is reassigned only after the whole loop finishes, so any exception
                // during the merge leaves the previous list in place. If mEditions is null, addAll
                // throws, the error is reported, and the field stays null.
                mEditions = updatedEditions;
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }


    /**
     * Returns no special content-description flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    public int getEditionCount() {
        return mEditionCount;
    }


    public List<ReaderEdition> getEditions() {
        return mEditions;
    }


    public String getLatestEditionGuid() {
        return mLatestEditionGuid;
    }


    public String getName() {
        return mName;
    }


    /**
     * A publication reports its own id as its parent id.
     */
    @Override
    public String getParentId() {
        return getId();
    }


    public String getProcessedDate() {
        return mProcessedDate;
    }


    public String getPublishDate() {
        return mPublishDate;
    }

    public boolean isHasProcessed() {
        return mHasProcessed;
    }

    public boolean isLive() {
        return mIsLive;
    }


    public void setEditionCount(int editionCount) {
        mEditionCount = editionCount;
    }


    public void setEditions(List<ReaderEdition> editions) {
        mEditions = editions;
    }

    public void setHasProcessed(boolean processed) {
        mHasProcessed = processed;
    }

    public void setIsLive(boolean live) {
        mIsLive = live;
    }


    public void setLatestEditionGuid(String latestEditionGuid) {
        mLatestEditionGuid = latestEditionGuid;
    }


    public void setName(String name) {
        mName = name;
    }


    public void setProcessedDate(String processedDate) {
        mProcessedDate = processedDate;
    }


    public void setPublishDate(String publishDate) {
        mPublishDate = publishDate;
    }


    /**
     * The order of these writes is the wire format, and the Parcel constructor below must read the
     * fields in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeInt(mEditionCount);
        // writeTypedList records a null list as a marker, and createTypedArrayList reads that
        // marker back as null.
        dest.writeTypedList(mEditions);
        dest.writeString(mLatestEditionGuid);
        dest.writeString(mPublishDate);
        dest.writeString(mProcessedDate);
        // Booleans travel as a byte, 1 or 0, and are restored by testing for a value other than
        // zero.
        dest.writeByte((byte) (mIsLive ? 1 : 0));
        dest.writeByte((byte) (mHasProcessed ? 1 : 0));
    }


    public ReaderPublication(Parcel in) {
        super(in);
        // If a read throws partway through, the fields read so far keep their values, and the rest
        // stay at Java defaults.
        try {
            mName = in.readString();
            mEditionCount = in.readInt();
            // createTypedArrayList builds a new list from the parcel; any error is reported
            // rather than thrown.
            mEditions = in.createTypedArrayList(ReaderEdition.CREATOR);
            mLatestEditionGuid = in.readString();
            mPublishDate = in.readString();
            mProcessedDate = in.readString();
            mIsLive = in.readByte() != 0;
            mHasProcessed = in.readByte() != 0;
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }


    /**
     * Copies the scalar fields only when the source is a ReaderPublication; mEditions is not
     * copied and remains null. Any other BaseContent subtype contributes only what super copies.
     */
    public ReaderPublication(BaseContent parentCopy) {
        super(parentCopy);
        try {
            if (parentCopy instanceof ReaderPublication) {
                ReaderPublication copyObj = (ReaderPublication) parentCopy;
                mEditionCount = copyObj.getEditionCount();
                mName = copyObj.getName();
                mLatestEditionGuid = copyObj.getLatestEditionGuid();
                mPublishDate = copyObj.getPublishDate();
                mProcessedDate = copyObj.getProcessedDate();
                mIsLive = copyObj.isLive();
                mHasProcessed = copyObj.isHasProcessed();
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }


    /**
     * Android uses this creator to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ReaderPublication> CREATOR = new Parcelable.Creator<ReaderPublication>() {
        @Override
        public ReaderPublication createFromParcel(Parcel in) {
            return new ReaderPublication(in);
        }


        @Override
        public ReaderPublication[] newArray(int size) {
            return new ReaderPublication[size];
        }
    };
}

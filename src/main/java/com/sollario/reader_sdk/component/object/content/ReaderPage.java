/*
 * Describes one page of reader content beyond its base class state. This covers view and
 * thumbnail-page ids, preview, double-page and safe-load flags, a media object list, and the URLs
 * and file names of its media data, page file and thumbnail. Every field is a Room column and is
 * written to and read from a Parcel in one fixed order after the base class state. addContent
 * copies a newer page's values into this one before delegating to the inherited merge. equals and
 * hashCode cover every field here along with the base state.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public class ReaderPage extends BaseReaderPage {

    /**
     * Source tag attached to each ContentException this class reports.
     */
    @Ignore
    private static final String TAG = "ReaderPage";

    @ColumnInfo
    private String mViewId;
    @ColumnInfo
    private String mThumbsPageId;
    @ColumnInfo
    private boolean mPreview;
    @ColumnInfo
    private boolean mSuggestDoublePageMode;
    @ColumnInfo
    private boolean mLoadedSafely;
    /**
     * Null and empty stay distinct. The parcel code writes a presence byte before the list, and a
     * merge treats only a null incoming list as absent.
     */
    @ColumnInfo
    private List<MediaObject> mMediaObjects;
    @ColumnInfo
    private String mMediaObjectsUrl;
    @ColumnInfo
    private String mMediaObjectsFileName;
    @ColumnInfo
    private String mPageFileName;
    @ColumnInfo
    private String mThumbnailUrl;
    @ColumnInfo
    private String mThumbnailFileName;

    /**
     * Reads the inherited state first, then this class's fields in the order writeToParcel writes
     * them. Each boolean arrives as one byte, and any non-zero byte reads as true. A failure is
     * reported and leaves the unread fields at their defaults.
     */
    public ReaderPage(Parcel in)
    {
        super(in);
        try
        {
            mViewId = in.readString();
            mThumbsPageId = in.readString();
            mPreview = in.readByte() != 0x00;
            mSuggestDoublePageMode = in.readByte() != 0x00;
            mLoadedSafely = in.readByte() != 0x00;
            // A presence byte of 0x01 means a list follows; any other value leaves the list null.
            // A page written with a null list therefore comes back with null, while an empty list
            // comes back as an empty list.
            if (in.readByte() == 0x01) {
                mMediaObjects = new ArrayList<>();
                in.readList(mMediaObjects, MediaObject.class.getClassLoader());
            } else {
                mMediaObjects = null;
            }
            mMediaObjectsUrl = in.readString();
            mMediaObjectsFileName = in.readString();
            mPageFileName = in.readString();
            mThumbnailUrl = in.readString();
            mThumbnailFileName = in.readString();
        }
        catch(Throwable t)
        {
            ContentException cExc = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cExc.setInternalException(t);
            ReaderManager.reportError(cExc);
        }
    }

    /**
     * Compiles all page information into single ReaderPage Object
     * @param complete complete page
     */
    public ReaderPage(ReaderPage complete)
    {
        super(complete);
        try
        {
            this.mViewId = complete.getViewId();
            this.mThumbsPageId = complete.getThumbsPageId();
            this.mPreview = complete.isPreview();
            this.mSuggestDoublePageMode = complete.isSuggestDoublePageMode();
            this.mLoadedSafely = complete.isLoadedSafely();
            // The list reference is shared with the source rather than copied, so edits to it show
            // in both pages.
            if(complete.mMediaObjects != null)
            {
                this.mMediaObjects = complete.mMediaObjects;
            }
            this.mMediaObjectsUrl = complete.getMediaObjectsUrl();
            this.mMediaObjectsFileName = complete.getMediaObjectsFileName();
            this.mPageFileName = complete.getPageFileName();
            this.mThumbnailUrl = complete.getThumbnailUrl();
            this.mThumbnailFileName = complete.getThumbnailFileName();
        }
        catch(Throwable t)
        {
            ContentException cExc = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cExc.setInternalException(t);
            ReaderManager.reportError(cExc);
        }
    }

    /**
     * Leaves all strings and the list null and every flag false.
     */
    public ReaderPage()
    {

    }

    /**
     * Pages never use a custom name; this returns false for every instance.
     */
    @Override
    public boolean shouldUseCustomName()
    {
        return false;
    }

    /**
     * Copies values from an incoming ReaderPage, then returns the result of the inherited
     * addContent. Other content types go straight to that call. Unlike the edition merge, nothing
     * here is wrapped in a try block, so an exception reaches the caller.
     */
    @Override
    public boolean addContent(IContent newContent)
    {
        if(newContent instanceof ReaderPage)
        {
            //Convert to ReaderPage
            ReaderPage thisObj = (ReaderPage)newContent;

            //======POPULATE VARIABLES FROM READERPAGE=====

            String s = thisObj.getViewId();
            // A string is replaced only by a non-empty value that differs, so a null or empty
            // incoming string keeps the current one. Every string field below follows this rule.
            if(!TextUtils.isEmpty(s) && !s.equals(getViewId()))
            {
                setViewId(s);
            }
            s = thisObj.getThumbsPageId();
            if(!TextUtils.isEmpty(s) && !s.equals(getThumbsPageId()))
            {
                setThumbsPageId(s);
            }
            boolean b = thisObj.isPreview();
            // Flags have no unset state, so after this check the flag always equals the incoming
            // one. Merging in a page with preview false turns a true preview off. The two flags
            // below behave the same way.
            if(b != isPreview())
            {
                setPreview(b);
            }
            b = thisObj.isSuggestDoublePageMode();
            if(b != isSuggestDoublePageMode())
            {
                setSuggestDoublePageMode(b);
            }
            b = thisObj.isLoadedSafely();
            if(b != isLoadedSafely())
            {
                setLoadedSafely(b);
            }
            List<MediaObject> markers = thisObj.getMediaObjects();
            // The lists are compared with List.equals, element by element. A null incoming list
            // keeps the current one, while an empty incoming list replaces a non-empty one.
            if(markers != null && !markers.equals(getMediaObjects()))
            {
                setMediaObjects(markers);
            }
            s = thisObj.getMediaObjectsUrl();
            if(!TextUtils.isEmpty(s) && !s.equals(getMediaObjectsUrl()))
            {
                setMediaObjectsUrl(s);
            }
            s = thisObj.getMediaObjectsFileName();
            if(!TextUtils.isEmpty(s) && !s.equals(getMediaObjectsFileName()))
            {
                setMediaObjectsFileName(s);
            }
            s = thisObj.getPageFileName();
            if(!TextUtils.isEmpty(s) && !s.equals(getPageFileName()))
            {
                setPageFileName(s);
            }
            s = thisObj.getThumbnailUrl();
            if(!TextUtils.isEmpty(s) && !s.equals(getThumbnailUrl()))
            {
                setThumbnailUrl(s);
            }
            s = thisObj.getThumbnailFileName();
            if(!TextUtils.isEmpty(s) && !s.equals(getThumbnailFileName()))
            {
                setThumbnailFileName(s);
            }

        }

        // Runs after the page fields are merged and supplies the return value.
        return super.addContent(newContent);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly. A new field has to be added at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(mViewId);
        dest.writeString(mThumbsPageId);
        dest.writeByte((byte) (mPreview ? 0x01 : 0x00));
        dest.writeByte((byte) (mSuggestDoublePageMode ? 0x01 : 0x00));
        dest.writeByte((byte) (mLoadedSafely ? 0x01 : 0x00));
        // The marker byte is what lets the reader tell a null list from an empty one.
        if (mMediaObjects == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mMediaObjects);
        }
        dest.writeString(mMediaObjectsUrl);
        dest.writeString(mMediaObjectsFileName);
        dest.writeString(mPageFileName);
        dest.writeString(mThumbnailUrl);
        dest.writeString(mThumbnailFileName);
    }

    /**
     * Every field of this class takes part, and the media list is compared element by element
     * through its equals. hashCode appends the same fields in the same order, which keeps the two
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReaderPage that = (ReaderPage) o;

        EqualsBuilder eb = new EqualsBuilder();
        eb.appendSuper(super.equals(o));
        eb.append(this.mViewId, that.mViewId);
        eb.append(this.mThumbsPageId, that.mThumbsPageId);
        eb.append(this.mPreview, that.mPreview);
        eb.append(this.mSuggestDoublePageMode, that.mSuggestDoublePageMode);
        eb.append(this.mLoadedSafely, that.mLoadedSafely);
        eb.append(this.mMediaObjects, that.mMediaObjects);
        eb.append(this.mMediaObjectsUrl, that.mMediaObjectsUrl);
        eb.append(this.mMediaObjectsFileName, that.mMediaObjectsFileName);
        eb.append(this.mPageFileName, that.mPageFileName);
        eb.append(this.mThumbnailUrl, that.mThumbnailUrl);
        eb.append(this.mThumbnailFileName, that.mThumbnailFileName);
        return eb.isEquals();
    }

    @Override
    public int hashCode()
    {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.appendSuper(super.hashCode());
        hcb.append(this.mViewId);
        hcb.append(this.mThumbsPageId);
        hcb.append(this.mPreview);
        hcb.append(this.mSuggestDoublePageMode);
        hcb.append(this.mLoadedSafely);
        hcb.append(this.mMediaObjects);
        hcb.append(this.mMediaObjectsUrl);
        hcb.append(this.mMediaObjectsFileName);
        hcb.append(this.mPageFileName);
        hcb.append(this.mThumbnailUrl);
        hcb.append(this.mThumbnailFileName);
        return hcb.toHashCode();
    }

    public String getViewId() {
        return mViewId;
    }

    public void setViewId(String viewId) {
        this.mViewId = viewId;
    }

    public String getThumbsPageId() {
        return mThumbsPageId;
    }

    public void setThumbsPageId(String thumbsPageId) {
        this.mThumbsPageId = thumbsPageId;
    }

    public boolean isPreview() {
        return mPreview;
    }

    public void setPreview(boolean preview) {
        this.mPreview = preview;
    }

    public boolean isSuggestDoublePageMode() {
        return mSuggestDoublePageMode;
    }

    public void setSuggestDoublePageMode(boolean suggestDoublePageMode) {
        this.mSuggestDoublePageMode = suggestDoublePageMode;
    }

    public boolean isLoadedSafely() {
        return mLoadedSafely;
    }

    public void setLoadedSafely(boolean loadedSafely) {
        this.mLoadedSafely = loadedSafely;
    }

    public List<MediaObject> getMediaObjects() {
        return mMediaObjects;
    }

    public void setMediaObjects(List<MediaObject> mediaObjects) {
        this.mMediaObjects = mediaObjects;
    }

    public String getMediaObjectsUrl() {
        return mMediaObjectsUrl;
    }

    public void setMediaObjectsUrl(String mediaObjectsUrl) {
        this.mMediaObjectsUrl = mediaObjectsUrl;
    }

    public String getMediaObjectsFileName() {
        return mMediaObjectsFileName;
    }

    public void setMediaObjectsFileName(String mediaObjectsFileName) {
        this.mMediaObjectsFileName = mediaObjectsFileName;
    }

    public String getPageFileName() {
        return mPageFileName;
    }

    public void setPageFileName(String pageFileName) {
        this.mPageFileName = pageFileName;
    }


    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailFileName() {
        return mThumbnailFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        this.mThumbnailFileName = thumbnailFileName;
    }

    /**
     * Rebuilds pages through the Parcel constructor.
     */
    public static final Parcelable.Creator<ReaderPage> CREATOR = new Parcelable.Creator<ReaderPage>() {
        @Override
        public ReaderPage createFromParcel(Parcel in) {
            return new ReaderPage(in);
        }

        @Override
        public ReaderPage[] newArray(int size) {
            return new ReaderPage[size];
        }
    };

    /**
     * The thumbnail URL serves as the page image and is null when no thumbnail URL is set.
     */
    @Nullable
    @Override
    public String getImage() {
        return getThumbnailUrl();
    }

    /**
     * Pages carry no date, so this returns null on every call.
     */
    @Nullable
    @Override
    public String getDate() {
        return null;
    }
}

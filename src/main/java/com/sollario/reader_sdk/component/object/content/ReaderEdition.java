/*
 * Holds one edition's metadata on top of the page collection it inherits. The publication name,
 * popup list location, last-modified string and download time are Room columns and travel through
 * a Parcel, while the article group, edition type and page zero live only in memory. A partial
 * edition is filled in by passing further ReaderEdition objects to addContent, which copies each
 * non-empty incoming value and then hands the object to the inherited merge. Parcel reading,
 * copying and the first merge step report any Throwable through ReaderManager.reportError instead
 * of throwing it.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public class ReaderEdition extends PageCollection
{

    /**
     * Source tag attached to every ContentException this class reports.
     */
    private static final String TAG = "PS_ReaderEdition";

    @ColumnInfo
    private String mPublicationName;
    @ColumnInfo
    private String mPopupListUrl;
    @ColumnInfo
    private String mPopupListFileName;
    @ColumnInfo
    private String mLastModifiedString;
    @ColumnInfo
    private long mDownloadTime;

    /**
     * Neither persisted nor parcelled; only the copy constructor, setArticles or addContent fill
     * it.
     */
    @Ignore
    private PageGroups mArticles;
    /**
     * Starts as UNKNOWN on every construction path, including parcel reading, because neither the
     * parcel nor the database carries it.
     */
    @Ignore
    private EditionType mEditionType = EditionType.UNKNOWN;

    /**
     * No constructor, parcel read or merge sets this, so it stays null until setPageZero is
     * called.
     */
    @Ignore
    private PageZero mPageZero;

    public enum EditionType
    {
        REPLICA_PDF, TEMPLATE, UNKNOWN
    }

    /**
     * Reads the inherited fields first, then the five persisted fields in exactly the order
     * writeToParcel writes them. Changing either side alone shifts every later value. If a read
     * throws, the error is reported and any field not yet read keeps its default.
     */
    public ReaderEdition(Parcel in)
    {
        super(in);

        try
        {
            mPublicationName = in.readString();
            mPopupListUrl = in.readString();
            mPopupListFileName = in.readString();
            mLastModifiedString = in.readString();
            mDownloadTime = in.readLong();
        }
        catch(Throwable t)
        {
            ContentException cExc = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cExc.setInternalException(t);
            ReaderManager.reportError(cExc);
        }
    }

    /**
     * Compiles all edition information into single ReaderEdition Object
     * @param complete complete edition
     */
    public ReaderEdition(ReaderEdition complete)
    {
        super(complete);
        try
        {
            this.mPublicationName = complete.getPublicationName();
            this.mPopupListUrl = complete.getPopupListUrl();
            this.mPopupListFileName = complete.getPopupListFileName();
            this.mLastModifiedString = complete.getLastModifiedString();
            this.mDownloadTime = complete.getDownloadTime();
            // The PageGroups reference is shared with the source, not copied, so changes to it
            // show in both editions. Page zero is not carried over.
            this.mArticles = complete.getArticles();
            //Edition type not stored in SQL.
            this.mEditionType = complete.getEditionType();
        }
        catch (Throwable t)
        {
            ContentException cExc = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cExc.setInternalException(t);
            ReaderManager.reportError(cExc);
        }
    }

    /**
     * Leaves strings null, the download time at zero and the edition type UNKNOWN.
     */
    public ReaderEdition()
    {

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Articles, edition type and page zero are not written, so a round trip through a Parcel drops
     * them.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(mPublicationName);
        dest.writeString(mPopupListUrl);
        dest.writeString(mPopupListFileName);
        dest.writeString(mLastModifiedString);
        dest.writeLong(mDownloadTime);
    }

    /**
     * Compares the inherited state plus the five persisted fields and leaves out articles, edition
     * type and page zero. hashCode uses the same set, so equal editions hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReaderEdition that = (ReaderEdition) o;

        EqualsBuilder eb = new EqualsBuilder();
        eb.appendSuper(super.equals(o));

        eb.append(this.mLastModifiedString, that.mLastModifiedString);
        eb.append(this.mPopupListFileName, that.mPopupListFileName);
        eb.append(this.mPopupListUrl, that.mPopupListUrl);
        eb.append(this.mPublicationName, that.mPublicationName);
        eb.append(this.mDownloadTime, that.mDownloadTime);
        return eb.isEquals();
    }

    @Override
    public int hashCode()
    {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.appendSuper(super.hashCode());
        hcb.append(this.mLastModifiedString);
        hcb.append(this.mPopupListFileName);
        hcb.append(this.mPopupListUrl);
        hcb.append(this.mPublicationName);
        hcb.append(this.mDownloadTime);
        return hcb.toHashCode();
    }

    /**
     * Sets REPLICA_PDF on every call without looking at any field.
     */
    public void inferEditionType()
    {
        mEditionType = EditionType.REPLICA_PDF;
    }

    /**
     * Merges another edition into this one and returns whatever the inherited addContent returns.
     * Content that is not a ReaderEdition skips both edition blocks and goes straight to the
     * inherited merge.
     */
    @Override
    public boolean addContent(IContent newContent)
    {
        boolean adding = false;

        try
        {
            if(newContent instanceof ReaderEdition)
            {

                //Convert to Edition
                ReaderEdition thisObj = (ReaderEdition)newContent;

                //======GET CHILDREN FROM EDITION=====
                PageGroups a = thisObj.getArticles();
                // A null article group coming in never clears the one already held.
                if(a != null)
                {
                    mArticles = a;
                }

                String s = thisObj.getPopupListFileName();
                // Only a non-empty value that differs replaces the current one, so an incoming
                // null or empty string keeps what is here. The URL and the publication name below
                // follow the same rule.
                if(!TextUtils.isEmpty(s)  && !s.equals(getPopupListFileName()))
                {
                    setPopupListFileName(s);
                }
                s = thisObj.getPopupListUrl();
                if(!TextUtils.isEmpty(s) && !s.equals(getPopupListUrl()))
                {
                    setPopupListUrl(s);
                }
                s = thisObj.getPublicationName();
                if(!TextUtils.isEmpty(s) && !s.equals(getPublicationName()))
                {
                    setPublicationName(s);
                }

                long l = thisObj.getDownloadTime();
                // Zero counts as unset, so an incoming download time of 0 never overwrites a
                // stored one.
                if(l != 0 && l != getDownloadTime())
                {
                    setDownloadTime(l);
                }

            }
        }
        catch (Throwable t)
        {
            // The failure is reported and the method still goes on to the inherited merge below.
            ContentException cExc = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cExc.setInternalException(t);
            ReaderManager.reportError(cExc);
        }

        //==== POPULATE PAGES FROM SUPER CLASS ======
        long previouslyModified = this.getLastModified();

        // The last-modified value was sampled before this call so the string can follow it. With
        // 100 before and 200 after, the incoming string is copied. If the value stays at 100, the
        // stored string is kept.
        adding =  super.addContent(newContent);
        if(newContent instanceof ReaderEdition)
        {


            //Convert to Edition
            ReaderEdition thisObj = (ReaderEdition)newContent;

            //Last Modified overwrite
            if (this.getLastModified() > previouslyModified)
            {
                String s = thisObj.getLastModifiedString();
                if(!TextUtils.isEmpty(s))
                {
                    this.setLastModifiedString(s);
                }
            }

            //Download Time overwrite
            long l = thisObj.getDownloadTime();
            // Applied again after the inherited merge, so a non-zero incoming download time is
            // what remains, whatever that call did.
            if(l != 0 && l != getDownloadTime())
            {
                setDownloadTime(l);
            }

        }


        return adding;
    }

    public EditionType getEditionType()
    {
        return mEditionType;
    }

    public void setEditionType(EditionType editionType)
    {
        this.mEditionType = editionType;
    }

    public String getPublicationName()
    {
        return mPublicationName;
    }

    public void setPublicationName(String publicationName)
    {
        this.mPublicationName = publicationName;
    }

    public String getLastModifiedString()
    {
        return mLastModifiedString;
    }

    public void setLastModifiedString(String lastModifiedString)
    {
        this.mLastModifiedString = lastModifiedString;
    }

    public PageGroups getArticles()
    {
        return mArticles;
    }

    public void setArticles(PageGroups articles)
    {
        this.mArticles = articles;
    }

    public String getPopupListUrl()
    {
        return mPopupListUrl;
    }

    public void setPopupListUrl(String popupListUrl)
    {
        this.mPopupListUrl = popupListUrl;
    }

    public String getPopupListFileName()
    {
        return mPopupListFileName;
    }

    public void setPopupListFileName(String popupListFileName)
    {
        this.mPopupListFileName = popupListFileName;
    }

    public long getDownloadTime()
    {
        return mDownloadTime;
    }

    public void setDownloadTime(long downloadTime)
    {
        this.mDownloadTime = downloadTime;
    }

    public PageZero getPageZero()
    {
        return mPageZero;
    }

    public void setPageZero(PageZero pageZero)
    {
        this.mPageZero = pageZero;
    }

    public static final Parcelable.Creator<ReaderEdition> CREATOR = new Parcelable.Creator<ReaderEdition>() {
        @Override
        public ReaderEdition createFromParcel(Parcel in) {
            return new ReaderEdition(in);
        }

        @Override
        public ReaderEdition[] newArray(int size) {
            return new ReaderEdition[size];
        }
    };

    /**
     * The edition GUID is the inherited id itself, so setting one sets the other.
     */
    @NonNull
    @Override
    public String getEditionGuid() {
        return getId();
    }

    @Override
    public void setEditionGuid(@NonNull String editionGuid) {
        setId(editionGuid);
    }
}

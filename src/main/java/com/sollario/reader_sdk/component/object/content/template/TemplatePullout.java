/*
 * Represents a section pullout: a Room entity keyed by its section id, whose fields Gson fills
 * from the JSON keys given in SerializedName. It meets the content and browsing interfaces mostly
 * with fixed answers, reporting no encryption, download, bookmark, file, path or stored content.
 * For identity it uses its own fields: getKey, getId, getPageId and getIosPid all yield the
 * section id, and getParentId and getPubGuid yield the edition guid.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.object.content.IContent;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@Entity
public class TemplatePullout implements Serializable, Parcelable, IContent, IBrowsable
{

    @SerializedName("name")
    private String name;

    @SerializedName("filtered")
    private boolean filtered;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * The section id is the Room primary key and must be non-null before the row is inserted.
     */
    @SerializedName("sectionid")
    @PrimaryKey @NonNull
    private String sectionid;

    /**
     * The edition this pullout belongs to, with no SerializedName key; it is returned as both the
     * parent id and the publication guid.
     */
    private String editionGuid;

    /**
     * Rebuilds pullouts through the Parcel constructor.
     */
    public static final Creator<TemplatePullout> CREATOR = new Creator<TemplatePullout>() {
        @Override
        public TemplatePullout createFromParcel(Parcel in) {
            return new TemplatePullout(in);
        }

        @Override
        public TemplatePullout[] newArray(int size) {
            return new TemplatePullout[size];
        }
    };

    public TemplatePullout()
    {
    }

    /**
     * Reads in exactly the order writeToParcel writes: filtered flag, name, section id, thumbnail,
     * edition guid.
     */
    public TemplatePullout(Parcel in)
    {
        this.filtered = in.readByte() != 0;
        this.name = in.readString();
        this.sectionid = in.readString();
        this.thumbnail = in.readString();
        this.editionGuid = in.readString();
    }

    public boolean isFiltered()
    {
        return filtered;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @NonNull
    public String getSectionid()
    {
        return sectionid;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public void setFiltered(boolean filtered)
    {
        this.filtered = filtered;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSectionid(@NonNull String sectionid)
    {
        this.sectionid = sectionid;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    /**
     * A pullout never merges other content and always reports no change.
     */
    @Override
    public boolean addContent(IContent content)
    {
        return false;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Any change here needs the matching change in the Parcel constructor's read order.
        dest.writeByte((byte) (this.filtered ? 1 : 0));
        dest.writeString(this.name);
        dest.writeString(this.sectionid);
        dest.writeString(this.thumbnail);
        dest.writeString(this.editionGuid);
    }

    @Override
    public boolean isEncrypted()
    {
        return false;
    }

    @Override
    public boolean isDownloaded()
    {
        return false;
    }

    /**
     * Returns the name as the date text.
     */
    @Override @Nullable
    public String getDate()
    {
        return getName();
    }

    @Override
    public boolean isBookmarked()
    {
        return false;
    }

    @Override
    public long getLastModified()
    {
        return 0;
    }

    @Override
    public boolean shouldUseCustomName()
    {
        return false;
    }

    /**
     * The display name is the plain name, and shouldUseCustomName is always false.
     */
    @Override
    public String getDisplayName()
    {
        return name;
    }

    @Override
    public String getContentType()
    {
        return "template";
    }

    /**
     * Measures size as the byte length of this object's Java serialization, which includes stream
     * and class metadata as well as the field values. Any failure prints the stack trace and gives
     * 0.
     */
    @Override
    public int getSizeOfContent()
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            return baos.toByteArray().length;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public String getKey()
    {
        return sectionid;
    }

    @Override
    public String getPageType()
    {
        return "template";
    }

    @Override
    public String getPageId()
    {
        return getId();
    }

    @Override
    public boolean isFromZip()
    {
        return false;
    }

    @Override
    public boolean isFromCache()
    {
        return false;
    }

    @Override
    public boolean hasContent()
    {
        return false;
    }

    @Override
    public String getFullPath()
    {
        return null;
    }

    @Override
    public String getEditionGuid()
    {
        return editionGuid;
    }

    public void setEditionGuid(String editionGuid)
    {
        this.editionGuid = editionGuid;
    }

    @Nullable
    @Override
    public String getPubGuid()
    {
        return getEditionGuid();
    }

    @Override
    public String getId()
    {
        return sectionid;
    }

    @Override
    public String getParentId()
    {
        return editionGuid;
    }

    @Nullable
    @Override
    public String getImage()
    {
        return getThumbnail();
    }

    /**
     * The URL is the thumbnail address, the same value getImage returns.
     */
    @Override
    public String getUrl()
    {
        return thumbnail;
    }

    @Override
    public String getIosPid()
    {
        return getId();
    }

    @Override
    public String getContentDir()
    {
        return null;
    }

    @Override
    public String getFileName()
    {
        return null;
    }

    @Override
    public int getPageNum()
    {
        return 0;
    }
}

/*
 * Represents a section entry with an id, name, target and start page that can be used as IContent,
 * sent through a Parcel and written with Java serialization. Most IContent methods return fixed
 * null, false or 0 values; only getId and getDisplayName expose fields. equals and hashCode use
 * the same four fields, so equal sections hash alike, and getSizeOfContent measures the serialized
 * form.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ReaderSection implements Parcelable, Serializable, IContent {

    /**
     * A fixed UID keeps Java serialization from deriving one from the class shape. Changing it
     * stops previously serialized sections from deserializing.
     */
    private static final long serialVersionUID = -1131876840206152181L;

    public String id;
    public String name;
    public String target;
    public int startPage;


    public ReaderSection() {
    }


    /**
     * A null source produces a section with every field at its Java default.
     */
    public ReaderSection(ReaderSection copy) {
        if(copy != null) {
            id = copy.id;
            name = copy.name;
            target = copy.target;
            startPage = copy.startPage;
        }
    }


    /**
     * A section accepts no child content, so adding content always reports failure.
     */
    @Override
    public boolean addContent(IContent content) {
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing getClass, rather than using instanceof, means an instance of a subclass is
        // never equal to a plain ReaderSection.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ReaderSection that = (ReaderSection) obj;

        EqualsBuilder equal = new EqualsBuilder();
        equal.append(id, that.id);
        equal.append(name, that.name);
        equal.append(target, that.target);
        equal.append(startPage, that.startPage);

        return equal.isEquals();
    }


    @Override
    public String getContentDir() {
        return null;
    }


    @Override
    public String getContentType() {
        return null;
    }


    @Override
    public String getDisplayName() {
        return name;
    }


    @Override
    public String getFileName() {
        return null;
    }


    @Override
    public String getFullPath() {
        return null;
    }


    @Override
    public String getId() {
        return id;
    }


    @Override
    public String getKey() {
        return null;
    }


    @Override
    public long getLastModified() {
        return 0;
    }


    @Override
    public String getPageType() {
        return null;
    }


    @Override
    public String getParentId() {
        return null;
    }


    /**
     * Reports the byte length of this object's Java serialization, which includes the stream
     * header, not its Parcel size. If serialization fails, it prints the stack trace and returns
     * 0.
     */
    @Override
    public int getSizeOfContent() {
        try {
            // Convert object to bytes to determine the total size of the content
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);

            return baos.toByteArray().length;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    @Override
    public String getUrl() {
        return null;
    }


    @Override
    public boolean hasContent() {
        return false;
    }


    @Override
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(id);
        hcb.append(name);
        hcb.append(target);
        hcb.append(startPage);
        return hcb.toHashCode();
    }


    @Override
    public boolean isBookmarked() {
        return false;
    }


    @Override
    public boolean isDownloaded() {
        return false;
    }


    @Override
    public boolean isEncrypted() {
        return false;
    }


    @Override
    public boolean isFromCache() {
        return false;
    }


    @Override
    public boolean isFromZip() {
        return false;
    }


    /**
     * The Parcel constructor below reads the fields back in this same order: id, name, target,
     * startPage.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(target);
        dest.writeInt(startPage);
    }


    public ReaderSection(Parcel in) {
        id = in.readString();
        name = in.readString();
        target = in.readString();
        startPage = in.readInt();
    }


    /**
     * Android uses this creator to rebuild sections from a Parcel.
     */
    public static final Creator<ReaderSection> CREATOR = new Creator<ReaderSection>() {
        @Override
        public ReaderSection createFromParcel(Parcel in) {
            return new ReaderSection(in);
        }


        @Override
        public ReaderSection[] newArray(int size) {
            return new ReaderSection[size];
        }
    };
}

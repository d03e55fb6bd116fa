/*
 * Holds the minimal identity of an article, its GUID and section name, as a Room entity keyed on
 * the GUID, with Parcel and Java serialization support. Equality and hash code are built from the
 * same two fields, which keeps them consistent in hash-based collections. TemplateArticle extends
 * this class and reuses its Parcel layout.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public class TemplateArticleStub implements Serializable, Parcelable {
    /**
     * Room requires a non-null primary key, so the GUID must be set before a stub is stored.
     */
    @NonNull
    @PrimaryKey
    protected String articleGuid;
    protected String sectionName;

    public TemplateArticleStub() {}

    @Override
    public int describeContents() {
        // Returns 0, since the stub holds no file descriptors. Any non-zero value is taken as the
        // file-descriptor flag by Parcelable users.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Comparing exact classes means a TemplateArticle never equals a plain stub, even when the
        // section name and GUID are the same.
        if (o == null || getClass() != o.getClass())
            return false;

        TemplateArticleStub other = (TemplateArticleStub) o;
        final EqualsBuilder builder = new EqualsBuilder();
        // Two nulls in the same field count as equal, so two stubs with no section and the same
        // GUID are equal.
        builder.append(this.sectionName, other.sectionName);
        builder.append(this.articleGuid, other.articleGuid);
        return builder.isEquals();
    }

    @NonNull
    public String getArticleGuid() {
        return articleGuid;
    }

    public String getSectionName() {
        return sectionName;
    }


    @Override
    public int hashCode() {
        final HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.sectionName);
        builder.append(this.articleGuid);
        return builder.toHashCode();
    }

    public void setArticleGuid(@NonNull final String pArticleGuid) {
        articleGuid = pArticleGuid;
    }

    public void setSectionName(final String pSectionName) {
        sectionName = pSectionName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The section name is written before the GUID, and the Parcel constructor reads them in
        // that order.
        dest.writeString(this.sectionName);
        dest.writeString(this.articleGuid);
    }

    public TemplateArticleStub(Parcel in) {
        this.sectionName = in.readString();
        this.articleGuid = in.readString();
    }

    public static final Creator<TemplateArticleStub> CREATOR = new Creator<TemplateArticleStub>() {
        @Override
        public TemplateArticleStub createFromParcel(Parcel source) {
            return new TemplateArticleStub(source);
        }

        @Override
        public TemplateArticleStub[] newArray(int size) {
            return new TemplateArticleStub[size];
        }
    };
}

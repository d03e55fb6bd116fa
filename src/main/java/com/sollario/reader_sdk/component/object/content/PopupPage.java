/*
 * Extends a reader page with three optional strings: a custom unique id, an author and a custom
 * article id. addContent merges these from another popup page before passing the content to the
 * parent. equals and hashCode use them on top of the parent's result. Parcelling appends them
 * after the parent's fields in a fixed order that the Parcel constructor reads back.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public class PopupPage extends ReaderPage {

    @ColumnInfo
    private String mCustomUniqueId;

    @ColumnInfo
    private String mAuthor;

    @ColumnInfo
    private String mCustomArticleId;

    public PopupPage() {
    }

    /**
     * Copies the parent state through its copy constructor, then the three extra strings.
     */
    public PopupPage(PopupPage instance) {
        super(instance);
        mCustomUniqueId = instance.getCustomUniqueId();
        mAuthor = instance.getAuthor();
        mCustomArticleId = instance.getCustomArticleId();
    }

    /**
     * Reads the three strings in the order writeToParcel writes them.
     */
    public PopupPage(Parcel pIn) {
        super(pIn);
        mCustomUniqueId = pIn.readString();
        mAuthor = pIn.readString();
        mCustomArticleId = pIn.readString();
    }

    public static final Parcelable.Creator<PopupPage> CREATOR = new Parcelable.Creator<PopupPage>() {
        @Override
        public PopupPage createFromParcel(Parcel in) {
            return new PopupPage(in);
        }

        @Override
        public PopupPage[] newArray(int size) {
            return new PopupPage[size];
        }
    };

    /**
     * Takes only values that are non-empty and differ from the current ones, so an empty or null
     * field in the incoming page never wipes a value already set. The parent's addContent decides
     * the return value.
     */
    @Override
    public boolean addContent(IContent content) {
        if(content instanceof PopupPage) {
            PopupPage pp = (PopupPage) content;
            String customUniqueId = pp.getCustomUniqueId();
            if (!TextUtils.isEmpty(customUniqueId) &&
                    !customUniqueId.equals(getCustomUniqueId())) {
                setCustomUniqueId(customUniqueId);
            }
            String author = pp.getAuthor();
            if (!TextUtils.isEmpty(author) &&
                    !author.equals(getAuthor())) {
                setAuthor(author);
            }
            String customArticleId = pp.getCustomArticleId();
            if (!TextUtils.isEmpty(customArticleId) &&
                    !customArticleId.equals(getCustomArticleId())) {
                setCustomArticleId(customArticleId);
            }
        }

        return super.addContent(content);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass is never equal to a plain
        // PopupPage.
        if (o == null || getClass() != o.getClass()) return false;

        PopupPage that = (PopupPage) o;

        return new EqualsBuilder()
                .appendSuper(super.equals(o))
                .append(mCustomUniqueId, that.mCustomUniqueId)
                .append(mAuthor, that.mAuthor)
                .append(mCustomArticleId, that.mCustomArticleId)
                .isEquals();
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getCustomArticleId() {
        return mCustomArticleId;
    }

    public String getCustomUniqueId() {
        return mCustomUniqueId;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal pages get equal hashes.
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(mCustomUniqueId)
                .append(mAuthor)
                .append(mCustomArticleId)
                .toHashCode();
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public void setCustomArticleId(String customArticleId) {
        this.mCustomArticleId = customArticleId;
    }

    public void setCustomUniqueId(String customUniqueId) {
        this.mCustomUniqueId = customUniqueId;
    }

    @Override
    public void writeToParcel(Parcel pDest, int flags) {
        super.writeToParcel(pDest, flags);
        pDest.writeString(mCustomUniqueId);
        pDest.writeString(mAuthor);
        pDest.writeString(mCustomArticleId);
    }
}

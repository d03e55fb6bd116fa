/*
 * Represents a search hit: a page number and a text snippet on top of the BaseContent fields.
 * Equality and hashing combine the BaseContent result with these two fields, and the Parcel form
 * appends them after the BaseContent data in the same order that the Parcel constructor reads
 * them.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SearchResult extends BaseContent implements Parcelable {

    private int mPageNum;
    private String mText;


    public SearchResult() {
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        SearchResult that = (SearchResult) obj;

        EqualsBuilder equal = new EqualsBuilder();
        // Because of appendSuper, two results with the same page and text are still unequal if
        // their inherited BaseContent fields differ.
        equal.appendSuper(super.equals(obj));
        equal.append(mPageNum, that.mPageNum);
        equal.append(mText, that.mText);

        return equal.isEquals();
    }


    public int getPageNum() {
        return mPageNum;
    }


    /**
     * A search result reports no parent.
     */
    @Override
    public String getParentId() {
        return null;
    }


    public String getText() {
        return mText;
    }


    @Override
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        // This mirrors equals, so objects that are equal also produce equal hashes.
        hcb.appendSuper(super.hashCode());
        hcb.append(mPageNum);
        hcb.append(mText);
        return hcb.toHashCode();
    }


    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }


    public void setText(String text) {
        mText = text;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mPageNum);
        dest.writeString(mText);
    }


    /**
     * Reads the page number before the text, matching writeToParcel.
     */
    public SearchResult(Parcel in) {
        super(in);
        mPageNum = in.readInt();
        mText = in.readString();
    }


    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }


        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}

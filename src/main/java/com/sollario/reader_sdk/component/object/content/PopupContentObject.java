/*
 * Holds a popup article as a Feed subclass that can be parcelled: author, body, headline, image,
 * share link and the number of the page it belongs to. Equality and hashing are keyed on the id,
 * with the inherited versions as fallback. Its content comes from the body and its parent id from
 * the page number. Its parcel fields follow the parent's in a fixed order that the Parcel
 * constructor reads back.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;

import java.util.Objects;

public class PopupContentObject extends Feed{

    @Ignore
    private static final String TAG = "PopupContentObject";

    private String mAuthor;

    private String mBody;

    private String mHeadline;

    private int mParentPage;

    private String mShareLink;

    private String mImageUrl;

    public PopupContentObject() {
        super();
    }

    /**
     * Returns 0, as this object holds no special content such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        try {
            if (obj instanceof PopupContentObject) {
                PopupContentObject gp = (PopupContentObject) obj;
                String contentA = gp.getBody();
                String idA = gp.getId();

                // Both sides of this comparison start with the other object's body, so it reduces
                // to comparing ids. For example, body "x" with ids "a" and "a" gives "xa" equals
                // "xa". Only the other object's body and id must be non-empty; this object's body
                // is not checked. Every other case falls back to Feed's equals.
                if (!TextUtils.isEmpty(contentA) &&
                        !TextUtils.isEmpty(idA) &&
                        (contentA + idA).equals(contentA + this.mId)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
        return super.equals(obj);
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getBody() {
        return mBody;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public String getParentId() {
        // Turns the page number into text, so 12 becomes "12", and an unset page gives "0".
        return String.valueOf(getParentPage());
    }

    public int getParentPage() {
        return mParentPage;
    }

    public String getShareLink() {
        return mShareLink;
    }

    /**
     * Hashes the id alone, matching equals, so objects equal by id share a hash whatever their bodies.
     */
    @Override
    public int hashCode() {
        try {
            String gpID = this.mId;
            // A null id falls back to the inherited hash.
            if (gpID != null) {
                return Objects.hash(gpID);
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
        return super.hashCode();
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public void setHeadline(String headline) {
        this.mHeadline = headline;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setParentPage(int parentPage) {
        this.mParentPage = parentPage;
    }

    public void setShareLink(String shareLink) {
        this.mShareLink = shareLink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, and the order below must match the Parcel constructor
        // field for field.
        super.writeToParcel(dest, flags);
        dest.writeString(mAuthor);
        dest.writeString(mBody);
        dest.writeString(mHeadline);
        dest.writeInt(mParentPage);
        dest.writeString(mShareLink);
        dest.writeString(mImageUrl);
    }

    public PopupContentObject(Parcel in) {
        super(in);
        mAuthor = in.readString();
        mBody = in.readString();
        mHeadline = in.readString();
        mParentPage = in.readInt();
        mShareLink = in.readString();
        mImageUrl = in.readString();
    }

    public static final Parcelable.Creator<PopupContentObject> CREATOR = new Parcelable.Creator<PopupContentObject>() {
        @Override
        public PopupContentObject createFromParcel(Parcel source) {
            return new PopupContentObject(source);
        }

        @Override
        public PopupContentObject[] newArray(int size) {
            return new PopupContentObject[size];
        }
    };

    @Override
    public String getContent() {
        // Returns the body, so the popup's content and its body are one value.
        return getBody();
    }
}

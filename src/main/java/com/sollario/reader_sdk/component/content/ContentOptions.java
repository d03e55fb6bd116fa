/*
 * Carries the settings for loading one piece of reader content: the activity and fragment classes
 * to show it in, the page to open, cache and download behaviour, and HTTP request details. The
 * public no-argument and ImageOptions constructors take their defaults from init, which reads the
 * activity and fragment classes from the ReaderManagerInstance singleton, so that singleton must
 * be ready before either is used. Instances are copied by clone or the copy constructor and
 * compared by value through equals and hashCode. They also travel through Android Parcels, where
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 * Failures inside the copy and parcel try blocks are wrapped in a ContentException and passed to
 * ReaderManager.reportError instead of being thrown.
 */
package com.sollario.reader_sdk.component.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.Ignore;

import com.android.volley.Request;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ContentOptions implements Parcelable {

    /**
     * Parcelled by its name() and restored with valueOf, so renaming a constant breaks reading
     * parcels written with the old name; init selects FIRST_ONLY.
     */
    public enum DownloadOption {
        FIRST_ONLY,
        FULL_DOWNLOAD,
        NEXT_DOWNLOAD,
        DATE_DOWNLOAD
    }

    /**
     * Both classes are parcelled as canonical names, or as NULL_CLASS when null, and are loaded
     * back with Class.forName.
     */
    public Class activityClass;
    public Class fragmentClass;

    public boolean addToBackStack;
    public int layoutId;

    public String uniqueId;
    public int pageNum;
    public String pageId;
    public String pageType;

    /**
     * These are boxed so that null can be a third state, which the parcel code keeps by writing
     * the byte 2.
     */
    public Boolean bookmarked;
    public Boolean downloaded;
    public String additionalUrl;
    /**
     * init overwrites this with "prefer_cache", and the copy and Parcel constructors overwrite it
     * from their source, so "prefer_network" remains only after the copy constructor is given
     * null.
     */
    public String cacheStrategy = "prefer_network";
    public boolean progressDownload;
    public boolean shouldSaveRecord;
    public boolean shouldWriteFile;
    public int timeout;

    public String requestedPath;

    public DownloadOption downloadOption;
    public boolean forceMove;
    public boolean wasLoadedFromReader;
    public String date;

    /**
     * These initializers also remain in place when the copy constructor is given null, because
     * that path does not call init.
     */
    public int count = -1;
    public long lastModified = 0;
    public long ttlOverride = 0;

    public String downloadTitle;
    public String downloadDescription;
    public String apiKey;
    /**
     * Holds one of Volley's Request.Method int constants; init sets GET.
     */
    public int httpRequestMethod;
    public boolean isRenewal;

    public String postBody;

    /**
     * Written in place of a class name when the class is null; the Parcel constructor compares
     * against it ignoring case and then leaves the field null.
     */
    private static final String NULL_CLASS = "[nullClass]";

    @Ignore
    private static final String TAG = ContentOptions.class.getSimpleName();

    /**
     * Sets requestedPath before init, since init does not assign it.
     */
    public ContentOptions() {
        requestedPath = "";
        init();
    }

    /**
     * Takes only requestedPath from the image options and leaves every other field at init's
     * defaults; a null argument throws NullPointerException on the field read.
     */
    public ContentOptions(ImageOptions imageOptions){
        this.requestedPath = imageOptions.requestedPath;
        init();
    }

    /**
     * Gives every field except requestedPath its starting value, for example pageNum and layoutId
     * -1, pageType "normal", and FIRST_ONLY with GET.
     */
    private void init(){
        activityClass = ReaderManagerInstance.getInstance().getClassManager().getReaderActivityClass();
        fragmentClass = ReaderManagerInstance.getInstance().getClassManager().getReaderClass();
        addToBackStack = true;
        layoutId = -1;
        uniqueId = "";
        pageNum = -1;
        pageId = "";
        pageType = "normal";
        bookmarked = null;
        downloaded = null;
        additionalUrl = "";
        cacheStrategy = "prefer_cache";
        progressDownload = false;
        shouldSaveRecord = true;
        shouldWriteFile = true;
        timeout = 3000;
        forceMove = false;
        wasLoadedFromReader = false;
        date = "";
        count = -1;
        downloadTitle = null;
        downloadDescription = null;
        apiKey = "";
        downloadOption = DownloadOption.FIRST_ONLY;
        httpRequestMethod = Request.Method.GET;
        isRenewal = false;
        lastModified = 0;
        ttlOverride = 0;
        postBody = null;
    }

    /**
     * Builds the copy through the public constructor, which runs init and the singleton lookup,
     * then overwrites every instance field. The copy is shallow: references such as the Class and
     * String fields are shared with this object, not duplicated.
     */
    @Override
    public Object clone() {
        ContentOptions contentOptions = new ContentOptions();

        contentOptions.activityClass = activityClass;
        contentOptions.fragmentClass = fragmentClass;
        contentOptions.addToBackStack = addToBackStack;
        contentOptions.layoutId = layoutId;
        contentOptions.pageNum = pageNum;
        contentOptions.uniqueId = uniqueId;
        contentOptions.pageId = pageId;
        contentOptions.pageType = pageType;
        contentOptions.bookmarked = bookmarked;
        contentOptions.downloaded = downloaded;
        contentOptions.additionalUrl = additionalUrl;
        contentOptions.cacheStrategy = cacheStrategy;
        contentOptions.progressDownload = progressDownload;
        contentOptions.shouldSaveRecord = shouldSaveRecord;
        contentOptions.shouldWriteFile = shouldWriteFile;
        contentOptions.timeout = timeout;
        contentOptions.requestedPath = requestedPath;
        contentOptions.forceMove = forceMove;
        contentOptions.wasLoadedFromReader = wasLoadedFromReader;
        contentOptions.date = date;
        contentOptions.count = count;
        contentOptions.downloadTitle = downloadTitle;
        contentOptions.downloadDescription = downloadDescription;
        contentOptions.apiKey = apiKey;
        contentOptions.downloadOption = downloadOption;
        contentOptions.httpRequestMethod = httpRequestMethod;
        contentOptions.isRenewal = isRenewal;
        contentOptions.lastModified = lastModified;
        contentOptions.ttlOverride = ttlOverride;
        contentOptions.postBody = postBody;

        return contentOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ContentOptions that = (ContentOptions) obj;

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(activityClass, that.activityClass);
        builder.append(fragmentClass, that.fragmentClass);
        builder.append(addToBackStack, that.addToBackStack);
        builder.append(layoutId, that.layoutId);
        builder.append(uniqueId, that.uniqueId);
        builder.append(pageNum, that.pageNum);
        builder.append(pageId, that.pageId);
        builder.append(pageType, that.pageType);
        builder.append(bookmarked, that.bookmarked);
        builder.append(downloaded, that.downloaded);
        builder.append(additionalUrl, that.additionalUrl);
        builder.append(cacheStrategy, that.cacheStrategy);
        builder.append(progressDownload, that.progressDownload);
        builder.append(shouldSaveRecord, that.shouldSaveRecord);
        builder.append(shouldWriteFile, that.shouldWriteFile);
        builder.append(timeout, that.timeout);
        builder.append(requestedPath, that.requestedPath);
        builder.append(forceMove, that.forceMove);
        builder.append(wasLoadedFromReader, that.wasLoadedFromReader);
        builder.append(date, that.date);
        builder.append(count, that.count);
        builder.append(downloadTitle, that.downloadTitle);
        builder.append(downloadDescription, that.downloadDescription);
        builder.append(apiKey, that.apiKey);
        builder.append(downloadOption, that.downloadOption);
        builder.append(httpRequestMethod, that.httpRequestMethod);
        builder.append(isRenewal, that.isRenewal);
        builder.append(lastModified, that.lastModified);
        builder.append(ttlOverride, that.ttlOverride);
        builder.append(postBody, that.postBody);

        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(activityClass);
        builder.append(fragmentClass);
        builder.append(addToBackStack);
        builder.append(layoutId);
        builder.append(uniqueId);
        builder.append(pageNum);
        builder.append(pageId);
        builder.append(pageType);
        builder.append(bookmarked);
        builder.append(downloaded);
        builder.append(additionalUrl);
        builder.append(cacheStrategy);
        builder.append(progressDownload);
        builder.append(shouldSaveRecord);
        builder.append(shouldWriteFile);
        builder.append(timeout);
        builder.append(requestedPath);
        builder.append(forceMove);
        builder.append(wasLoadedFromReader);
        builder.append(date);
        builder.append(count);
        builder.append(downloadTitle);
        builder.append(downloadDescription);
        builder.append(apiKey);
        builder.append(downloadOption);
        builder.append(httpRequestMethod);
        builder.append(isRenewal);
        builder.append(lastModified);
        builder.append(ttlOverride);
        builder.append(postBody);
        return builder.toHashCode();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        try {
            if (activityClass != null) {
                out.writeString(activityClass.getCanonicalName());
            } else {
                out.writeString(NULL_CLASS);
            }
            if (fragmentClass != null) {
                out.writeString(fragmentClass.getCanonicalName());
            } else {
                out.writeString(NULL_CLASS);
            }
            // Plain booleans go out as a byte, 1 for true and 0 for false.
            out.writeByte((byte)(addToBackStack ? 1 : 0));
            out.writeInt(layoutId);
            out.writeString(uniqueId);
            out.writeInt(pageNum);
            out.writeString(pageId);
            out.writeString(pageType);

            // 2 marks a null Boolean
            if (bookmarked == null) {
                out.writeByte((byte) (2));
            } else {
                out.writeByte((byte) (bookmarked ? 1 : 0));
            }

            if (downloaded == null) {
                out.writeByte((byte) (2));
            } else {
                out.writeByte((byte) (downloaded ? 1 : 0));
            }

            out.writeString(additionalUrl);
            out.writeString(cacheStrategy);
            out.writeByte((byte)(progressDownload ? 1 : 0));
            out.writeByte((byte)(shouldSaveRecord ? 1 : 0));
            out.writeByte((byte)(shouldWriteFile ? 1 : 0));
            out.writeInt(timeout);
            out.writeString(requestedPath);
            out.writeByte((byte)(forceMove ? 1 : 0));
            out.writeByte((byte)(wasLoadedFromReader ? 1 : 0));
            out.writeString(date);
            out.writeInt(count);
            out.writeString(downloadTitle);
            out.writeString(downloadDescription);
            // Strings written here may be null; Parcel.writeString accepts null and readString
            // returns it.
            out.writeString(apiKey);

            // A null downloadOption is written as a null string so the reader always finds this
            // slot.
            if (downloadOption != null) {
                out.writeString(downloadOption.name());
            } else {
                out.writeString(null);
            }

            out.writeInt(httpRequestMethod);
            out.writeByte((byte)(isRenewal ? 1 : 0));

            out.writeLong(lastModified);
            out.writeLong(ttlOverride);

            out.writeString(postBody);

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Lets Android recreate instances from a Parcel by handing it to the Parcel constructor.
     */
    public static final Parcelable.Creator<ContentOptions> CREATOR = new Parcelable.Creator<ContentOptions>(){
        @Override
        public ContentOptions createFromParcel(Parcel parcel) {
            return new ContentOptions(parcel);
        }
        @Override
        public ContentOptions[] newArray(int i) {
            return new ContentOptions[i];
        }
    };

    /**
     * Copies every instance field from the source without calling init. With a null source nothing
     * is copied, and the fields keep their Java defaults and field initializers: for example
     * cacheStrategy stays "prefer_network", count stays -1, and both classes stay null.
     */
    public ContentOptions(ContentOptions contentOptions) {
        try {
            if (contentOptions != null) {
                this.activityClass = contentOptions.activityClass;
                this.fragmentClass = contentOptions.fragmentClass;
                this.addToBackStack = contentOptions.addToBackStack;
                this.layoutId = contentOptions.layoutId;
                this.pageNum = contentOptions.pageNum;
                this.uniqueId = contentOptions.uniqueId;
                this.pageId = contentOptions.pageId;
                this.pageType = contentOptions.pageType;
                this.bookmarked = contentOptions.bookmarked;
                this.downloaded = contentOptions.downloaded;
                this.additionalUrl = contentOptions.additionalUrl;
                this.cacheStrategy = contentOptions.cacheStrategy;
                this.progressDownload = contentOptions.progressDownload;
                this.shouldSaveRecord = contentOptions.shouldSaveRecord;
                this.shouldWriteFile = contentOptions.shouldWriteFile;
                this.timeout = contentOptions.timeout;
                this.requestedPath = contentOptions.requestedPath;
                this.forceMove = contentOptions.forceMove;
                this.wasLoadedFromReader = contentOptions.wasLoadedFromReader;
                this.date = contentOptions.date;
                this.count = contentOptions.count;
                this.downloadTitle = contentOptions.downloadTitle;
                this.downloadDescription = contentOptions.downloadDescription;
                this.apiKey = contentOptions.apiKey;
                this.downloadOption = contentOptions.downloadOption;
                this.httpRequestMethod = contentOptions.httpRequestMethod;
                this.isRenewal = contentOptions.isRenewal;
                this.lastModified = contentOptions.lastModified;
                this.ttlOverride = contentOptions.ttlOverride;
                this.postBody = contentOptions.postBody;
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them and does not call init.
     * Only the class lookups are inside the try block, so a later read that throws reaches the
     * caller.
     */
    public ContentOptions(Parcel in) {
        try {
            String className = in.readString();
            // An empty name or the NULL_CLASS marker leaves the class null instead of calling
            // Class.forName.
            if (!TextUtils.isEmpty(className) && !className.equalsIgnoreCase(NULL_CLASS)) {
                activityClass = Class.forName(className);
            }
            String fragClassName = in.readString();
            if (!TextUtils.isEmpty(fragClassName) && !fragClassName.equalsIgnoreCase(NULL_CLASS)) {
                fragmentClass = Class.forName(fragClassName);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        byte addToBackByte = in.readByte();
        // writeToParcel writes this flag as 1 or 0, so a written parcel never carries 2 here.
        this.addToBackStack = addToBackByte == 2 ? null : addToBackByte != 0;

        this.layoutId = in.readInt();
        this.uniqueId = in.readString();
        this.pageNum = in.readInt();
        this.pageId = in.readString();
        this.pageType = in.readString();

        byte bookmarkedByte = in.readByte();
        // The byte 2 written for a null Boolean brings back null; for example bookmarked null goes
        // out as 2 and reads back as null, while 1 reads back as true.
        if (bookmarkedByte == 2) {
            this.bookmarked = null;
        } else {
            this.bookmarked = bookmarkedByte != 0;
        }

        byte downloadedByte = in.readByte();
        if (downloadedByte == 2) {
            this.downloaded = null;
        } else {
            this.downloaded = downloadedByte != 0;
        }

        this.additionalUrl = in.readString();
        this.cacheStrategy = in.readString();
        this.progressDownload = in.readByte() != 0;
        this.shouldSaveRecord = in.readByte() != 0;
        this.shouldWriteFile = in.readByte() != 0;
        this.timeout = in.readInt();
        this.requestedPath = in.readString();
        this.forceMove = in.readByte() != 0;
        this.wasLoadedFromReader = in.readByte() != 0;
        this.date = in.readString();
        this.count = in.readInt();
        this.downloadTitle = in.readString();
        this.downloadDescription = in.readString();
        this.apiKey = in.readString();
        // A null string, which writeToParcel writes for a null option, restores null; otherwise
        // valueOf needs the exact constant name.
        String downloadOptionName = in.readString();
        this.downloadOption = downloadOptionName != null ? ContentOptions.DownloadOption.valueOf(downloadOptionName) : null;
        this.httpRequestMethod = in.readInt();

        byte isRenewalByte = in.readByte();
        // Like addToBackStack, isRenewal is written only as 1 or 0.
        this.isRenewal = isRenewalByte == 2 ? null : isRenewalByte != 0;

        // Both long values are read back whole as 8 bytes, matching writeLong.
        this.lastModified = in.readLong();
        this.ttlOverride = in.readLong();

        this.postBody = in.readString();
    }
}

/*
 * Holds one media item as a Room entity that also acts as an IContent leaf. The item has a page
 * number, a box given as x, y, width and height, file names, edition and advert strings, style
 * strings, flags and five free params. The item moves between four forms. toString writes a JSON
 * string that fromString reads back, writeToParcel and the Parcel constructor carry it through
 * Android parcels, and getSizeOfContent measures its Java-serialized size. The url field serves as
 * id, key and display name, and the page number becomes the parent id.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONObject;

@Entity
public class MediaObject implements IContent, Parcelable, Serializable {

    /**
     * Static fields are not written by Java serialization, so getSizeOfContent does not count this
     * tag. It is only passed as the source of the ContentException raised when toString or
     * fromString fails.
     */
    @Ignore
    private static final String TAG = "MediaObject";

    /**
     * Only setUrl, fromString and the Parcel constructor fill this field. Neither constructor
     * takes it, so getId, getKey and getDisplayName return null for a freshly built object until
     * setUrl is called.
     */
    @ColumnInfo
    private String url;

    /**
     * getParentId reads this as text. The JSON form stores it under the key pnum, and a missing
     * key reads back as 0.
     */
    @ColumnInfo
    private int mPageNumber;
    /**
     * Both getContentType and getMediaType return this value. The JSON form stores it under the
     * key type.
     */
    @ColumnInfo
    private String mMediaType;
    /**
     * The four box doubles go to JSON as xpos, ypos, width and height, and equals and hashCode
     * handle them by their bit patterns.
     */
    @ColumnInfo
    private double x;
    @ColumnInfo
    private double y;
    @ColumnInfo
    private double width;
    @ColumnInfo
    private double height;
    @ColumnInfo
    private String file;
    /**
     * getFullPath joins this to file with a dot.
     */
    @ColumnInfo
    private String fileExt;
    @ColumnInfo
    private String source;
    @ColumnInfo
    private String target;
    @ColumnInfo
    private String editionGuid;
    @ColumnInfo
    private String editionName;
    @ColumnInfo
    private String pageId;
    @ColumnInfo
    private String pubName;
    @ColumnInfo
    private String advertiserName;
    @ColumnInfo
    private String advertiserID;
    @ColumnInfo
    private String advertType;
    @ColumnInfo
    private String description;
    @ColumnInfo
    private boolean isAdvert;
    @ColumnInfo
    private String tracking;
    /**
     * The JSON key is spelled bgColor, and borderColour is likewise stored as borderColor, so
     * renaming either key breaks strings already stored.
     */
    @ColumnInfo
    private String bgColour;
    @ColumnInfo
    private String bgAlpha;
    @ColumnInfo
    private String borderColour;
    @ColumnInfo
    private String borderAlpha;
    @ColumnInfo
    private boolean border;
    @ColumnInfo
    private boolean downloadedAsync;
    /**
     * Neither constructor sets this flag. Only setReadyToRender, fromString or a parcel fill it.
     */
    @ColumnInfo
    private boolean readyToRender;
    @ColumnInfo
    private String bitmapFile;

    @ColumnInfo
    private long mLastModified;
    /**
     * param1 to param5 are opaque strings that every form carries without looking at them.
     */
    @ColumnInfo
    private String param1;
    @ColumnInfo
    private String param2;
    @ColumnInfo
    private String param3;
    @ColumnInfo
    private String param4;
    @ColumnInfo
    private String param5;
    @ColumnInfo
    private boolean autoplay;
    /**
     * fromString never fills this field, so a JSON round trip returns it as null while a parcel
     * round trip keeps it.
     */
    @ColumnInfo
    private Action mAction;
    @ColumnInfo
    private boolean isBlank;

    /**
     * The constants are static, so callers read them as MediaObject.MediaTypes.TYPE_VIDEO and so
     * on without creating any instance.
     */
    public class MediaTypes {
        @Ignore
        public static final String TYPE_VIDEO = "VIDEO";
        @Ignore
        public static final String TYPE_OLINK = "OLINK";
        @Ignore
        public static final String TYPE_LINK = "LINK";
        @Ignore
        public static final String TYPE_ARTICLE = "ARTICLE";
        @Ignore
        public static final String TYPE_AUDIO = "AUDIO";
        @Ignore
        public static final String TYPE_IMAGE = "IMAGE";
        @Ignore
        public static final String TYPE_0VIDEO = "OVIDEO";
        @Ignore
        public static final String TYPE_VIDEO_CLOSE = "VIDEOCLOSE";
        @Ignore
        public static final String TYPE_VIMEO = "VIMEO";
        @Ignore
        public static final String TYPE_BRIGHTCOVE = "BRIGHTCOVE";
        @Ignore
        public static final String TYPE_GALLERY = "OGALLERY";
    }

    /**
     * Room and fromString use this constructor; fromString then assigns the fields directly, and
     * every field starts at its Java default of null, 0 or false.
     */
    public MediaObject () {

    }

    /**
     * Copies each argument into the field of the same meaning. url, page number, bitmapFile,
     * readyToRender and mAction are not parameters and keep their defaults until they are set.
     */
    public MediaObject (String mediaType, double x, double y, double width, double height, String file, String fileExt, String source, String target, String editionGuid, String editionName, String pageId, String pubName, String advertiserName, String advertiserID, String advertType, String description, boolean isAdvert, String tracking, String bgColour, String bgAlpha, String borderColour, String borderAlpha, boolean border, boolean downloadedAsync, long lastModified, String param1, String param2, String param3, String param4, String param5, boolean autoplay, boolean isBlank) {
        this.mMediaType = mediaType;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.file = file;
        this.fileExt = fileExt;
        this.source = source;
        this.target = target;
        this.editionGuid = editionGuid;
        this.editionName = editionName;
        this.pageId = pageId;
        this.pubName = pubName;
        this.advertiserName = advertiserName;
        this.advertiserID = advertiserID;
        this.advertType = advertType;
        this.description = description;
        this.isAdvert = isAdvert;
        this.tracking = tracking;
        this.bgColour = bgColour;
        this.bgAlpha = bgAlpha;
        this.borderColour = borderColour;
        this.borderAlpha = borderAlpha;
        this.border = border;
        this.downloadedAsync = downloadedAsync;
        this.mLastModified = lastModified;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.autoplay = autoplay;
        this.isBlank = isBlank;
    }

    @Override
    public String getContentType() {
        return mMediaType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDisplayName() {
        return url;
    }

    @Override
    public String getPageType() {
        return null;
    }

    @Override
    public String getId() {
        return url;
    }

    /**
     * A media object is a leaf: it reports no child content, and addContent refuses every item
     * without storing it.
     */
    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public boolean addContent(IContent content) {
        return false;
    }

    @Override
    public String getFileName() {
        return file;
    }

    /**
     * Plain string join: file page3 with fileExt mp4 gives page3.mp4. A null part appears as the
     * text null, and after fromString a missing extension is an empty string, which gives page3.
     */
    @Override
    public String getFullPath() {
        return file + "." + fileExt;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    /**
     * Derived from the page number each call: page 12 gives "12", and an unset page gives "0".
     */
    @Override
    public String getParentId() {
        return String.valueOf(getPageNumber());
    }

    /**
     * Measures the object by writing it with Java serialization into an in-memory buffer and
     * counting the bytes collected, so the result is the size of the serialized form, not of any
     * media file. Any failure, such as a field holding an object that cannot be serialized, is
     * printed and 0 is returned, so 0 can also mean the size could not be measured. Each call
     * serializes the whole object again.
     */
    @Override
    public int getSizeOfContent() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(this);
            byte[] objectByteStream = bos.toByteArray();
            return objectByteStream.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * These flags are fixed answers that the fields never change; for example downloadedAsync does
     * not make isDownloaded true.
     */
    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public boolean isFromZip() {
        return false;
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
    public String getKey() {
        return url;
    }

    @Override
    public long getLastModified() {
        return mLastModified;
    }

    @Override
    public boolean isFromCache() {
        return false;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public String getParam4() {
        return param4;
    }

    public String getParam5() {
        return param5;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    /**
     * Writes the object as JSON for fromString. The mAction field is left out. The
     * description is written twice, under "desc" and "description". The isBlank field is
     * written for fromString to read. The five optional style strings are only added
     * when they are non-null.
     */
    @Override
    public String toString() {
        // Android's JSONObject.put removes the key when the value is null, so any null field is
        // simply absent from the output, not only the five guarded below.
        JSONObject object = new JSONObject();
        try {
            object.put("readyToRender", readyToRender);
            object.put("bitmapFile", bitmapFile);
            object.put("url", url);
            object.put("pnum", mPageNumber);
            object.put("type", mMediaType);
            // put with a double throws JSONException for NaN or infinity. If x is NaN, for
            // example, the catch reports it and the returned string holds only readyToRender,
            // bitmapFile, url, pnum and type.
            object.put("xpos", x);
            object.put("ypos", y);
            object.put("width", width);
            object.put("height", height);
            object.put("file", file);
            object.put("fileExt", fileExt);
            object.put("source", source);
            object.put("target", target);
            object.put("desc", description);
            object.put("eid", editionGuid);
            object.put("eName", editionName);
            object.put("pid", pageId);
            object.put("pubName", pubName);
            object.put("advertiserName", advertiserName);
            object.put("advertiserID", advertiserID);
            object.put("advertType", advertType);
            object.put("isAdvert", isAdvert);
            if (tracking != null) {
                object.put("tracking", tracking);
            }
            if (bgColour != null) {
                object.put("bgColor", bgColour);
            }
            if (bgAlpha != null) {
                object.put("bgAlpha", bgAlpha);
            }
            if (borderColour != null) {
                object.put("borderColor", borderColour);
            }
            if (borderAlpha != null) {
                object.put("borderAlpha", borderAlpha);
            }
            object.put("border", border);
            object.put("downloadedAsync", downloadedAsync);
            object.put("lastModified", mLastModified);
            object.put("param1", param1);
            object.put("param2", param2);
            object.put("param3", param3);
            object.put("param4", param4);
            object.put("param5", param5);
            object.put("autoplay", autoplay);
            object.put("description", description);
            object.put("isBlank", isBlank);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return object.toString();
    }

    /**
     * Reverses toString key by key. Absent keys fall back to org.json defaults: false, 0, and the
     * empty string for optString without a default. A null string field written by toString
     * therefore comes back as "", except url, which is read with a null default.
     */
    public static MediaObject fromString(String jsonString) {
        MediaObject mediaObject = new MediaObject();
        try {
            JSONObject object = new JSONObject(jsonString);
            mediaObject.readyToRender = object.optBoolean("readyToRender");
            mediaObject.bitmapFile = object.optString("bitmapFile");
            mediaObject.url = object.optString("url", null);
            mediaObject.mPageNumber = object.optInt("pnum");
            mediaObject.mMediaType = object.optString("type");
            // optDouble keeps the fractions of the doubles that toString wrote, so 12.7 stays 12.7.
            mediaObject.x = object.optDouble("xpos", 0);
            mediaObject.y = object.optDouble("ypos", 0);
            mediaObject.width = object.optDouble("width", 0);
            mediaObject.height = object.optDouble("height", 0);
            mediaObject.file = object.optString("file");
            mediaObject.fileExt = object.optString("fileExt");
            mediaObject.source = object.optString("source");
            mediaObject.target = object.optString("target");
            // description is assigned twice, first from desc and later from description, so the
            // later key decides: desc "a" with description "b" yields "b", and desc alone yields
            // "".
            mediaObject.description = object.optString("desc");
            mediaObject.editionGuid = object.optString("eid");
            mediaObject.editionName = object.optString("eName");
            mediaObject.pageId = object.optString("pid");
            mediaObject.pubName = object.optString("pubName");
            mediaObject.advertiserName = object.optString("advertiserName");
            mediaObject.advertiserID = object.optString("advertiserID");
            mediaObject.advertType = object.optString("advertType");
            mediaObject.isAdvert = object.optBoolean("isAdvert");
            // toString leaves out tracking and the four style strings when they are null, and
            // these reads turn the missing keys into "", so null becomes an empty string after a
            // round trip.
            mediaObject.tracking = object.optString("tracking");
            mediaObject.bgAlpha = object.optString("bgAlpha");
            mediaObject.bgColour = object.optString("bgColor");
            mediaObject.borderAlpha = object.optString("borderAlpha");
            mediaObject.borderColour = object.optString("borderColor");
            mediaObject.border = object.optBoolean("border");
            mediaObject.downloadedAsync = object.optBoolean("downloadedAsync");
            mediaObject.mLastModified = object.optLong("lastModified");
            mediaObject.param1 = object.optString("param1");
            mediaObject.param2 = object.optString("param2");
            mediaObject.param3 = object.optString("param3");
            mediaObject.param4 = object.optString("param4");
            mediaObject.param5 = object.optString("param5");
            mediaObject.autoplay = object.optBoolean("autoplay");
            mediaObject.description = object.optString("description");
            mediaObject.isBlank = object.optBoolean("isBlank");
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
            return null;
        }
        return mediaObject;
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor read for read, including mAction sitting
     * between y and width. Reordering either side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMediaType);
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
        // writeParcelable stores the class name before the contents, or a null marker when mAction
        // is null. The constructor's readParcelable undoes either case.
        dest.writeParcelable(this.mAction, flags);
        dest.writeDouble(this.width);
        dest.writeDouble(this.height);
        dest.writeString(this.file);
        dest.writeString(this.fileExt);
        dest.writeString(this.source);
        dest.writeString(this.target);
        dest.writeString(this.editionGuid);
        dest.writeString(this.editionName);
        dest.writeString(this.pageId);
        dest.writeString(this.pubName);
        dest.writeString(this.advertiserName);
        dest.writeString(this.advertiserID);
        dest.writeString(this.advertType);
        dest.writeString(this.description);
        // Booleans are written as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(this.isAdvert ? (byte) 1 : (byte) 0);
        dest.writeString(this.tracking);
        dest.writeString(this.bgColour);
        dest.writeString(this.bgAlpha);
        dest.writeString(this.borderColour);
        dest.writeString(this.borderAlpha);
        dest.writeByte(this.border ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloadedAsync ? (byte) 1 : (byte) 0);
        dest.writeString(this.bitmapFile);
        dest.writeLong(this.mLastModified);
        dest.writeString(this.param1);
        dest.writeString(this.param2);
        dest.writeString(this.param3);
        dest.writeString(this.param4);
        dest.writeString(this.param5);
        dest.writeByte(this.autoplay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlank ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeInt(this.mPageNumber);
        dest.writeByte(this.readyToRender ? (byte) 1 : (byte) 0);
    }

    /**
     * CREATOR calls this constructor. Each read must use the same type as its write (readByte for
     * flags, readDouble for the box, readLong for the timestamp, readInt for the page number),
     * because a Parcel stores no field names.
     */
    public MediaObject(Parcel in) {
        this.mMediaType = in.readString();
        this.x = in.readDouble();
        this.y = in.readDouble();
        // The class loader of Action is passed so the unparceling can load the concrete class
        // whose name writeParcelable stored.
        this.mAction = in.readParcelable(Action.class.getClassLoader());
        this.width = in.readDouble();
        this.height = in.readDouble();
        this.file = in.readString();
        this.fileExt = in.readString();
        this.source = in.readString();
        this.target = in.readString();
        this.editionGuid = in.readString();
        this.editionName = in.readString();
        this.pageId = in.readString();
        this.pubName = in.readString();
        this.advertiserName = in.readString();
        this.advertiserID = in.readString();
        this.advertType = in.readString();
        this.description = in.readString();
        this.isAdvert = in.readByte() != 0;
        this.tracking = in.readString();
        this.bgColour = in.readString();
        this.bgAlpha = in.readString();
        this.borderColour = in.readString();
        this.borderAlpha = in.readString();
        this.border = in.readByte() != 0;
        this.downloadedAsync = in.readByte() != 0;
        this.bitmapFile = in.readString();
        this.mLastModified = in.readLong();
        this.param1 = in.readString();
        this.param2 = in.readString();
        this.param3 = in.readString();
        this.param4 = in.readString();
        this.param5 = in.readString();
        this.autoplay = in.readByte() != 0;
        this.isBlank = in.readByte() != 0;
        this.url = in.readString();
        this.mPageNumber = in.readInt();
        this.readyToRender = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels. newArray lets it
     * build typed arrays of media objects.
     */
    public static final Parcelable.Creator<MediaObject> CREATOR = new Parcelable.Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel source) {
            return new MediaObject(source);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    /**
     * Requires the same runtime class, so a subclass instance never equals a MediaObject.
     * EqualsBuilder compares doubles by doubleToLongBits, so NaN equals NaN and 0.0 differs from
     * -0.0, and it compares strings and mAction null-safely with equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;
        MediaObject rhs = (MediaObject) o;
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.append(border, rhs.border);
        equalsBuilder.append(downloadedAsync, rhs.downloadedAsync);
        equalsBuilder.append(height, rhs.height);
        equalsBuilder.append(isAdvert, rhs.isAdvert);
        equalsBuilder.append(mPageNumber, rhs.mPageNumber);
        equalsBuilder.append(readyToRender, rhs.readyToRender);
        equalsBuilder.append(width, rhs.width);
        equalsBuilder.append(x, rhs.x);
        equalsBuilder.append(y, rhs.y);
        equalsBuilder.append(mLastModified, rhs.mLastModified);
        equalsBuilder.append(advertType, rhs.advertType);
        equalsBuilder.append(advertiserID, rhs.advertiserID);
        equalsBuilder.append(advertiserName, rhs.advertiserName);
        equalsBuilder.append(bgAlpha, rhs.bgAlpha);
        equalsBuilder.append(bgColour, rhs.bgColour);
        equalsBuilder.append(bitmapFile, rhs.bitmapFile);
        equalsBuilder.append(borderAlpha, rhs.borderAlpha);
        equalsBuilder.append(borderColour, rhs.borderColour);
        equalsBuilder.append(description, rhs.description);
        equalsBuilder.append(editionGuid, rhs.editionGuid);
        equalsBuilder.append(editionName, rhs.editionName);
        equalsBuilder.append(file, rhs.file);
        equalsBuilder.append(fileExt, rhs.fileExt);
        equalsBuilder.append(mAction, rhs.mAction);
        equalsBuilder.append(mMediaType, rhs.mMediaType);
        equalsBuilder.append(pageId, rhs.pageId);
        equalsBuilder.append(pubName, rhs.pubName);
        equalsBuilder.append(source, rhs.source);
        equalsBuilder.append(target, rhs.target);
        equalsBuilder.append(tracking, rhs.tracking);
        equalsBuilder.append(url, rhs.url);
        equalsBuilder.append(param1, rhs.param1);
        equalsBuilder.append(param2, rhs.param2);
        equalsBuilder.append(param3, rhs.param3);
        equalsBuilder.append(param4, rhs.param4);
        equalsBuilder.append(param5, rhs.param5);
        equalsBuilder.append(autoplay, rhs.autoplay);
        equalsBuilder.append(description, rhs.description);
        return equalsBuilder.isEquals();
    }

    /**
     * Appends the same set of fields as equals, in a different order, so objects that are equal
     * hash equal. A field added to one method has to be added to the other.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(advertType);
        hashCodeBuilder.append(advertiserID);
        hashCodeBuilder.append(advertiserName);
        hashCodeBuilder.append(bgAlpha);
        hashCodeBuilder.append(bgColour);
        hashCodeBuilder.append(bitmapFile);
        hashCodeBuilder.append(border);
        hashCodeBuilder.append(borderAlpha);
        hashCodeBuilder.append(borderColour);
        hashCodeBuilder.append(description);
        hashCodeBuilder.append(downloadedAsync);
        hashCodeBuilder.append(editionGuid);
        hashCodeBuilder.append(editionName);
        hashCodeBuilder.append(file);
        hashCodeBuilder.append(fileExt);
        // doubleToLongBits matches the bit-pattern comparison EqualsBuilder applies to doubles in
        // equals.
        hashCodeBuilder.append(Double.doubleToLongBits(height));
        hashCodeBuilder.append(isAdvert);
        hashCodeBuilder.append(mAction);
        hashCodeBuilder.append(mMediaType);
        hashCodeBuilder.append(mPageNumber);
        hashCodeBuilder.append(pageId);
        hashCodeBuilder.append(pubName);
        hashCodeBuilder.append(readyToRender);
        hashCodeBuilder.append(source);
        hashCodeBuilder.append(target);
        hashCodeBuilder.append(tracking);
        hashCodeBuilder.append(url);
        hashCodeBuilder.append(Double.doubleToLongBits(width));
        hashCodeBuilder.append(Double.doubleToLongBits(x));
        hashCodeBuilder.append(Double.doubleToLongBits(y));
        hashCodeBuilder.append(mLastModified);
        hashCodeBuilder.append(param1);
        hashCodeBuilder.append(param2);
        hashCodeBuilder.append(param3);
        hashCodeBuilder.append(param4);
        hashCodeBuilder.append(param5);
        hashCodeBuilder.append(autoplay);
        hashCodeBuilder.append(description);
        return hashCodeBuilder.toHashCode();
    }

    public Action getAction() {
        return mAction;
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getAdvertiserID() {
        return advertiserID;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getBgAlpha() {
        return bgAlpha;
    }

    public String getBgColour() {
        return bgColour;
    }

    public String getBitmapFile() {
        return bitmapFile;
    }

    public String getBorderAlpha() {
        return borderAlpha;
    }

    public String getBorderColour() {
        return borderColour;
    }

    /**
     * Media objects have no content directory, so callers always get null here.
     */
    @Override
    public String getContentDir() {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public String getEditionGuid() {
        return editionGuid;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getFile() {
        return file;
    }

    public String getFileExt() {
        return fileExt;
    }

    public double getHeight() {
        return height;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPubName() {
        return pubName;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getTracking() {
        return tracking;
    }

    public double getWidth() {
        return width;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * hasBorder and isBorder both read the same border flag.
     */
    public boolean hasBorder() {
        return border;
    }

    public boolean isAdvert() {
        return isAdvert;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public boolean isBorder() {
        return border;
    }

    public boolean isDownloadedAsync() {
        return downloadedAsync;
    }

    public boolean isReadyToRender() {
        return readyToRender;
    }

    public void setAction(Action action) {
        this.mAction = action;
    }

    public void setAdvert(boolean advert) {
        isAdvert = advert;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public void setAdvertiserID(String advertiserID) {
        this.advertiserID = advertiserID;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setBgAlpha(String bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setBgColour(String bgColour) {
        this.bgColour = bgColour;
    }

    public void setBitmapFile(String bitmapFile) {
        this.bitmapFile = bitmapFile;
    }

    public void setBlank(boolean blank) {
        isBlank = blank;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setBorderAlpha(String borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setBorderColour(String borderColour) {
        this.borderColour = borderColour;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadedAsync(boolean downloadedAsync) {
        this.downloadedAsync = downloadedAsync;
    }

    public void setEditionGuid(String editionGuid) {
        this.editionGuid = editionGuid;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setLastModified(long lastModified) {
        this.mLastModified = lastModified;
    }

    public void setMediaType(String mediaType) {
        this.mMediaType = mediaType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Also changes getParentId, which is derived from this value on each call.
     */
    public void setPageNumber(int pageNumber) {
        this.mPageNumber = pageNumber;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    public void setReadyToRender(boolean readyToRender) {
        this.readyToRender = readyToRender;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    /**
     * Changes the id, key and display name at once, since all three return url. It also changes
     * equals and hashCode, so an object should not be changed while it sits in a hash set or map.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}

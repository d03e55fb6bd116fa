/*
 * Describes one embedded video: its id, caption, preview image URLs, account settings, lead-asset
 * flag and crop data. Instances travel as Parcels and through Java serialization, and they count
 * as equal only when all eight fields match. addContent merges crop data from another video into
 * this one, adopting it when this one has none. Among the IContent accessors, the id and key come
 * from videoId, the URL from the full-size preview image and the display name from the caption;
 * the rest return fixed empty values.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.object.content.IContent;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TemplateVideo implements IContent, Serializable, Parcelable {

    /**
     * Field order here must mirror writeToParcel: five strings, then the lead flag as a byte where
     * any non-zero value means true, then the crops parcelable, and the small image URL last.
     */
    public TemplateVideo(Parcel in) {
        videoId = in.readString();
        videoCaption = in.readString();
        videoImageUrl = in.readString();
        videoAccountId = in.readString();
        videoAccountPolicy = in.readString();
        isLeadAsset = in.readByte() != 0;
        // Loads crops with the class loader of TemplateImageCrops so that class can be resolved
        // when unparcelling; a null written by writeParcelable comes back as null.
        crops = in.readParcelable(TemplateImageCrops.class.getClassLoader());
        videoImageUrlSmall = in.readString();
    }

    public static final Creator<TemplateVideo> CREATOR = new Creator<TemplateVideo>() {
        @Override
        public TemplateVideo createFromParcel(Parcel in) {
            return new TemplateVideo(in);
        }

        @Override
        public TemplateVideo[] newArray(int size) {
            return new TemplateVideo[size];
        }
    };

    private String videoCaption;

    private String videoId;

    private String videoImageUrl;

    private String videoImageUrlSmall;

    private String videoAccountId;

    private String videoAccountPolicy;

    /**
     * Stays false for instances built with the no-arg constructor.
     */
    private boolean isLeadAsset = false;

    private TemplateImageCrops crops;

    @Override
    public boolean addContent(IContent Video) {
        if (Video instanceof TemplateVideo) {
            TemplateVideo newVid = (TemplateVideo) Video;
            TemplateImageCrops newcrop = newVid.getCrops();
            if (newcrop != null) {
                TemplateImageCrops oldCrop = this.getCrops();
                if (oldCrop == null) {
                    this.setCrops(newcrop);
                    return true;
                }
                else {
                    return oldCrop.addContent(newcrop);
                }
            }
        }
        // Non-video input, or a video without crops, changes nothing.
        return false;
    }

    @Override
    public int getSizeOfContent() {
        // Sizes the whole object as its Java-serialized byte count; on any exception it prints the
        // trace and returns 0.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            return bos.toByteArray().length;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getUrl() {
        return videoImageUrl;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public String getKey() {
        return videoId;
    }

    @Override
    public boolean isFromCache() {
        return false;
    }

    @Override
    public boolean isFromZip() {
        return false;
    }

    @Override
    public boolean isEncrypted() {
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
    public long getLastModified() {
        return 0;
    }

    @Override
    public String getContentDir() {
        return null;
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
    public String getContentType() {
        return null;
    }

    @Override
    public String getPageType() {
        return null;
    }

    @Override
    public String getId() {
        return videoId;
    }

    @Override
    public String getDisplayName() {
        return videoCaption;
    }

    @Override
    public String getParentId() {
        return null;
    }

    public TemplateVideo() {
    }

    public String getVideoCaption() {
        return videoCaption;
    }

    public void setVideoCaption(String videoCaption) {
        this.videoCaption = videoCaption;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public String getVideoAccountId() {
        return videoAccountId;
    }

    public void setVideoAccountId(String videoAccountId) {
        this.videoAccountId = videoAccountId;
    }

    public String getVideoAccountPolicy() {
        return videoAccountPolicy;
    }

    public void setVideoAccountPolicy(String videoAccountPolicy) {
        this.videoAccountPolicy = videoAccountPolicy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TemplateVideo video = (TemplateVideo) o;

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(isLeadAsset, video.isLeadAsset);
        builder.append(videoId, video.videoId);
        builder.append(videoCaption, video.videoCaption);
        builder.append(videoImageUrl, video.videoImageUrl);
        builder.append(videoAccountId, video.videoAccountId);
        builder.append(videoAccountPolicy, video.videoAccountPolicy);
        builder.append(crops, video.crops);
        builder.append(videoImageUrlSmall, video.videoImageUrlSmall);

        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(videoId);
        builder.append(videoCaption);
        builder.append(videoImageUrl);
        builder.append(videoAccountId);
        builder.append(videoAccountPolicy);
        builder.append(isLeadAsset);
        builder.append(crops);
        builder.append(videoImageUrlSmall);
        return builder.toHashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(videoCaption);
        dest.writeString(videoImageUrl);
        dest.writeString(videoAccountId);
        dest.writeString(videoAccountPolicy);
        // The lead flag is written as one byte, 1 or 0, because the Parcel constructor reads it
        // back as true for any non-zero byte.
        dest.writeByte((byte) (isLeadAsset ? 1 : 0));
        dest.writeParcelable(crops, flags);
        dest.writeString(videoImageUrlSmall);
    }

    public boolean isLeadAsset() {
        return isLeadAsset;
    }

    public void setLeadAsset(boolean leadAsset) {
        isLeadAsset = leadAsset;
    }

    public String getVideoImageUrlSmall() {
        return videoImageUrlSmall;
    }

    public void setVideoImageUrlSmall(String videoImageUrlSmall) {
        this.videoImageUrlSmall = videoImageUrlSmall;
    }

    public TemplateImageCrops getCrops() {
        return crops;
    }

    public void setCrops(TemplateImageCrops crops) {
        this.crops = crops;
    }
}

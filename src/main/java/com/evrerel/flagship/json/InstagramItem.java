package com.evrerel.flagship.json;

/**
 * An embedded photo or video post of an article body as read from its JSON: its content type,
 * content, image and image size. MediaMapper maps it.
 */
public class InstagramItem extends BaseItem {
    /**
     * Only VIDEO is named, so contentType can hold no other content type.
     */
    public enum ContentType {
        VIDEO
    }

    private ContentType contentType;
    private Content content;
    private String imageURL;
    /**
     * Boxed sizes stay null when the JSON lacks them, rather than reading as 0.
     */
    private Integer imageWidth;
    private Integer imageHeight;

    public final ContentType getContentType() {
        return contentType;
    }

    public final Content getContent() {
        return content;
    }

    public final String getImageURL() {
        return imageURL;
    }

    public final Integer getImageWidth() {
        return imageWidth;
    }

    public final Integer getImageHeight() {
        return imageHeight;
    }
}

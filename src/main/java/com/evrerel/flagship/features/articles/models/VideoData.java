/*
 * Playable media item with its own video URL, title, image, id and source, and an autoPlay flag
 * that starts false.
 */
package com.evrerel.flagship.features.articles.models;

public class VideoData extends PlayableMediaItem{
    public String videoUrl;
    public String videoTitle;
    public boolean autoPlay = false;
    public String videoImage;
    public String videoId;
    public String source;
    @Override
    public final String toString() {
        // videoId and source are not included in this string.
        StringBuilder builder = new StringBuilder();
        builder.append("VideoData{videoUrl='").append(this.videoUrl).append("', videoTitle=").append(this.videoTitle).append(", autoPlay=").append(this.autoPlay).append(", videoImage=").append(playerUrl).append('}');
        return builder.toString();
    }
}

package com.evrerel.flagship.json;

import java.util.List;

/**
 * A Vimeo player config as Gson reads it: the playback files under request.files, as h264
 * renditions (hd, sd, mobile) and a list of progressive ones.
 */
public class VimeoMeta {
    /**
     * Gson fills the public fields directly. Any level may be null when the config lacks it.
     */
    public Request request;

    public static class Request {
        public Files files;
    }

    public static class Files {
        public H264 h264;
        public List<MetaProfile> progressive;
    }

    public static class H264 {
        public MetaProfile hd;
        public MetaProfile sd;
        public MetaProfile mobile;
    }

    public static class MetaProfile {
        public String url;
        /**
         * A primitive int, so a missing width reads as 0.
         */
        public int width;
    }
}

/*
 * Picks one playback URL from a parsed Vimeo config. The h264 hd, sd and mobile entries are tried
 * in that order, then the progressive profiles from widest to narrowest. Null is returned only
 * when the meta, its request or its files are missing, or when no candidate URL is non-null.
 */
package com.selrator.video;

import com.evrerel.flagship.json.VimeoMeta;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VimeoHandler {

    // Returns the first non-blank url; otherwise the last non-null (blank) one found
    public static String pickPlaybackUrl(final VimeoMeta meta) {
        String url = null;
        // Any missing link in meta.request.files ends at the final return of null.
        if (meta != null && meta.request != null && meta.request.files != null) {
            if (meta.request.files.h264 != null) {
                // Example: hd "  " and sd "x" returns "x"; hd "  " with sd and mobile null and no
                // progressive list returns "  ".
                if (meta.request.files.h264.hd != null && meta.request.files.h264.hd.url != null) {
                    url = meta.request.files.h264.hd.url;
                    if (!"".equals(url.trim())) {
                        return url;
                    }
                }
                if (meta.request.files.h264.sd != null && meta.request.files.h264.sd.url != null) {
                    url = meta.request.files.h264.sd.url;
                    if (!"".equals(url.trim())) {
                        return url;
                    }
                }
                if (meta.request.files.h264.mobile != null && meta.request.files.h264.mobile.url != null) {
                    url = meta.request.files.h264.mobile.url;
                    if (!"".equals(url.trim())) {
                        return url;
                    }
                }
            }
            // now progressive
            final List<VimeoMeta.MetaProfile> progressive = meta.request.files.progressive;
            if (progressive != null) {
                // Sorts the list inside the meta in place; widths 640, 1280, 960 become 1280, 960,
                // 640.
                Collections.sort(progressive, new MetaProfileComparator());
                for (VimeoMeta.MetaProfile p : progressive) {
                    // Null profiles and null URLs are skipped without replacing url.
                    if (p != null && p.url != null) {
                        url = p.url;
                        if (!"".equals(url.trim())) {
                            return url;
                        }
                    }
                }
            }
            // Here url is null or the last blank URL seen.
            return url;
        }
        return null;
    }

    public static class MetaProfileComparator implements Comparator<VimeoMeta.MetaProfile> {

        @Override
        public int compare(VimeoMeta.MetaProfile lhs, VimeoMeta.MetaProfile rhs) {
            // Positive when rhs is wider, which places wider profiles first.
            return rhs.width - lhs.width;
        }
    }
}

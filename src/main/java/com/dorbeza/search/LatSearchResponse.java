/*
 * Gson binding model for a search reply: a metadata block with the hit total and paging, plus a
 * list of items. LatSearchResultItem maps each hit onto the SearchResultItem interface and
 * flattens nested containers (headlines, description, promo image, credits) into plain strings.
 * getUrl picks a site-specific URL from the websites map using the static id read from the app
 * config, or else the canonical URL. The small holder classes are filled by Gson, which can
 * instantiate them despite their private constructors.
 */
package com.dorbeza.search;

import com.google.gson.annotations.SerializedName;
import com.dorbeza.LatApp;
import com.evrerel.flagship.content.search.SearchResultItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class LatSearchResponse {

    public Metadata metadata;
    public List<LatSearchResultItem> data;

    public static class Metadata{
        /**
         * Mapped from total_hits; the mapper passes this value to SearchResult as the total.
         */
        @SerializedName("total_hits")
        public int total;
        @SerializedName("per_page")
        public int perPage;
        public int page;
    }

    public static class LatSearchResultItem implements SearchResultItem {

        @SerializedName("canonical_url")
        private String canonicalUrl;

        @SerializedName("websites")
        private Map<String, Object> websites;

        @SerializedName("type")
        private String type;

        @SerializedName("promo_items")
        private Promo promo;

        @SerializedName("credits")
        private Credits credits;

        @SerializedName("display_date")
        private Date displayDate;

        @SerializedName("headlines")
        private BasicContainer headlines;

        @SerializedName("description")
        private BasicContainer description;

        /**
         * Always returns an empty string, never null.
         */
        @Nullable
        public String getAccessLevel() {
            return "";
        }

        @Nullable
        public String getBlurb() {
            return description != null ? description.basic : null;
        }

        /**
         * Joins author names with a comma and a space: one author gives that name, and authors A
         * and B give "A, B". Returns null when credits or by is missing or empty.
         */
        @Nullable
        public String getByLine() {
            if (credits != null && credits.by != null && credits.by.length == 1) {
                return credits.by[0].name;
            }

            if (credits != null && credits.by != null && credits.by.length > 1) {
                StringBuilder builder = new StringBuilder().append(credits.by[0].name);
                for (int i = 1; i < credits.by.length; i++) {
                    builder.append(", ").append(credits.by[i].name);
                }
                return builder.toString();
            }

            return null;
        }

        @Nullable
        @Override
        public String getContentType() {
            return this.type;
        }

        /**
         * Epoch milliseconds of display_date. When the date is absent it falls back to the current
         * time, so the result is never null.
         */
        @Nullable
        public Long getDisplayDateTime() {
            return (this.displayDate != null) ? this.displayDate.getTime() : System.currentTimeMillis();
        }

        @Nullable
        @Override
        public String getHeadline() {
            return headlines != null ? headlines.basic : null;
        }

        /**
         * Always returns an empty string, never null.
         */
        @Nullable
        public String getSystemId() {
            return "";
        }

        /**
         * URL of the promo's basic image, or null when the promo or its image is missing.
         */
        @Nullable
        @Override
        public String getThumbUrl() {
            String thumb = null;
            if (promo != null && promo.basic != null) {
                thumb = promo.basic.url;
            }
            return thumb;
        }

        @Nullable
        @Override
        public String getUrl() {

            // Prefer the site-specific URL, fall back to the canonical one
            if (websites != null && websites.size() > 0) {
                // id is the static search id from the app config, so every item is looked up under
                // the same key.
                Map<String, String> website = (Map<String, String>) websites.get(LatSearchResponse.id);
                if (website != null && website.size() > 0) {
                    String url = website.get("website_url");
                    if (url != null && !url.isEmpty()) {
                        return url;
                    }
                    // Reached when the site entry exists but its website_url is missing or empty.
                    // Like every other miss, it returns canonicalUrl, which may itself be null.
                    return canonicalUrl;
                }
                return canonicalUrl;
            }
            return canonicalUrl;
        }

        @Nullable
        public String getWebHeadline() {
            return this.getHeadline();
        }

        @Nullable
        @Override
        public String getUrl(@Nullable String siteKey) {
            return getUrl();
        }
    }

    /**
     * This holder and the ones below each carry the single nested JSON field that the item getters
     * read.
     */
    public static class Promo {
        Image basic;

        private Promo() {
        }
    }

    public static class BasicContainer {
        String basic;

        private BasicContainer() {
        }
    }

    public static class Image {
        String url;

        private Image() {
        }
    }

    public static class Credits {
        Author[] by;

        private Credits() {
        }
    }

    public static class Author {
        String name;

        private Author() {
        }
    }

    /**
     * Assigned once, when the class is first loaded, so later changes to the config's search id
     * are not seen. LatApp.instance must exist by then.
     */
    public static String id = LatApp.instance.provider.getAppConfig().getSearchId();
}

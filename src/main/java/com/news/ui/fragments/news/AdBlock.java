/*
 * Holds an ad unit id plus optional targeting data for one ad slot. Targeting is filled through
 * chained setters that log each value and return the same instance. setTags turns each tag's
 * display name into a lowercase hyphenated token through normalize. Targeting may be null when the
 * one-argument constructor is used.
 */
package com.news.ui.fragments.news;

import com.lorrebex.api.data.bs.article.Tag;
import com.lorsavan.utils.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class AdBlock {
    public static final class Targeting {
        /**
         * Possible values for page type.
         */
        @Retention(RetentionPolicy.SOURCE)
        private @interface PageType {
        }

        /**
         * Values meant for setPageType.
         */
        public static final String PAGE_TYPE_SECTION = "sectionfront";
        public static final String PAGE_TYPE_STORY = "story";

        /**
         * Public and private constants hold the same value.
         */
        public static final String SCREEN_SIZE = "small";
        private static final String SCREEN_SIZE_SMALL = "small";

        private boolean isSubscribed;
        private String pageType;
        private int position;
        private String slug;
        private List<String> tags;

        public boolean getIsSubscribed() {
            return isSubscribed;
        }

        public String getPageType() {
            return pageType;
        }

        public int getPosition() {
            return position;
        }

        public String getSlug() {
            return slug;
        }

        public List<String> getTags() {
            return tags;
        }

        public Targeting setIsSubscribed(final boolean isSubscribed) {
            Logger.d("Is subscribed flag is set to: %s", isSubscribed);
            this.isSubscribed = isSubscribed;
            return this;
        }

        public Targeting setPageType(final String pageType) {
            Logger.d("Page type set to: %s", pageType);
            this.pageType = pageType;
            return this;
        }

        public Targeting setPosition(final int position) {
            Logger.d("Positions set to: %d", position);
            this.position = position;
            return this;
        }

        public Targeting setSlug(final String slug) {
            Logger.d("Slug set to: %s", slug);
            this.slug = slug;
            return this;
        }

        public Targeting setTags(final List<Tag> tags) {
            // A fresh list replaces any earlier tags, so a null argument gives an empty list,
            // never null.
            this.tags = new ArrayList<>();

            if (tags != null)
                for (final Tag tag : tags) {
                    // Get and apply tags transformation.
                    final String transformed = normalize(tag.getDisplayName());
                    Logger.d("Added tag: %s -> %s", tag.getDisplayName(), transformed);
                    this.tags.add(transformed);
                }

            return this;
        }
    }

    /**
     * Java's \w is ASCII by default, so this removes every character that is not an ASCII letter,
     * digit, underscore or hyphen.
     */
    private static final Pattern NON_LATIN = Pattern.compile("[^\\w-]");
    private static final Pattern WHITE_SPACE = Pattern.compile("[\\s]");

    /**
     * Normalize tag value for ad targeting.
     *
     * @param value Tag to transform.
     * @return Transformed tag.
     */
    private static String normalize(final String value) {
        if (value != null) {
            // Whitespace becomes hyphens first, so trim later finds nothing to remove: " News
            // Today" becomes "-news-today".
            final String nowhitespace = WHITE_SPACE.matcher(value).replaceAll("-");
            // NFD splits accented letters into base letter plus combining mark, which NON_LATIN
            // then removes: "Café Culture" -> "Café-Culture" -> "cafe-culture".
            final String normalized = Normalizer.normalize(nowhitespace, Normalizer.Form.NFD);

            return NON_LATIN.matcher(normalized).replaceAll("")
                    .toLowerCase(Locale.ENGLISH).trim();
        } else {
            return null;
        }
    }

    private final String adUnitId;
    private final Targeting targeting;

    /**
     * Builds the block with no targeting.
     */
    public AdBlock(final String adUnitId) {
        this(adUnitId, null);
    }

    public AdBlock(final String adUnitId, final Targeting targeting) {
        this.adUnitId = adUnitId;
        this.targeting = targeting;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Targeting getTargeting() {
        return targeting;
    }
}

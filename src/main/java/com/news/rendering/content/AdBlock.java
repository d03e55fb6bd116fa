/*
 * Describes one ad slot: an ad unit id paired with a Targeting object that records the page type,
 * position, slug, subscription flag and tags for that slot. Targeting is filled through chained
 * setters, each of which logs the value it stores, and setTags turns article Tag objects into
 * normalized display-name strings. AdBlock only holds the two values and hands them back through
 * its getters.
 */
package com.news.rendering.content;

import com.lorrebex.api.data.bs.article.Tag;
import com.lorsavan.utils.Logger;
import com.news.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public final class AdBlock
{
    /**
     * Mutable and not thread-aware; each setter returns this so calls can be chained. Until set,
     * fields keep Java defaults: false, null and 0, and getTags returns null.
     */
    public static final class Targeting
    {
        public static final String PAGE_TYPE_SECTION = "sectionfront";
        public static final String PAGE_TYPE_STORY = "story";
        public static final String SCREEN_SIZE = "small";
        private static final String SCREEN_SIZE_SMALL = "small";
        private boolean isSubscribed;
        private String pageType;
        private int position;
        private String slug;
        private List<String> tags;

        /**
         * SOURCE retention means the annotation is dropped at compile time and has no runtime
         * effect on setPageType.
         */
        @Retention(RetentionPolicy.SOURCE)
        private @interface PageType { }

        public Targeting()
        {
        }

        public boolean getIsSubscribed()
        {
            return isSubscribed;
        }

        public String getPageType()
        {
            return pageType;
        }

        public int getPosition()
        {
            return position;
        }

        public String getSlug()
        {
            return slug;
        }

        public List<String> getTags()
        {
            return tags;
        }

        public Targeting setIsSubscribed(boolean isSubscribed)
        {
            Logger.d("Is subscribed flag is set to: %s", isSubscribed);
            this.isSubscribed = isSubscribed;
            return this;
        }

        public Targeting setPageType(@PageType String pageType)
        {
            Logger.d("Page type set to: %s", pageType);
            this.pageType = pageType;
            return this;
        }

        public Targeting setPosition(int position)
        {
            Logger.d("Positions set to: %d", position);
            this.position = position;
            return this;
        }

        public Targeting setSlug(String slug)
        {
            Logger.d("Slug set to: %s", slug);
            this.slug = slug;
            return this;
        }

        /**
         * Each call replaces the whole list. A null argument gives an empty list rather than null.
         * Order is kept and duplicates are not removed, so two tags that normalize to the same
         * text both appear.
         */
        public Targeting setTags(List<Tag> tags)
        {
            this.tags = new ArrayList<>();
            if (tags != null)
                for (Tag tag : tags)
                {
                    String normalizedTag = Utils.INSTANCE.normalize(tag.getDisplayName());
                    Logger.d("Added tag: %s -> %s", tag.getDisplayName(), normalizedTag);
                    this.tags.add(normalizedTag);
                }
            return this;
        }
    }

    private final String adUnitId;
    private final Targeting targeting;

    /**
     * Both references are stored as given, with no null check. Later setter calls on the same
     * Targeting are therefore seen through getTargeting.
     */
    public AdBlock(String adUnitId, Targeting targeting)
    {
        this.adUnitId = adUnitId;
        this.targeting = targeting;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    public Targeting getTargeting()
    {
        return targeting;
    }
}

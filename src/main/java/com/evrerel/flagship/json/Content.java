/*
 * JSON-mapped content record holding links, a User, two Entities sets, counts, text, dimensions,
 * and author, provider and thumbnail details. Its snake_case keys are mapped through
 * SerializedName. Counts and dimensions are stored as Float and returned as Integer by truncation,
 * passing null through. Getters cover only some of the fields, and providerName is the only one
 * with a setter.
 */
package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

public class Content {

	private String url;
	@SerializedName("contenturl")
	private String contentUrl;

	private User user;
	/**
	 * entities and extendedEntities share the Entities type but come from different JSON keys.
	 */
	private Entities entities;
	@SerializedName("extended_entities")
	private Entities extendedEntities;

	@SerializedName("id_str")
	private String idStr;

	@SerializedName("favorite_count")
	private Float favoriteCount;

	@SerializedName("retweet_count")
	private Float retweetCount;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("media_id")
	private String mediaId;
	private String text;
	private String title;
	@SerializedName("full_text")
	private String fullText;
	private Float width;
	private Float height;
	@SerializedName("author_name")
	private String authorName;
	@SerializedName("author_url")
	private String authorUrl;
	@SerializedName("author_id")
	private String authorId;
	@SerializedName("provider_name")
	private String providerName;
	@SerializedName("provider_url")
	private String providerUrl;
	@SerializedName("thumbnail_url")
	private String thumbnailUrl;
	@SerializedName("thumbnail_width")
	private Float thumbnailWidth;
	@SerializedName("thumbnail_height")
	private Float thumbnailHeight;


	public final String getCreatedAt() {
        return createdAt;
	}

	public final Entities getEntities() {
		return entities;
	}

	public final Entities getExtendedEntities() {
		return extendedEntities;
	}

	public final Integer getFavoriteCount() {
		// A missing count stays null rather than becoming 0, so callers must check it; 12.9 gives
		// 12.
		return favoriteCount == null ? null : favoriteCount.intValue();
	}

	public final Integer getHeight() {
		return height == null ? null : height.intValue();
	}

	public final String getIdStr() {
		return idStr;
	}

	public final String getProviderName() {
		return providerName;
	}

	public final Integer getRetweetCount() {
		return retweetCount == null ? null : retweetCount.intValue();
	}

	public final String getText() {
		return text;
	}

	public final String getTitle() {
		return title;
	}

	public final String getUrl() {
		return url;
	}

	public final User getUser() {
		return user;
	}

	public final Integer getWidth() {
		return width == null ? null : width.intValue();
	}

	/**
	 * Overwrites the parsed providerName; getProviderName returns the new value afterward.
	 */
	public final void setProviderName(String s) {
		providerName = s;
	}
}

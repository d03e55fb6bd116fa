/*
 * Gson fills these read-only fields from JSON; three take snake_case keys through SerializedName,
 * while name matches its key directly, and each getter just returns its field.
 */
package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

/**
 * Author of embedded social content (e.g. a post).
 */
public class User {
	@SerializedName("id_str")
	private String idStr;
	@SerializedName("profile_image_url")
	private String profileImageUrl;
	private String name;
	@SerializedName("screen_name")
	private String screenName;

	public final String getIdStr() {
		return idStr;
	}

	public final String getProfileImageUrl() {
		return profileImageUrl;
	}

	public final String getName() {
		return name;
	}

	public final String getScreenName() {
		return screenName;
	}
}

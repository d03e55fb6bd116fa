/*
 * BaseItem with mime, subtype and content strings mapped from same-named JSON keys; content and
 * subtype have getters, but mime does not.
 */
package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

public class EmbedItem extends BaseItem {
	@SerializedName("mime")
    private String mime;
    @SerializedName("subtype")
    private String subtype;
    @SerializedName("content")
    private String content;

    public final String getContent() {
        return content;
	}

	public final String getSubtype() {
		return subtype;
    }
}

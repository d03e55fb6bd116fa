/*
 * BaseItem with a long content value and a subtype string, both exposed by getters.
 */
package com.evrerel.flagship.json;

public class DateItem extends BaseItem {
    private long content;
    private String subtype;

    public final long getContent() {
        return content;
    }

	public final String getSubtype() {
		return subtype;
	}
}

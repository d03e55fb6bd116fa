/*
 * A named colour that holds one value per style string. The builder always stores DEFAULT, and
 * DARK or any other style is added by key. A lookup returns null for a style that was never added.
 */
package com.sollario.reader_sdk.component.styling;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.HashMap;

public class PSColor {

	public static class PSColorBuilder {

		private HashMap<String, Integer> map = new HashMap<>();
		private String id;

		public PSColorBuilder(@NonNull String id, @ColorInt int defaultColor) {
			this.id = id;
			addStyle(DEFAULT, defaultColor);
		}

		public PSColorBuilder addDarkStyle(@ColorInt int color) {
			return addStyle(DARK, color);
		}

		public PSColorBuilder addStyle(@NonNull String style, @ColorInt int color) {
			map.put(style, color);
			return this;
		}

		public PSColor build() {
			return new PSColor(this);
		}
	}

	public static final String DEFAULT = "default";
	public static final String DARK = "dark";
	public static final String DYNAMIC = "dynamic";

	private HashMap<String, Integer> map;
	private String id;

	public PSColor(PSColorBuilder psColorBuilder) {
		this.id = psColorBuilder.id;
		// The built colour keeps the builder's own map, so styles added to the builder after build
		// also appear here.
		this.map = psColorBuilder.map;
	}

	public void addStyle(String style, @ColorInt int color) {
		map.put(style, color);
	}

	public Integer getColor() {
		return getColor(DEFAULT);
	}

	public Integer getColorDark() {
		return getColor(DARK);
	}

	/**
	 * Returns the live map, so any change made through it alters this colour.
	 */
	public HashMap<String, Integer> getColors() {
		return map;
	}

	public String getId() {
		return id;
	}

	public Integer getColor(String style) {
		return map.get(style);
	}
}

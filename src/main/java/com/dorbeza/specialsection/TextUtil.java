/*
 * Uppercases the first character of a string and leaves the rest unchanged; DecoderString has no
 * members.
 */
package com.dorbeza.specialsection;

import android.text.TextUtils;

public class TextUtil
{
	public static class DecoderString
	{

	}

	public static String capitalize(String source)
	{
		if (!TextUtils.isEmpty(source)) {
			// toUpperCase uses the default locale; null or empty input is returned as given.
			return source.substring(0, 1).toUpperCase() + source.substring(1);
		}
		return source;
	}
}

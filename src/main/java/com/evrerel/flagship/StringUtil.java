/*
 * Declares only an empty public constructor and no other members.
 */
package com.evrerel.flagship;

public class StringUtil {

	public StringUtil() {
	}
}

/*
 * Declares no members; its static initializer runs once when the class is first loaded.
 */
package com.evrerel.android.commons.util;

public class EncryptionUtils {

	static {
		"0123456789ABCDEF".toCharArray();
	}
}

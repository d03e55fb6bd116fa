/*
 * Checked exception with only a no-argument constructor, so it carries no message or cause.
 */
package com.evrerel.android.commons.exceptions;

public class EncryptionException extends Exception {
	public EncryptionException() {
	}

}

/*
 * Holds two permission names as string constants: one platform permission and one app-specific
 * permission for receiving ADM messages.
 */
package com.news;

public final class Manifest
{
	public static final class permission
	{
		public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
		public static final String RECEIVE_ADM_MESSAGE = "com.apptivateme.next.sdut.permission.RECEIVE_ADM_MESSAGE";
	}
}

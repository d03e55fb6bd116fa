/*
 * Mutable holder for one download's URL, file name, MIME type, status and byte progress, all set
 * directly through public fields.
 */
package com.evrerel.android.commons.util;

import android.app.DownloadManager;
import android.content.Context;

public class Download {

	/**
	 * Static, so every instance shares this one reference; it stays null until assigned.
	 */
	public static DownloadManager downloadManager = null;
	public long downloadId;
	public long totalBytes;
	public String fileName;
	public Context context;
	public String url;
	public String mimeType;
	public int status;
	public String description;
	public long bytesDownloaded;
}

package com.sollario.downloads.objects;

/**
 * One zip file handed to the download manager: its source URL, target file and system download id.
 */
public class ZipDownloadStub {
    /**
     * Holds the system DownloadManager id for this zip.
     */
    public long mDownloadId;
    public String mZipUrl;
    public String mFileName;
    public int mProgress;
    public Object mEditionStub;
}

/*
 * Holds a download's id, source URI, file name and status as public fields.
 */
package com.sollario.downloads.components;

public class DownloadStub {
    public long downloadId;
    public String uri;
    public String fileName;
    public int status;
}

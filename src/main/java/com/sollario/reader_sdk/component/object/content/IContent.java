/*
 * Declares a piece of reader content: its id, parent id, key and url, its directory, file name and
 * full path, its types and size, and flags for bookmarked, downloaded, encrypted, cached and
 * zipped. addContent takes another IContent and returns a boolean.
 */
package com.sollario.reader_sdk.component.object.content;


public interface IContent {
    boolean addContent(IContent content);
    String getContentDir();
    String getContentType();
    String getDisplayName();
    String getFileName();
    String getFullPath();
    String getId();
    String getParentId();
    String getKey();
    long getLastModified();
    String getPageType();
    int getSizeOfContent();
    String getUrl();
    boolean hasContent();
    boolean isBookmarked();
    boolean isDownloaded();
    boolean isEncrypted();
    boolean isFromCache();
    boolean isFromZip();
}

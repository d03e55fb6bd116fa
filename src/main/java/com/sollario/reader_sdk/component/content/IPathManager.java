package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.IContent;

/**
 * Where the reader keeps files: temporary (cache) folders that may be cleared, and persistent
 * folders for bookmarked and downloaded content.
 */
public interface IPathManager {
    /**
     * Root for temporary content; Android may clear cache folders, so files here can disappear.
     */
    String getTempCacheDir();

    /**
     * Root for kept content, which stays until it is removed.
     */
    String getPersistentCacheDir();

    /** Temporary folder for the given ids (for example publication guid, edition guid). */
    String getTempDirFor(String... ids);

    /** Persistent folder for the given ids (for example publication guid, edition guid). */
    String getPersistentDirFor(String... ids);

    /** The folder the content's files are in now. */
    String getCurrentPathForContent(IContent content);

    /** The folder the content's files belong in now that it is (or is no longer) kept. */
    String getUpdatedPathForContent(IContent content);
}

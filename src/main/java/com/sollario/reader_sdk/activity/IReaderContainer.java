package com.sollario.reader_sdk.activity;

import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.fragment.reader.IReader;

/**
 * Host of a reader fragment (the reader activity or the toolbar fragment).
 */
public interface IReaderContainer {
    <T extends PageCollection> void setReader(IReader<T> reader);

    /**
     * The content type is a wildcard, so callers only get PageCollection-level access.
     */
    IReader<? extends PageCollection> getReader();

    void checkForAutoHideNavBars();

    void onNavBarLoaded(boolean header);
}

package com.sollario.reader_sdk.fragment.pagebrowser;

import java.util.List;

/**
 * A page browser: a fragment that lists the pages of a collection.
 */
public interface IPageBrowserFragment {
    /**
     * Raw list: the element type is up to the implementation, so callers cast each element.
     */
    List getPages();
}

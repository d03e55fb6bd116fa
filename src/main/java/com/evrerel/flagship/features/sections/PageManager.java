/*
 * Rx-based source of section pages, fetched singly by path, all together, or as a list with
 * optional cache bypass.
 */
package com.evrerel.flagship.features.sections;

import rx.Observable;

public interface PageManager {
    public abstract class FourFifteenException extends Exception {
        public abstract String getErrorDetail();
    }

    Observable getPage(String sectionPath);

    Observable getPages();

    Observable loadPageList(String sectionPath, boolean forceCacheReload);
}

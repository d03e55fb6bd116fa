package com.selrator.content;

import rx.Observable;

/**
 * Builds the sections menu; the content manager loads it through {@link #loadMenu(int)}, and
 * factories may change the level in {@link #createMenu(int)}.
 */
public interface MenuFactory {

    Observable getMenuItems(int level);

    /**
     * By default the level passes through unchanged. An override here also changes what loadMenu
     * returns.
     */
    default Observable createMenu(int level) {
        return getMenuItems(level);
    }

    default Observable loadMenu(int level) {
        return createMenu(level);
    }
}

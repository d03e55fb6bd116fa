package com.sollario.reader_sdk.component.listener;

/**
 * Choice of page in a double-page spread.
 */
public interface PageSelectedListener {
    /**
     * One callback per choice; none of them carries a page index.
     */
    void leftPageSelected();

    void rightPageSelected();

    void bothPagesSelected();
}

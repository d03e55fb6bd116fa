package com.sollario.reader_sdk.component.reader.popups;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;

/**
 * Default popup manager: nothing beyond the manager base.
 */
public class PSPopupManager extends BaseManager implements IPopupManager {
    /**
     * Passes the reader manager to the base; this class adds no state of its own.
     */
    public PSPopupManager(IReaderManager readerManager) {
        super(readerManager);
    }
}

package com.sollario.reader_sdk.component.access;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;

/**
 * Default access manager: nothing beyond the manager base.
 */
public class PSAccessManager extends BaseManager implements IAccessManager {
    /**
     * This adds nothing; the reader manager is only handed to BaseManager.
     */
    public PSAccessManager(IReaderManager readerManager) {
        super(readerManager);
    }
}

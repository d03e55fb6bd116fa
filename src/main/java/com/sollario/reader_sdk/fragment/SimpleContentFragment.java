package com.sollario.reader_sdk.fragment;

import com.sollario.reader_sdk.component.object.content.SimpleContent;

/**
 * Content fragment whose content is a plain value (for example a Uri) wrapped in SimpleContent;
 * such content is never encrypted.
 */
public abstract class SimpleContentFragment<T> extends BaseContentFragment<SimpleContent<T>> {

    @Override
    public boolean decrypt() {
        // Returns false: simple content never has anything to decrypt.
        return false;
    }
}

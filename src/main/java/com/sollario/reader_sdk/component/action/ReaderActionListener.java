package com.sollario.reader_sdk.component.action;

/**
 * Action observer implemented by readers.
 */
public interface ReaderActionListener extends IActionListener {
    void addParams(Action action);
}

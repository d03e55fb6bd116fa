package com.sollario.reader_sdk.fragment.reader;

import androidx.lifecycle.Observer;

import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

/**
 * androidx Observer that passes each emitted value to a PSReader static helper chosen by kind:
 * kind 0 expects a ReaderPage and calls observePageUpdate, and any other kind expects a
 * PageCollection and calls submitObservedCollection.
 */
public final class ReaderChangeObserver implements Observer {
    public final PSReader reader;
    public final int kind;

    @Override
    public final void onChanged(Object pageCollection) {
        switch (this.kind) {
            case 0:
                // A value of the wrong type for the kind throws ClassCastException, while a null
                // value passes the cast.
                PSReader.observePageUpdate(this.reader, (ReaderPage) pageCollection);
                break;
            default:
                PSReader.submitObservedCollection(this.reader, (PageCollection) pageCollection);
                break;
        }
    }

    public ReaderChangeObserver(PSReader reader, int kind) {
        this.kind = kind;
        this.reader = reader;
    }
}

/*
 * Runnable that performs one deferred page move chosen by kind: kind 0 treats target as a
 * PageScrollListener and scrolls it, while any other kind treats target as a PSReader and runs
 * goToIndexAction.
 */
package com.sollario.reader_sdk.fragment.reader;

public final class ReaderCallbackRunnable implements Runnable {
    public final int pageIndex;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The target must match the kind, otherwise the cast throws ClassCastException
                // inside run.
                PageScrollListener listener = (PageScrollListener) this.target;
                listener.scrollToPage(this.pageIndex);
                break;
            default:
                PSReader reader = (PSReader) this.target;
                PSReader.goToIndexAction(reader, this.pageIndex);
                break;
        }
    }

    public ReaderCallbackRunnable(int pageIndex, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.pageIndex = pageIndex;
    }

    private final Object target;
}

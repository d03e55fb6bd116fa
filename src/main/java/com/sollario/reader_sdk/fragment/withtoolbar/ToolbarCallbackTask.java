package com.sollario.reader_sdk.fragment.withtoolbar;

// Runnable that dispatches a flag to one of several callbacks by mode.
public final class ToolbarCallbackTask
        implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;

    /**
     * The target's type must match the mode: a ReaderWithToolbarFragment for modes 0 and 1, a
     * TTSAudioSavedListener for any other value, or the cast throws ClassCastException.
     */
    public ToolbarCallbackTask(Object target, boolean flag, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ReaderWithToolbarFragment.handlePageReadComplete((ReaderWithToolbarFragment) target, flag);
                return;
            case 1:
                ReaderWithToolbarFragment.updateFabAfterConfigChange((ReaderWithToolbarFragment) target, flag);
                return;
            default:
                TTSAudioSavedListener fragment = (TTSAudioSavedListener) target;
                fragment.toolbarFragment.mTextToSpeechView.setBookMarked(flag);
        }
    }
}

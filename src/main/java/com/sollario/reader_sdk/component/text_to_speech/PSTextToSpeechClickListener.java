/*
 * Routes a click to one of the text-to-speech view's static handlers. The handler is chosen by the
 * action id fixed at construction, so one listener class can serve several buttons.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.view.View;

public final class PSTextToSpeechClickListener implements View.OnClickListener {
    public final int actionId;
    public final PSTextToSpeechView textToSpeechView;

    public PSTextToSpeechClickListener(PSTextToSpeechView textToSpeechView, int i) {
        this.actionId = i;
        this.textToSpeechView = textToSpeechView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                PSTextToSpeechView.onPlayClick(this.textToSpeechView, view);
                return;
            case 1:
                PSTextToSpeechView.onPauseClick(this.textToSpeechView, view);
                return;
            // Any id other than 0 or 1, negative ones included, falls through to the download
            // handler.
            default:
                PSTextToSpeechView.onDownloadClick(this.textToSpeechView, view);
                return;
        }
    }
}

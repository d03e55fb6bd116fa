/*
 * User actions from the text-to-speech panel: close, seek release, download/delete and play/pause.
 */
package com.sollario.reader_sdk.component.text_to_speech;

public interface ITTSCallback {
    void onClose();

    void onSeekBarChanged(int progress);

    void toggleAudioClick();

    void togglePlayback(boolean isPlay);
}

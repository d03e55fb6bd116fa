/*
 * Contract for an owner of the text-to-speech panel view: showing it for an audio item, hiding it,
 * following paragraph progress, reflecting bookmark state, handling back presses and routing user
 * actions to an ITTSCallback.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.component.audio.IAudioItem;

public interface ITTSViewProvider {
    @NonNull
    View getView();
    boolean onBackPressed();
    void onParagraphProgressUpdate(String audioItemID, int paragraphNumber);

    void setBookMarked(boolean isBookedMarked);
    void hideTTS();
    boolean isTTSVisible();

    void setTTSCallback(ITTSCallback ttsCallback);

    void resetViews();

    void onDestroy();
    boolean shouldPersistDuringPageNavigation();

    void showTTS(IAudioItem audioItem);

    boolean isAudioPlaying();
}

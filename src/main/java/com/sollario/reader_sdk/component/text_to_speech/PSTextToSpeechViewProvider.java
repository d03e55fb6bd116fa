/*
 * Adapts PSTextToSpeechView to ITTSViewProvider: the constructor builds the view and wraps the
 * supplied ITTSCallback in a CallbackAdapter so the view's own callback interface forwards to it.
 * Visibility, bookmark, reset and destroy calls pass straight to the view, paragraph updates apply
 * only while it is shown, and showTTS opens it only for TTSData items, sized to their paragraph
 * list.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.component.audio.IAudioItem;

public class PSTextToSpeechViewProvider implements ITTSViewProvider {

    /**
     * Replaced by setTTSCallback; onBackPressed reads it, so the latest callback receives onClose.
     */
    private CallbackAdapter callbackAdapter;
    private final PSTextToSpeechView psTextToSpeechView;

    public PSTextToSpeechViewProvider(Context context, ITTSCallback ttsCallback) {
        psTextToSpeechView = new PSTextToSpeechView(context);
        callbackAdapter = new CallbackAdapter(ttsCallback);
        psTextToSpeechView.setTextToSpeechCallback(callbackAdapter);
    }

    @Override
    public @NonNull View getView() {
        return psTextToSpeechView;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the panel is shown: it is hidden first, then onClose is sent
        // and true returned; a hidden panel returns false and nothing changes.
        if(psTextToSpeechView != null && !psTextToSpeechView.isHidden()) {
            hideTTS();
            if(callbackAdapter != null) {
                callbackAdapter.onClose();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onParagraphProgressUpdate(String audioItemID, int paragraphNumber) {
        try {

            // Progress is ignored while hidden; failures here are only printed, not reported.
            if (psTextToSpeechView != null && !psTextToSpeechView.isHidden()) {
                psTextToSpeechView.onParagraphChange(paragraphNumber);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setBookMarked(boolean isBookedMarked) {
        if(psTextToSpeechView != null) {
            psTextToSpeechView.setBookMarked(isBookedMarked);
        }
    }

    @Override
    public void hideTTS() {
        if(psTextToSpeechView != null) {
            psTextToSpeechView.hideView();
        }
    }

    @Override
    public boolean isTTSVisible() {
        if(psTextToSpeechView != null && !psTextToSpeechView.isHidden()) {
            return true;
        }
        return false;
    }

    @Override
    public void setTTSCallback(ITTSCallback ttsCallback) {
        if(psTextToSpeechView != null) {
            // A new adapter is built and handed to the view, so the old callback stops receiving
            // events.
            callbackAdapter = new CallbackAdapter(ttsCallback);
            psTextToSpeechView.setTextToSpeechCallback(callbackAdapter);
        }
    }

    @Override
    public void resetViews() {
        if(psTextToSpeechView != null) {
            psTextToSpeechView.resetViews();
        }
    }

    @Override
    public void onDestroy() {
        if(psTextToSpeechView != null) {
            psTextToSpeechView.onDestroy();
        }
    }

    @Override
    public boolean shouldPersistDuringPageNavigation() {
        return false;
    }

    @Override
    public void showTTS(IAudioItem audioItem) {
        if(psTextToSpeechView != null) {
            // Other IAudioItem types are ignored. For TTSData with 4 paragraphs and position 1 the
            // bar gets max 3 and starts at the second paragraph; a null paragraph list would throw
            // here, outside any catch.
            if (audioItem instanceof TTSData) {
                TTSData ttsData = (TTSData) audioItem;
                psTextToSpeechView.showTTS(ttsData.getParagraphs().size(), Math.toIntExact(ttsData.getPosition()));
            }
        }
    }

    @Override
    public boolean isAudioPlaying() {
        return false;
    }

    /**
     * Forwards each call to the wrapped ITTSCallback and drops it silently when that callback is
     * null.
     */
    public static class CallbackAdapter implements PSTextToSpeechView.ITextToSpeechCallback {
        private ITTSCallback callback;

        public CallbackAdapter(ITTSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void toggleAudioClick() {
            if(callback != null) {
                callback.toggleAudioClick();
            }
        }

        @Override
        public void togglePlayback(boolean isPlay) {
            if(callback != null) {
                callback.togglePlayback(isPlay);
            }
        }

        @Override
        public void onClose() {
            if(callback != null) {
                callback.onClose();
            }
        }

        @Override
        public void onSeekBarChanged(int progress) {
            if(callback != null) {
                callback.onSeekBarChanged(progress);
            }
        }
    }
}

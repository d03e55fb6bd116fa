/*
 * Describes one playable audio item: nullable text metadata, a duration, a settable position and a
 * type, with AUDIO_TTS as one type value.
 */
package com.sollario.reader_sdk.component.audio;

import org.jetbrains.annotations.Nullable;

public interface IAudioItem {
    @Nullable
    String getCategory();

    @Nullable
    String getGenre();

    @Nullable
    String getId();

    @Nullable
    String getImage();

    long getDuration();

    long getPosition();

    @Nullable
    String getTitle();

    String getType();

    void setPosition(int seekPosition);

    String AUDIO_TTS = "audio_tts";
}

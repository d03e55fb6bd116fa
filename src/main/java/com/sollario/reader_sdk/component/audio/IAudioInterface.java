/*
 * Describes an audio player working on a queue of IAudioItem. It covers playing, pausing, stopping
 * and seeking, editing the queue by index or item, finding items by id, and reporting position,
 * duration and formatted times.
 */
package com.sollario.reader_sdk.component.audio;

import com.sollario.reader_sdk.component.audio.IAudioItem;
import java.util.ArrayList;

public interface IAudioInterface {
    void onInit(int status);
    void play();
    void play(IAudioItem audioItem, boolean removeExisting);
    void addItem(int index, IAudioItem audioItem);
    void removeItem(IAudioItem audioItem);
    IAudioItem skip(int index);
    int getItemCount();
    ArrayList<IAudioItem> getQueue();
    IAudioItem getItemAt(int index);
    IAudioItem findItem(String itemId);
    void pause();
    void stop();
    void seekTo(long seekValue);
    boolean isPlaying();
    IAudioItem getCurrentItem();
    long getCurrentPosition();
    long getCurrentDuration();
    String formattedTimer();
    String formattedPosition();
    String formattedDuration();
    void reset();
}

/*
 * Manages saved text-to-speech audio: checks whether audio is saved for an edition, and lists,
 * removes and saves audio items. Results are reported through content listeners.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataList;
import java.util.List;

public interface ITTSManager {
    boolean isTTSAudioSaved(String editionId);
    List<TTSData> getAllSavedTTS(IContentManager.IContentListener<TTSDataList> listener);
    void removeTTSAudio(String id, IContentManager.IContentListener<IContent> listener);
    void saveTTSAudio(TTSData iD, IContentManager.IContentListener<IContent> listener);
}

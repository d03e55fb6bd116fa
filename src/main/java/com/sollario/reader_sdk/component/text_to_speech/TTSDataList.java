/*
 * Wraps a list of TTSData as BaseContent with no parent id. setTtsData turns a null argument into
 * an empty list, so getTtsData never returns null.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import com.sollario.reader_sdk.component.object.content.BaseContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved text-to-speech items, delivered as one piece of content.
 */
public class TTSDataList extends BaseContent {
    private List<TTSData> mTtsData = new ArrayList<>();

    public List<TTSData> getTtsData() {
        return mTtsData;
    }

    public void setTtsData(List<TTSData> ttsData) {
        mTtsData = ttsData != null ? ttsData : new ArrayList<TTSData>();
    }

    @Override
    public String getParentId() {
        return null;
    }
}

/*
 * Holds the content for one text-to-speech item (an identifier, the paragraphs to speak, headline,
 * image, section, category and the current paragraph index) and exposes it through IAudioItem,
 * where duration is the paragraph count and position is the paragraph index.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import androidx.annotation.Nullable;

import com.sollario.reader_sdk.component.audio.IAudioItem;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TTSData implements IAudioItem  {

    /**
     * Provides a means of identifying this Text To Speech Data
     */
    String guid;

    /**
     * Holds Paragraphs/content to play thru TTS engine
     */
    List<String> paragraphs;

    /**
     * Headline of article to generate audio for
     */
    String headline;

    /**
     * Image URL that (if available) can optionally be displayed for audio based on this object
     */
    String imageUrl;

    /**
     * Zero-based paragraph index to play from; getPosition and setPosition read and write it, and
     * the provider uses it as the seek bar's starting progress.
     */
    int playIndex;

    String section;

    String category;

    /**
     * This constructor leaves section and category null, so getGenre and getCategory return null.
     */
    public TTSData(String guid, List<String> paragraphs, String headline, String imageUrl, int playIndex) {
        this.guid = guid;
        this.paragraphs = paragraphs;
        this.headline = headline;
        this.imageUrl = imageUrl;
        this.playIndex = playIndex;
    }

    public TTSData(String guid, List<String> paragraphs, String headline, String imageUrl, String section, int playIndex, String category) {
        this.guid = guid;
        this.paragraphs = paragraphs;
        this.headline = headline;
        this.imageUrl = imageUrl;
        this.playIndex = playIndex;
        this.section = section;
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TTSData ttsData = (TTSData) o;

        // Equality uses only guid, so two items with the same guid but different paragraphs or
        // position are equal, and two null guids are equal too.
        EqualsBuilder eb = new EqualsBuilder();
        eb.append(guid, ttsData.guid);

        return eb.isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, keeping the two consistent for hash-based
        // collections.
        HashCodeBuilder hb = new HashCodeBuilder();
        hb.append(this.guid);
        return hb.toHashCode();
    }

    @Override
    public long getDuration() {
        // Duration is a paragraph count, not time: three paragraphs give 3, and a null list gives
        // 0.
        if(paragraphs != null) {
            return paragraphs.size();
        }
        return 0;
    }

    @Override
    public @Nullable String getGenre() {
        return getSection();
    }

    @Override
    public @Nullable String getId() {
        return guid;
    }

    @Override
    public @Nullable String getTitle() {
        return headline;
    }

    @Override
    public long getPosition() {
        return playIndex;
    }

    @Override
    public @Nullable String getImage() {
        return imageUrl;
    }

    @Override
    public String getType() {
        // Fixed type string for every TTSData, whatever its content.
        return "audio_tts";
    }

    public List<String> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<String> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }


    @Override
    public void setPosition(int position) {
        this.playIndex = position;
    }

    public void setImage(String image) {
        this.imageUrl = image;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}

/*
 * Keeps the SDK's translated UI strings in two static stores: a key-to-message map, and a
 * singleton instance whose annotated String fields are filled by reflection. setTranslations
 * rebuilds both from one map, replacing earlier values, while addTranslation only adds to the map.
 * getTranslation resolves a key by checking the map, then the singleton's public field of that
 * name, then the caller's default, and finally returns the key itself. Before setTranslations
 * runs, getInstance returns null and only map entries or defaults are used.
 */
package com.sollario.reader_sdk.util;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PSLanguageTranslations implements Serializable {
    /**
     * Stays null until setTranslations or setInstance runs.
     */
    private static PSLanguageTranslations language;
    /**
     * Created lazily by addTranslation or setTranslations; entries here take precedence over the
     * singleton's fields.
     */
    private static Map<String, String> translationsMap;

    //All translated content go here
    @SerializedName("leftPage")
    public String leftPage;
    /**
     * Each annotation value equals its field's name. setTranslations finds fields by annotation
     * value but getTranslation finds them by Java field name, so both paths reach a field only
     * while the two stay equal.
     */
    @SerializedName("rightPage")
    public String rightPage;
    @SerializedName("right")
    public String right;
    @SerializedName("left")
    public String left;
    @SerializedName("next")
    public String next;
    @SerializedName("previous")
    public String previous;
    @SerializedName("page")
    public String page;
    @SerializedName("todaysSupplements")
    public String todaysSupplements;
    @SerializedName("of")
    public String of;
    @SerializedName("pageBrowser")
    public String pageBrowser;
    @SerializedName("frontPage")
    public String frontPage;
    @SerializedName("backPage")
    public String backPage;
    @SerializedName("dpsTitle")
    public String dpsTitle;
    @SerializedName("dpsDescriptionBookmark")
    public String dpsDescriptionBookmark;
    @SerializedName("dpsDescriptionShare")
    public String dpsDescriptionShare;
    @SerializedName("dpsDescriptionRemoveBookmark")
    public String dpsDescriptionRemoveBookmark;
    @SerializedName("bookmarkAdded")
    public String bookmarkAdded;
    @SerializedName("bookmarkRemoved")
    public String bookmarkRemoved;
    @SerializedName("failedToAddBookmark")
    public String failedToAddBookmark;
    @SerializedName("failedToRemoveBookmark")
    public String failedToRemoveBookmark;
    @SerializedName("bookmarks")
    public String bookmarks;
    @SerializedName("whichPagesBookmark")
    public String whichPagesBookmark;
    @SerializedName("bothPages")
    public String bothPages;
    @SerializedName("save")
    public String save;
    @SerializedName("close")
    public String close;
    @SerializedName("editionDownloadingMessage")
    public String editionDownloadingMessage;
    @SerializedName("editionDownloadedMessage")
    public String editionDownloadedMessage;
    @SerializedName("tryRefresh")
    public String tryRefresh;
    @SerializedName("noInternet")
    public String noInternet;

    // article functions..
    @SerializedName("article")
    public String article;
    @SerializedName("firstArticle")
    public String firstArticle;
    @SerializedName("lastArticle")
    public String lastArticle;
    @SerializedName("previousArticle")
    public String previousArticle;
    @SerializedName("nextArticle")
    public String nextArticle;
    @SerializedName("viewAllPages")
    public String viewAllPages;
    @SerializedName("viewAllArticle")
    public String viewAllArticle;

    @SerializedName("paragraphs")
    public String paragraphs;
    @SerializedName("cancel")
    public String cancel;

    @SerializedName("textSizeTitle")
    public String textSizeTitle;
    @SerializedName("textSizeDesc")
    public String textSizeDesc;

    @SerializedName("downloadEditionTitle")
    public String downloadEditionTitle;
    @SerializedName("downloadEditionDesc")
    public String downloadEditionDesc;
    @SerializedName("yesPlease")
    public String yesPlease;
    @SerializedName("noThanks")
    public String noThanks;
    @SerializedName("rememberDecision")
    public String rememberDecision;

    @SerializedName("tapToOpenEmbed")
    public String tapToOpenEmbed;

    @SerializedName("textToSpeechTitle")
    public String textToSpeechTitle;
    @SerializedName("textToSpeechDescription")
    public String textToSpeechDescription;
    @SerializedName("textToSpeechAudioSaved")
    public String textToSpeechAudioSaved;
    @SerializedName("textToSpeechAudioRemoved")
    public String textToSpeechAudioRemoved;
    @SerializedName("textToSpeechAudioRemoveFailed")
    public String textToSpeechAudioRemoveFailed;
    @SerializedName("textToSpeechAudioSaveFailed")
    public String textToSpeechAudioSaveFailed;

    /**
     * Only setTranslations in this class creates instances.
     */
    private PSLanguageTranslations() {
    }

    /**
     * Replaces any message already stored under the key. The singleton's fields are not touched,
     * but the new message still wins because getTranslation checks the map first; a later
     * setTranslations call clears it.
     */
    public static void addTranslation(String key, String message) {
        if (translationsMap == null)
            translationsMap = new HashMap<String, String>();
        translationsMap.put(key, message);
    }

    public static PSLanguageTranslations getInstance() {
        return language;
    }

    /**
     * With a null default, an unknown key comes back unchanged.
     */
    public static String getTranslation(String translatedString) {
        return getTranslation(translatedString, null);
    }

    public static void setTranslations(Map<String, String> translations) {
        // A fresh instance is filled on every call, so fields missing from the new map become null
        // instead of keeping old values.
        PSLanguageTranslations newTranslations = new PSLanguageTranslations();

        if (translations != null) {
            try {
                for (Field f : PSLanguageTranslations.class.getDeclaredFields()) {
                    // The static language and translationsMap fields fail this type check, so only
                    // the public string fields are set.
                    if (f.getType() == String.class) { // Only String fields are translations
                        if (f.getAnnotation(SerializedName.class) != null) {
                            f.setAccessible(true);
                            String string = translations.get(f.getAnnotation(SerializedName.class).value());
                            // Absent keys leave the field null. An exception during reflection is
                            // swallowed, and the partly filled instance is still installed.
                            if (string != null)
                                f.set(newTranslations, string);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // Published before the map is rebuilt; once this method returns, field values and map
        // contents both come from the same translations argument.
        newTranslations.setInstance();
        // A null argument still clears the map, leaving lookups to fall back to defaults or keys
        // until addTranslation adds entries.
        if(translationsMap == null)
            translationsMap = new HashMap<String, String>();
        else
            translationsMap.clear();
        if(translations != null)
            translationsMap.putAll(translations);
    }

    public static String getTranslation(String translatedString, String defaultString) {
        // A null or empty key is returned as is, skipping every lookup.
        if (!TextUtils.isEmpty(translatedString)) {
            if (translationsMap != null) {
                // containsKey is used, so a key mapped to null or an empty string returns that
                // value rather than falling through.
                if (translationsMap.containsKey(translatedString))
                    return translationsMap.get(translatedString);
            }
            PSLanguageTranslations lang = getInstance();
            if (lang != null) {
                try {
                    // getField sees only public fields, so a key such as language, or an unknown
                    // name, throws and is swallowed; empty field values also fall through.
                    // Example: getTranslation("close", "Close") with no map entry and a null close
                    // field returns "Close".
                    Field f = PSLanguageTranslations.class.getField(translatedString);
                    String returnString = (String) f.get(lang);
                    if (!TextUtils.isEmpty(returnString))
                        return returnString;
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(defaultString))
                return defaultString;
            return translatedString;
        } else
            return translatedString;
    }

    /**
     * Replaces the shared singleton that getInstance and getTranslation read.
     */
    public void setInstance() {
        language = this;
    }

}

/*
 * Records a hash code of each edition's PageCollection for each page type, so callers can tell
 * whether the pages have changed since the hash was last stored. The hashes are kept in a map
 * keyed "editionId_pageType", for example "E1_popup", and are loaded from the internal preferences
 * as JSON when the object is constructed. Every change is written back to those preferences as
 * JSON right away. The methods are synchronized, so callers sharing one instance see a consistent
 * map.
 */
package com.sollario.reader_sdk.component.content;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;

import java.util.HashMap;

public class EditionHashManager {

    private static final String EDITION_HASHES_SP_KEY = "edition_hashes";
    /**
     * Loaded once by the constructor; afterwards only the synchronized methods change it.
     */
    private final HashMap<String, Integer> mEditionHashes;

    /**
     * removeHashesForEdition clears only these types, so a hash stored under any other page type
     * stays.
     */
    private static final String[] ALL_PAGE_TYPES = {"normal", "popup", "advert", "template"};

    private static final String TAG = EditionHashManager.class.getSimpleName();

    public EditionHashManager() {
        String json = ReaderPreferences.getInternalPrefs().getString(EDITION_HASHES_SP_KEY, null);
        if (TextUtils.isEmpty(json)){
            mEditionHashes = new HashMap<>();
        } else {
            mEditionHashes = new Gson().fromJson(json, new TypeToken<HashMap<String, Integer>>(){}.getType());
        }
    }

    /**
     * A pageType that is empty or null is replaced with "normal" by the callers before this is
     * built.
     */
    private String generateHashKey(String editionId, String pageType){
        return editionId + "_" + pageType;
    }

    /**
     * If saving fails the error is only logged, and the in-memory map still keeps the change.
     */
    private void persistHashes(){
        try {
            String json = new Gson().toJson(mEditionHashes);
            ReaderPreferences.addInternalPref(EDITION_HASHES_SP_KEY, json);
        } catch (Exception e){
            Log.e(TAG, "Error persisting edition hashes", e);
        }
    }

    public synchronized Integer getHash(String editionId, String pageType){
        if (TextUtils.isEmpty(editionId)) return null;
        if (TextUtils.isEmpty(pageType))
            pageType = "normal";

        String key = generateHashKey(editionId, pageType);
        return mEditionHashes.get(key);
    }

    /**
     * Returns true when no hash is stored yet. A null collection or empty editionId returns false,
     * which means unchanged.
     */
    public synchronized boolean hasChanged(String editionId, String pageType, PageCollection pageCollection){
        if (pageCollection == null || TextUtils.isEmpty(editionId)) return false;
        if (TextUtils.isEmpty(pageType))
            pageType = "normal";

        int currentHash = pageCollection.hashCode();
        Integer previousHash = mEditionHashes.get(generateHashKey(editionId, pageType));

        // The stored Integer is unboxed here, so the values are compared as numbers, for example
        // 42 against 42 gives false.
        return previousHash == null ||  previousHash != currentHash;
    }

    public synchronized void removeHashForPageType(String editionId, String pageType){
        if (TextUtils.isEmpty(editionId)) return;
        if (TextUtils.isEmpty(pageType))
            pageType = "normal";

        String key = generateHashKey(editionId, pageType);
        mEditionHashes.remove(key);
        persistHashes();
    }

    public synchronized void removeHashesForEdition(String editionId){
        if (TextUtils.isEmpty(editionId)) return;

        for (String pageType : ALL_PAGE_TYPES){
            String key = generateHashKey(editionId, pageType);
            mEditionHashes.remove(key);
        }

        persistHashes();
    }

    /**
     * Stores the collection's current hashCode, which is the same value hasChanged compares
     * against.
     */
    public synchronized void updateHash(String editionId, String pageType, PageCollection pageCollection){
        if (pageCollection == null || TextUtils.isEmpty(editionId)) return;

        if (TextUtils.isEmpty(pageType))
            pageType = "normal";

        int newHash = pageCollection.hashCode();
        String key = generateHashKey(editionId, pageType);
        mEditionHashes.put(key, newHash);
        persistHashes();
    }

    /**
     * Stores a hash the caller has already computed, without needing the PageCollection.
     */
    public synchronized void updateHash(String editionId, String pageType, int newHash){
        if (TextUtils.isEmpty(editionId)) return;

        if (TextUtils.isEmpty(pageType))
            pageType = "normal";

        String key = generateHashKey(editionId, pageType);
        mEditionHashes.put(key, newHash);
        persistHashes();
    }
}

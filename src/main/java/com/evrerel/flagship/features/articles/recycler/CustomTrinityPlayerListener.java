/*
 * Turns player SDK touch events into drag flags on registered layout managers. Each event map is
 * converted to JSON and its data.value.action is read. touchStart sets isDragging on every
 * ArticlesLayoutManager or ArticleLayoutManager in layoutManagers, and touchEnd clears it. Other
 * actions change nothing, and a missing key or a parse error is caught and logged.
 */
package com.evrerel.flagship.features.articles.recycler;

import ai.galvenor.sdk.tts.TrinityPlayerListener;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class CustomTrinityPlayerListener implements TrinityPlayerListener {

        /**
         * Untyped list. Entries of any other type are skipped by the instanceof checks, and
         * ArticlesRecyclerView.setUp adds its layout manager here.
         */
        public final ArrayList layoutManagers = new ArrayList<>();

        @Override
        public final void getPlayerEvent(LinkedHashMap event) {
        try {
            if (new JSONObject(event).getJSONObject("data").getJSONObject("value").getString("action").equals("touchStart")) {
                for (int i = 0; i < layoutManagers.size(); i++) {
                    if (layoutManagers.get(i) instanceof ArticlesLayoutManager) {
                        ArticlesLayoutManager manager = (ArticlesLayoutManager) layoutManagers.get(i);
                        manager.isDragging = true;
                    } else if (layoutManagers.get(i) instanceof ArticleLayoutManager) {
                        ArticleLayoutManager manager = (ArticleLayoutManager) layoutManagers.get(i);
                        manager.isDragging = true;
                    }
                }
            } else if (new JSONObject(event).getJSONObject("data").getJSONObject("value").getString("action").equals("touchEnd")) {
                for (int i = 0; i < layoutManagers.size(); i++) {
                    if (layoutManagers.get(i) instanceof ArticlesLayoutManager) {
                        ArticlesLayoutManager manager = (ArticlesLayoutManager) layoutManagers.get(i);
                        manager.isDragging = false;
                    } else if (layoutManagers.get(i) instanceof ArticleLayoutManager) {
                        ArticleLayoutManager manager = (ArticleLayoutManager) layoutManagers.get(i);
                        manager.isDragging = false;
                    }
                }
            }
        }catch (Exception e){
            Log.d("eventLogError",e.toString());
        }
    }

}

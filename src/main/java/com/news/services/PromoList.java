/*
 * Keeps an in-memory list of Promo entries mirrored to a string set in Storage, with two singleton
 * variants, Recent and Bookmarks, that differ only in their storage key prefix. Construction reads
 * the product code from the application settings and then deserializes every stored entry with
 * Jackson. save and remove change the list only when a case-insensitive link URL match says the
 * entry is absent or present, then rewrite the whole stored set. Since the key ends with the
 * product code, each product keeps separate lists.
 */
package com.news.services;

import android.content.Context;

import androidx.annotation.NonNull;

import com.news.NewsApplication;
import com.news.api.data.bs.articles.Promo;
import com.news.api.data.configuration.Configuration;
import com.news.api.data.configuration.Settings;
import com.news.common.data.JacksonSerializer;
import com.news.common.utils.Logger;
import com.news.common.utils.Storage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class PromoList {

    private static final JacksonSerializer SERIALIZER = new JacksonSerializer();

    /**
     * Product code appended to the storage key; it stays null when any step from application to
     * settings is missing, and string concatenation then appends the text "null".
     */
    protected String code;

    private List<Promo> promos = new ArrayList<>();

    private PromoList(@NonNull Context context) {
        NewsApplication application = NewsApplication.instance();
        if (application != null) {
            Services services = application.getServices();
            if (services != null) {
                Configuration configuration = services.getConfiguration();
                if (configuration != null) {
                    Settings settings = configuration.getSettings();
                    if (settings != null) {
                        code = settings.getProductCode();
                    }
                }
            }
        }
        // Must run after code is set, because getPreferenceKey reads it to build the key.
        load(context);
    }

    /**
     * Returns the list's own instance, which remove relies on to delete the right object. A stored
     * entry with a null link URL ends the search there with null, even if a later entry would
     * match.
     */
    private Promo findPromo(@NonNull Promo more) {
        for (Promo promo : promos) {
            if (promo.getLinkUrl() == null) {
                Logger.w("Invalid url.");
                return null;
            }
            if (promo.getLinkUrl().equalsIgnoreCase(more.getLinkUrl())) {
                return promo;
            }
        }
        return null;
    }

    private void load(@NonNull Context context) {
        Set<String> items = Storage.getSet(context, getPreferenceKey());
        for (String serialized : items) {
            Promo promo = SERIALIZER.deserialize(serialized, Promo.class);
            promos.add(promo);
        }
        Logger.d("Loaded: %d entries", promos.size());
    }

    private void save(@NonNull Context context) {
        // The whole list is rewritten on each change; entries that serialize to the same string
        // collapse into one.
        Set<String> items = new LinkedHashSet<>();
        for (Promo promo : promos) {
            String serialized = SERIALIZER.serialize(promo);
            items.add(serialized);
        }
        Storage.setSet(context, getPreferenceKey(), items);
        Logger.d("Saved: %d entries", promos.size());
    }

    protected abstract String getPreferenceKey();

    public List<Promo> getPromos() {
        return promos;
    }

    public boolean isSaved(@NonNull Promo more) {
        return findPromo(more) != null;
    }

    public boolean remove(@NonNull Context context, @NonNull Promo more) {
        if (isSaved(more)) {
            promos.remove(findPromo(more));
            save(context);
            return true;
        }
        return false;
    }

    public boolean save(@NonNull Context context, @NonNull Promo more) {
        if (!isSaved(more)) {
            // New entries go to index 0, so the in-memory list runs newest first.
            promos.add(0, more);
            save(context);
            return true;
        }
        return false;
    }

    public static final class Recent extends PromoList {

        private static final String PREFERENCE_KEY = "4f83f57d-56de-4c2c-8252-4c50e362ff69";

        private static Recent instance;

        private Recent(@NonNull Context context) {
            super(context);
        }

        /**
         * Created on the first call; the Context given then is used only for the initial load and
         * is not kept.
         */
        public static Recent getInstance(@NonNull Context context) {
            if (instance == null) {
                instance = new Recent(context);
            }
            return instance;
        }

        @Override
        protected String getPreferenceKey() {
            return PREFERENCE_KEY + code;
        }

    }

    public static final class Bookmarks extends PromoList {

        private static final String PREFERENCE_KEY = "c6ed2502-1e4d-499f-af98-b169058df069";

        private static Bookmarks instance;

        private Bookmarks(@NonNull Context context) {
            super(context);
        }

        public static Bookmarks getInstance(@NonNull Context context) {
            if (instance == null) {
                instance = new Bookmarks(context);
            }
            return instance;
        }

        @Override
        protected String getPreferenceKey() {
            return PREFERENCE_KEY + code;
        }

    }

}

/*
 * Keeps two lists of Promo items, bookmarks and recent, each loaded from key-value Storage and
 * backed by a Room repository. Building a Bookmarks or Recent instance reads the product code from
 * the ConfigurationService. loadFromPreferences then fills the in-memory list, first from a string
 * set under the previous key, which it removes, then from a JSON list under the current key.
 * migrateToRoom turns both lists into PromoEntity rows, each tagged with its subclass's new key.
 * save, remove and isSaved block the calling thread on the repository's suspend calls. addListener
 * keeps the in-memory list in step with the repository's live rows.
 */
package com.news.services;

import android.content.Context;
import android.os.Build;

import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.data.JacksonSerializer;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Storage;
import com.news.db.PromoEntity;
import com.news.db.PromoRepository;
import com.news.db.PromoUtilsKt;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.PredicateUtils;

/**
 * PromoModuleView configuration manager (storage).
 *
 */
public abstract class PromoStorage {

    /**
     * Returned by getLimit when no cap applies; loadFromPreferences checks the cap only when the
     * limit is above zero, so -1 never stops loading.
     */
    private static final int COUNT_UNLIMITED = -1;

    /**
     * getPromos hands this list out as is; it is filled at construction and later edited in place
     * by the observer that addListener installs.
     */
    private final List<Promo> promos = new LinkedList<>();

    private static final JacksonSerializer SERIALIZER = new JacksonSerializer();

    private final String code;

    /**
     * Bound once when the class loads and shared by every Bookmarks and Recent instance; each
     * store's rows are told apart by the key passed to toPromoEntity.
     */
    private static final PromoRepository promoRepository =
            ServiceLocator.bind(PromoRepository.class);

    /**
     * Loads PromoModuleView items from data storages.
     */
    private PromoStorage(Context context) {
        // The product code must be read before loadFromPreferences, because both subclasses append
        // getCode() to their preference keys; with no Settings the code is null and the keys end
        // in the text null.
        ConfigurationService configurationService =
                ServiceLocator.bind(ConfigurationService.class);
        com.lorrebex.api.data.configuration.Settings settings =
                configurationService.getConfiguration().getSettings();
        this.code = settings != null ? settings.getProductCode() : null;

        loadFromPreferences(context);
    }

    /**
     * Maps each promo to a PromoEntity tagged with the given key, using a stream on API 24 and up
     * and a plain loop below it; both branches keep input order, and an empty input yields a new
     * empty list.
     */
    private static List<PromoEntity> fromPromoToPromoEntity(List<Promo> promos, String preferenceKey) {
        if(!promos.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return promos.stream().map(promo -> {
                    return PromoUtilsKt.toPromoEntity(promo, preferenceKey);
                }).collect(Collectors.<PromoEntity>toList());
            } else {
                List<PromoEntity> promoEntities = new ArrayList<>();

                for (Promo promo : promos) {
                    PromoEntity promoEntity = PromoUtilsKt.toPromoEntity(promo, preferenceKey);
                    promoEntities.add(promoEntity);
                }

                return promoEntities;
            }
        }

        return new ArrayList<>();
    }

    /**
     * Getting each instance runs loadFromPreferences, so any previous-key set is read and deleted
     * during this call. Rows carry the new key constants without the product code, while the
     * current preference keys, which include it, are passed on to migratePromosToRoom. For
     * example, bookmarks [b1, b2] and recent [r1] give [b1, b2, r1], which is reversed to [r1, b2,
     * b1]. When both lists are empty nothing is migrated.
     */
    public static void migrateToRoom(Context context){
        Bookmarks bookmarks = Bookmarks.getInstance(context);
        List<Promo> bookmarkPromos = bookmarks.getPromos();
        String bookmarkPreferenceKey = bookmarks.getCurrentPreferenceKey();

        Recent recent = Recent.getInstance(context);
        List<Promo> recentPromos = recent.getPromos();
        String recentPreferenceKey = recent.getCurrentPreferenceKey();

        List<PromoEntity> promoEntities = new ArrayList<>();
        List<PromoEntity> bookmarkPromoEntities = fromPromoToPromoEntity(bookmarkPromos, Bookmarks.PREFERENCE_KEY_NEW);
        promoEntities.addAll(bookmarkPromoEntities);
        List<PromoEntity> recentPromoEntities = fromPromoToPromoEntity(recentPromos, Recent.PREFERENCE_KEY_NEW);
        promoEntities.addAll(recentPromoEntities);

        if(!promoEntities.isEmpty()){
            Collections.reverse(promoEntities);
            PromoUtilsKt.migratePromosToRoom(
                    context,
                    promoRepository,
                    promoEntities,
                    bookmarkPreferenceKey,
                    recentPreferenceKey
            );
        }
    }

    /**
     * Items from the previous-key set end up ahead of those from the current-key list.
     */
    private void loadFromPreferences(Context context) {
        // Load items stored under the previous key, then remove that key.
        String oldOne = getPreviousPreferenceKey();
        if (Storage.has(context, oldOne)) {
            int limit = getLimit();
            Logger.i("Previous key property is detected.");

            Set<String> promos = Storage.getSet(context, getPreviousPreferenceKey());
            if (promos != null) {
                for (String promo : promos) {
                    Promo itemPromo = SERIALIZER.deserialize(promo, Promo.class);
                    if (itemPromo != null) {
                        // Only items from the previous key get their view set here; current-key
                        // items are added unchanged.
                        itemPromo.setView("PromoModule");
                        this.promos.add(itemPromo);

                        // The list is empty when this runs, so with the bookmarks limit of 1000
                        // the 1000th non-null entry ends the loop; entries that fail to
                        // deserialize don't count, and the cap does not apply to the current-key
                        // list added below.
                        if (limit > 0) {
                            if (this.promos.size() == limit) {
                                Logger.w("Limit reached. Breaking..");
                                break;
                            }
                        }
                    }
                }
            }

            Logger.i("Loaded: %d entries", this.promos.size());
            // Removed after reading so that later constructions load only from the current key.
            Storage.remove(context, oldOne);
        }

        Logger.i("Previous key property " +  "is not detected.");

        // The current key holds one serialized JSON list rather than a set; null or empty text
        // skips it.
        String promos = Storage.get(context, getCurrentPreferenceKey());
        if (promos != null && !promos.isEmpty()) {
            List<Promo> items = SERIALIZER.deserializeList(promos, Promo.class);

            if (items != null && items.size() > 0) {
                // Null elements left by deserialization are dropped in place before the items are
                // appended.
                CollectionUtils.filter(items, PredicateUtils.notNullPredicate());
                this.promos.addAll(items);
            }
            Logger.i("Loaded: %d entries", this.promos.size());
        }

    }

    String getCode() {
        return code;
    }

    /**
     * Returns current preference key.
     */
    protected abstract String getCurrentPreferenceKey();

    /**
     * Returns limit of items to load.
     */
    protected int getLimit() {
        // Both subclasses override this with their own cap.
        return COUNT_UNLIMITED;
    }

    /**
     * Returns previous preference key.
     */
    protected abstract String getPreviousPreferenceKey();

    /**
     * Returns the live list rather than a copy, so callers see the edits made by addListener's
     * observer.
     */
    public List<Promo> getPromos() {
        return promos;
    }

    /** True when the promo is stored in Room under this store's key. */
    public boolean isSaved(Promo promo) {
        // Blocks the calling thread until the repository answers; a null result, including the one
        // returned after an interrupt, reads as false.
        return Boolean.TRUE.equals(runBlocking((scope, continuation) -> promoRepository.isPromoSaved(entity(promo), continuation)));
    }

    /** Stores the promo in Room; false when it is there already or the store is full. */
    public boolean save(Context context, Promo promo) {
        // Uses the same blocking pattern as isSaved; the Context argument is not used.
        return Boolean.TRUE.equals(runBlocking((scope, continuation) -> promoRepository.insert(entity(promo), continuation)));
    }

    /**
     * fragment.getContext() is null once the fragment is detached, but save ignores the Context
     * either way.
     */
    public boolean save(androidx.fragment.app.Fragment fragment, Promo promo) {
        return save(fragment.getContext(), promo);
    }

    /** Removes the promo from Room; false when nothing was removed. */
    public boolean remove(Context context, Promo promo) {
        // delete returns a count; zero, or null after an interrupt, both read as false.
        final Integer removed = runBlocking((scope, continuation) -> promoRepository.delete(entity(promo), continuation));
        return removed != null && removed > 0;
    }

    /** Told when a promo shows up in or leaves this store's list in Room. */
    public interface OnPromoStorageListener {
        void onPromoAdded(Promo promo, int index);

        void onPromoRemoved(Promo promo, int index);
    }

    /**
     * Static so that removeListener works from any instance; each listener maps to an action that
     * detaches its LiveData observer.
     */
    private static final java.util.Map<OnPromoStorageListener, Runnable> REMOVERS = new java.util.HashMap<>();

    /**
     * Keeps getPromos() equal to this store's Room rows, newest first, and tells the listener of each
     * promo added or removed; call on the main thread.
     */
    public void addListener(OnPromoStorageListener listener) {
        // The key is the subclass's new key constant without the product code, the same key that
        // entity() and migrateToRoom use.
        final String key = this instanceof Bookmarks ? Bookmarks.PREFERENCE_KEY_NEW : Recent.PREFERENCE_KEY_NEW;
        // Row ids are collected in reverse, so the last row comes first. Walking promos from the
        // end, each promo whose id is missing from the rows, or repeats an id already kept, is
        // removed and reported at its index. Each id not kept is then built from its row and
        // inserted at its position in ids. For example, promos [a, b] and rows [b, c] give ids [c,
        // b]: a is removed at 0, then c is inserted at 0, leaving [c, b].
        final androidx.lifecycle.Observer<List<PromoEntity>> observer = entities -> {
            final List<String> ids = new ArrayList<>();
            for (PromoEntity entity : entities) ids.add(0, entity.getId());
            final List<String> shown = new ArrayList<>();
            for (int i = promos.size() - 1; i >= 0; i--) {
                // Promo ids go through String.valueOf so they can be compared with the String ids
                // of the entities.
                final String id = String.valueOf(promos.get(i).getId());
                if (!ids.contains(id) || shown.contains(id)) listener.onPromoRemoved(promos.remove(i), i);
                else shown.add(id);
            }
            for (int i = 0; i < ids.size(); i++) {
                if (shown.contains(ids.get(i))) continue;
                // The index entities.size()-1-i undoes the reversal and picks the row whose id is
                // ids[i].
                final Promo promo = PromoUtilsKt.toPromo(entities.get(entities.size() - 1 - i));
                promos.add(i, promo);
                listener.onPromoAdded(promo, i);
            }
        };
        final androidx.lifecycle.LiveData<List<PromoEntity>> rows = promoRepository.getPromos(key);
        // observeForever is not tied to a lifecycle, so the observer stays attached until
        // removeListener runs the stored remover.
        rows.observeForever(observer);
        REMOVERS.put(listener, () -> rows.removeObserver(observer));
    }

    /** Stops telling the listener; any instance of the store may be asked. */
    public void removeListener(OnPromoStorageListener listener) {
        final Runnable remover = REMOVERS.remove(listener);
        if (remover != null) {
            remover.run();
        }
    }

    /**
     * Tags the entity with the key that addListener watches, so save, remove and isSaved act on
     * this store's rows.
     */
    private PromoEntity entity(Promo promo) {
        return PromoUtilsKt.toPromoEntity(promo, this instanceof Bookmarks ? Bookmarks.PREFERENCE_KEY_NEW : Recent.PREFERENCE_KEY_NEW);
    }

    /**
     * Runs the suspend call on the current thread with an empty coroutine context and returns its
     * result; on InterruptedException it restores the interrupt flag and returns null.
     */
    private static <T> T runBlocking(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super T>, Object> block) {
        try {
            return kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, block);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Bookmarks item store.
     *
     */
    public static final class Bookmarks extends PromoStorage {

        /**
         * Both keys get the product code appended; the old key is read once by loadFromPreferences
         * and then removed.
         */
        private static final String PREFERENCE_KEY_OLD =
                "c6ed2502-1e4d-499f-af98-b169058df069";
        private static final String PREFERENCE_KEY_NEW =
                "7c21a2b0-c838-49aa-85db-ac88f68768b3";
        /**
         * Caps only the previous-key load in loadFromPreferences.
         */
        private static final int LIMIT = 1000;

        private Bookmarks(Context context) {
            super(context);
        }

        /**
         * Each call builds a new instance that reloads from Storage; no instance is cached.
         */
        public static Bookmarks getInstance(Context context) {
            return new Bookmarks(context);
        }

        @Override
        protected String getCurrentPreferenceKey() {
            return PREFERENCE_KEY_NEW + getCode();
        }

        @Override
        protected int getLimit() {
            return LIMIT;
        }

        @Override
        protected String getPreviousPreferenceKey() {
            return PREFERENCE_KEY_OLD + getCode();
        }

    }

    /**
     * Recent items store.
     *
     */
    public static final class Recent extends PromoStorage {
        private static final String PREFERENCE_KEY_OLD =
                "4f83f57d-56de-4c2c-8252-4c50e362ff69";
        private static final String PREFERENCE_KEY_NEW =
                "0dc528f6-0a36-449a-a5ee-e61e5263b505";
        /**
         * Caps the previous-key load at 100 entries, against 1000 for bookmarks.
         */
        private static final int LIMIT = 100;

        private Recent(Context context) {
            super(context);
        }

        /**
         * Like Bookmarks, returns a fresh instance each time, so each call reloads from Storage.
         */
        public static Recent getInstance(Context context) {
            return new Recent(context);
        }

        @Override
        protected String getCurrentPreferenceKey() {
            return PREFERENCE_KEY_NEW + getCode();
        }

        @Override
        protected int getLimit() {
            return LIMIT;
        }

        @Override
        protected String getPreviousPreferenceKey() {
            return PREFERENCE_KEY_OLD + getCode();
        }

    }
}

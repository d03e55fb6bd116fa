package com.news.db

import androidx.lifecycle.LiveData
import com.lorsavan.utils.Logger
import com.news.services.locator.ContextProvider
import com.news.services.locator.ServiceLocator

class PromoRepository(private val promoDao: PromoDao =
                              PromosDatabase.getInstance(
                                  ServiceLocator.bind(ContextProvider::class.java).context).promoDao) {

    /**
     * Changing either limit does not trim rows already stored; it only affects later inserts.
     */
    var recentslimit = 100
    var bookmarksLimit = 1000

    companion object {
        const val PREFERENCE_KEY_NEW_RECENTS = "0dc528f6-0a36-449a-a5ee-e61e5263b505"
        const val PREFERENCE_KEY_NEW_BOOKMARKS = "7c21a2b0-c838-49aa-85db-ac88f68768b3"
        const val COUNT_UNLIMITED = -1
    }

    fun getPromos(key: String): LiveData<List<PromoEntity>> {
        return promoDao.getAllPromosAsLiveData(key)
    }

    /**
     * Inserts the specified promo if it has not already been saved
     * checks to see if the promo would exceed the limit and delete the first item if needed
     * bookmarks are never deleted automatically, so an incoming bookmark is dismissed if it exceeds the max limit
     * recent promos have a max limit of 100 by default
     * saved promos have a max limit of 1000 by default
     */
    suspend fun insert(promo: PromoEntity): Boolean {
        // Duplicates are matched by id and typeKey together, so the same promo may be stored once
        // per type.
        if (isPromoSaved(promo)) {
            Logger.w("The promo is already saved.")
            return false
        }
        Logger.d("Saving promo..")

        val limit = getLimit(promo)
        val count = promoDao.getPromoCount(promo.typeKey)

        // A limit of COUNT_UNLIMITED (-1) makes the range empty, so unknown type keys never hit
        // the cap; otherwise the cap applies once the stored count has reached the limit, e.g. 100
        // recents already stored.
        if (limit in 1..count) {
            Logger.i("The limit is reached")
            if (automaticDelete(promo)) {
                Logger.i("Removing first inserted item.")
                // The oldest row is assumed to come first from getPromos; first() throws if the
                // list is empty.
                val promos = promoDao.getPromos(promo.typeKey)
                promoDao.delete(promos.first())
            } else {
                // Bookmarks are never evicted, so the incoming one is dropped and the caller gets
                // false.
                return false
            }
        }

        promoDao.insert(promo)
        return true
    }

    fun automaticDelete(promo: PromoEntity): Boolean {
        val typeKey = promo.typeKey
        return typeKey != PREFERENCE_KEY_NEW_BOOKMARKS
    }

    suspend fun insertAll(promos: List<PromoEntity>) {
        promoDao.insertAll(promos)
    }

    suspend fun isPromoSaved(promo: PromoEntity): Boolean {
        return promoDao.isPromoPresent(promo.id, promo.typeKey) > 0
    }

    suspend fun delete(promo: PromoEntity): Int {
        return promoDao.delete(promo)
    }

    /**
     * Type keys other than recents and bookmarks get COUNT_UNLIMITED and are never capped.
     */
    fun getLimit(promo: PromoEntity): Int {
        return when (promo.typeKey) {
            PREFERENCE_KEY_NEW_BOOKMARKS -> bookmarksLimit
            PREFERENCE_KEY_NEW_RECENTS -> recentslimit
            else -> COUNT_UNLIMITED
        }
    }
}

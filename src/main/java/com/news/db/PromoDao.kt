/*
 * Room access to the promos table, where every query is scoped by type_key. Lists are ordered by
 * position and come either as observable LiveData or as one-shot suspend reads.
 */
package com.news.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PromoDao {
    @Query("SELECT * FROM promos WHERE type_key=:typeKey ORDER BY position")
    fun getAllPromosAsLiveData(typeKey: String): LiveData<List<PromoEntity>>

    @Query("SELECT * FROM promos WHERE type_key=:typeKey ORDER BY position")
    suspend fun getPromos(typeKey: String): List<PromoEntity>

    @Query("SELECT COUNT(id) FROM promos WHERE type_key=:typeKey")
    suspend fun getPromoCount(typeKey: String): Int

    /**
     * Returns a count, so 0 means the promo is absent for that type.
     */
    @Query("SELECT COUNT(*) FROM promos WHERE id=:id AND type_key=:typeKey")
    suspend fun isPromoPresent(id: String, typeKey: String): Int

    /**
     * A row with the same key replaces the existing one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(promo: PromoEntity)

    /**
     * Uses Room's default ABORT strategy, so a conflicting row fails the whole call.
     */
    @Insert
    suspend fun insertAll(promos: List<PromoEntity>)

    /**
     * Returns the number of rows removed, which is 0 if none matched.
     */
    @Delete
    suspend fun delete(promo: PromoEntity): Int
}

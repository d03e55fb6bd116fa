package com.news.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [PromoEntity::class], version = PromosDatabase.DATABASE_VERSION, exportSchema = false)
abstract class PromosDatabase : RoomDatabase() {

    abstract val promoDao: PromoDao

    companion object {

        const val PROMO_ENTITY_NAME = "promo"

        const val DATABASE_VERSION = 1

        private const val DATABASE_NAME = "promos_database"

        @Volatile
        private var INSTANCE: PromosDatabase? = null

        fun getInstance(context: Context): PromosDatabase {
            // The lock makes concurrent first calls share one builder result; INSTANCE is volatile
            // so later reads see the stored value.
            synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    // The application context is kept so the singleton does not hold on to an
                    // activity.
                    instance = Room.databaseBuilder(
                            context.applicationContext,
                            PromosDatabase::class.java,
                            DATABASE_NAME
                    ).fallbackToDestructiveMigration().build()
                    INSTANCE = instance
                }

                return instance
            }
        }
    }
}

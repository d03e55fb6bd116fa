/*
 * Room database with a single promo table, currently at schema version 2, shared through one
 * lazily built instance. Version 1 databases are upgraded by rebuilding the table. Any version
 * with no migration path is wiped and recreated.
 */
package com.news.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [PromoEntity::class], version = PromosDatabase.DATABASE_VERSION, exportSchema = false)
abstract class PromosDatabase : RoomDatabase() {

    abstract val promoDao: PromoDao

    companion object {

        const val PROMO_ENTITY_NAME = "promo"

        const val DATABASE_VERSION = 2

        private const val DATABASE_NAME = "promos_database"

        /**
         * Version 2 keys the promo table by id and typeKey; the stored rows are copied over.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite cannot change a primary key with `ALTER`, so the table is rebuilt. It is
                // created under a temporary name, filled, and then swapped in by dropping the old
                // table and renaming the new one.
                db.execSQL("CREATE TABLE IF NOT EXISTS `promo_new` (`id` TEXT NOT NULL, `typeKey` TEXT NOT NULL, `typeInternalName` TEXT, `view` TEXT, `publishDate` TEXT, `caption` TEXT, `credit` TEXT, `creditOverride` TEXT, `captionOverride` TEXT, `url180x180` TEXT, `url1125x750` TEXT, `url300x200` TEXT, `urlXLarge` TEXT, `height` INTEGER, `width` INTEGER, `promoDate` TEXT, `linkUrl` TEXT, `promoView` TEXT, `title` TEXT, `titleOverride` TEXT, `kickerBackgroundColorHex` TEXT, `kickerDisplayName` TEXT, `kickerFontColorHex` TEXT, `paywallTier` TEXT, PRIMARY KEY(`id`, `typeKey`))")
                // `SELECT *` copies columns by position, so the old table's column order must
                // match this column list. `ORDER BY rowid` keeps the original insertion order in
                // the new table.
                db.execSQL("INSERT INTO `promo_new` SELECT * FROM `promo` ORDER BY rowid")
                db.execSQL("DROP TABLE `promo`")
                db.execSQL("ALTER TABLE `promo_new` RENAME TO `promo`")
            }
        }

        @Volatile
        private var INSTANCE: PromosDatabase? = null

        fun getInstance(context: Context): PromosDatabase {
            // The check and the assignment happen under one lock, so two threads cannot each build
            // a database. `@Volatile` makes the stored instance visible to every thread.
            synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    // The application context is used so the singleton does not hold on to a
                    // shorter-lived context.
                    instance = Room.databaseBuilder(
                            context.applicationContext,
                            PromosDatabase::class.java,
                            DATABASE_NAME
                    ).addMigrations(MIGRATION_1_2).fallbackToDestructiveMigration().build()
                    INSTANCE = instance
                }

                return instance
            }
        }
    }
}

/*
 * Defines the Room database that holds CachedObject rows at schema version 3 and keeps one
 * process-wide instance of it. initDb builds that instance on its first call through create, which
 * registers the upgrades from versions 1 and 2. getInstance only returns what was already built,
 * so it yields null until initDb or create has run.
 */
package com.sollario.reader_sdk.component.object.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao;

@Database(
        entities = { CachedObject.class },
        version = 3
)
@TypeConverters
public abstract class CacheDatabase extends RoomDatabase {

    public static CacheDatabase create(final Context context) {
        RoomDatabase.Builder<CacheDatabase> builder = Room.databaseBuilder(context, CacheDatabase.class, CacheDatabase.DB_NAME);

        // Without these, opening a version 1 or 2 file fails, because Room has no registered path
        // to version 3.
        builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3);
        instance = builder.build();
        return instance;
    }

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rebuilds the table: it creates CachedObject_new, copies rows with SELECT *, then
            // swaps the names and drops the old copy. The copy goes by position, so the old
            // table's columns must match the new definition in number and order.
            for (String sql : new String[]{ "BEGIN TRANSACTION;",
                    "CREATE TABLE IF NOT EXISTS `CachedObject_new` (`etag` TEXT, `serverDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `softTtl` INTEGER NOT NULL, `responseHeaders` TEXT, `allResponseHeaders` TEXT, `dirPath` TEXT, `filename` TEXT, `androidDownloadId` INTEGER NOT NULL DEFAULT -1, `key` TEXT NOT NULL, `type` TEXT, `url` TEXT, `hashedUrl` TEXT, `isFromCache` INTEGER NOT NULL, `isFromZip;` INTEGER NOT NULL, PRIMARY KEY(`key`))",
                    "INSERT INTO `CachedObject_new` SELECT * FROM `CachedObject`",
                    "ALTER TABLE `CachedObject` RENAME TO `CachedObject_old`"}) database.execSQL(sql);
            database.execSQL("ALTER TABLE `CachedObject_new` RENAME TO `CachedObject`");
            database.execSQL("DROP TABLE IF EXISTS `CachedObject_old`");
            database.execSQL("COMMIT;");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Runs the same statements as the 1-to-2 upgrade, so a version 2 table goes through an
            // identical rebuild.
            for (String sql : new String[]{ "BEGIN TRANSACTION;",
                    "CREATE TABLE IF NOT EXISTS `CachedObject_new` (`etag` TEXT, `serverDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `softTtl` INTEGER NOT NULL, `responseHeaders` TEXT, `allResponseHeaders` TEXT, `dirPath` TEXT, `filename` TEXT, `androidDownloadId` INTEGER NOT NULL DEFAULT -1, `key` TEXT NOT NULL, `type` TEXT, `url` TEXT, `hashedUrl` TEXT, `isFromCache` INTEGER NOT NULL, `isFromZip;` INTEGER NOT NULL, PRIMARY KEY(`key`))",
                    "INSERT INTO `CachedObject_new` SELECT * FROM `CachedObject`",
                    "ALTER TABLE `CachedObject` RENAME TO `CachedObject_old`"}) database.execSQL(sql);
            database.execSQL("ALTER TABLE `CachedObject_new` RENAME TO `CachedObject`");
            database.execSQL("DROP TABLE IF EXISTS `CachedObject_old`");
            database.execSQL("COMMIT;");
        }
    };

    private static volatile CacheDatabase instance;

    private static final String DB_NAME = "cacheDatabase.db";

    // Returns the shared instance without ever creating one.
    public static synchronized CacheDatabase getInstance() {
        return instance;
    }

    public static CacheDatabase initDb(Context ctx) {
        // Creates an instance only when none exists yet; later calls return the first one,
        // whatever context is passed.
        if (instance == null) {
            instance = create(ctx);
        }
        return instance;
    }

    public abstract CacheDao cacheDao();
}

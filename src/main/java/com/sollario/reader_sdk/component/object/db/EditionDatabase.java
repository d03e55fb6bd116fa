/*
 * Defines the Room database that stores DownloadEntry rows, with Converters supplying the column
 * conversions, and upgrades older files through four hand-written migrations that lead from schema
 * 1 to 5. initDb or create builds the database and stores it in a static field that getInstance
 * returns, so getInstance gives null until one of them has run. The migrations rebuild the table
 * to add columns, rewrite a stored state value and replace a class name inside the JSON options
 * column.
 */
package com.sollario.reader_sdk.component.object.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao;

/**
 * The version must match the end of the last migration chain step, because Room opens an older
 * file only when it finds a path of migrations up to this number.
 */
@Database(
        entities = {DownloadEntry.class},
        version = 5,
        autoMigrations = {},
        exportSchema = true
)
@TypeConverters(value = {
        Converters.class
})
public abstract class EditionDatabase extends RoomDatabase {

    // Volatile, so an instance assigned on one thread is visible to readers on others.
    private static volatile EditionDatabase instance;
    private static final String DB_NAME = "editionDatabase.db";


    public abstract EditionDao editionDao();

    // Returns the existing instance when there is one; create runs only when the field is still
    // null.
    public static EditionDatabase initDb(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    // Always builds a new database object and overwrites the shared field, so calling it after
    // initDb changes what getInstance returns.
    public static EditionDatabase create(final Context context) {
        // Room runs only the steps between the file's version and 5, in chain order; a version-3
        // file, for example, gets MIGRATION_3_4 and then MIGRATION_4_5.
        RoomDatabase.Builder<EditionDatabase> builder = Room.databaseBuilder(context,
                EditionDatabase.class, DB_NAME).addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5);

        instance = builder.build();

        return instance;
    }

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Only migrate a table that still has the original three columns
            Cursor cursor = database.query("SELECT * FROM DownloadEntry");
            boolean needToApplyMigration = cursor != null && cursor.getColumnCount() == 3;

            if (needToApplyMigration) {
                for (String sql : new String[]{
                        "BEGIN TRANSACTION;",
                        "CREATE TABLE IF NOT EXISTS `DownloadEntry_new` (`editionGuid` TEXT NOT NULL, `state` TEXT, `timestamp` INTEGER NOT NULL, `options` TEXT, `zipLocation` TEXT, PRIMARY KEY(`editionGuid`))",
                        "INSERT INTO DownloadEntry_new (editionGuid, state, timestamp) SELECT * FROM `DownloadEntry`",
                        "ALTER TABLE `DownloadEntry` RENAME TO `DownloadEntry_old`"}) database.execSQL(sql);
                // The old table is renamed away first, so its name is free for the new table
                // before the old copy is dropped.
                database.execSQL("ALTER TABLE `DownloadEntry_new` RENAME TO `DownloadEntry`");
                database.execSQL("DROP TABLE IF EXISTS `DownloadEntry_old`");
                database.execSQL("COMMIT;");

            }
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            for (String sql : new String[]{
                    "BEGIN TRANSACTION;",
                    "CREATE TABLE IF NOT EXISTS `DownloadEntry_new` (`editionGuid` TEXT NOT NULL, `state` TEXT, `timestamp` INTEGER NOT NULL, `options` TEXT, `zipLocation` TEXT, PRIMARY KEY(`editionGuid`))",
                    "INSERT INTO `DownloadEntry_new` SELECT * FROM `DownloadEntry`",
                    "ALTER TABLE `DownloadEntry` RENAME TO `DownloadEntry_old`"}) database.execSQL(sql);
            database.execSQL("ALTER TABLE `DownloadEntry_new` RENAME TO `DownloadEntry`");
            database.execSQL("DROP TABLE IF EXISTS `DownloadEntry_old`");
            database.execSQL("COMMIT;");

        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");
            // The values are compared with their quote characters because the column holds Gson's
            // JSON text, so a stored "SUCCESS" in quotes becomes "COMPLETED" in quotes.
            database.execSQL("UPDATE `DownloadEntry` SET state='\"COMPLETED\"' WHERE state='\"SUCCESS\"' ");
            database.execSQL("COMMIT;");

        }
    };

    // Rewrites the stored popup reader class name inside each entry's options
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Any failure is printed and the migration still returns normally, leaving rows not
            // yet rewritten as they were.
            try {
                Cursor cursor = database.query("SELECT * FROM DownloadEntry");
                // An empty table skips the transaction entirely.
                if (cursor != null && cursor.getCount() > 0) {
                    database.execSQL("BEGIN TRANSACTION;");
                    // Column positions are looked up by name once, before the loop over rows.
                    int position = cursor.getColumnIndex("options");
                    int position1 = cursor.getColumnIndex("editionGuid");
                    while (cursor.moveToNext()) {
                        // String.replace rewrites every occurrence, including the class name
                        // stored by ClassTypeAdapter inside the JSON. A row with a NULL options
                        // column has nothing to rewrite and is skipped.
                        if (cursor.isNull(position)) {
                            continue;
                        }
                        String options = cursor.getString(position).replace("com.sollario.reader_sdk.fragment.reader.PSPopupsReader","com.sollario.reader_sdk.fragment.reader.PSPopupReader");
                        // Bound parameters carry the JSON text, so its quotes cannot break the SQL
                        // statement.
                        database.execSQL("UPDATE `DownloadEntry` SET options=? WHERE editionGuid=?", new Object[]{options, cursor.getString(position1)});
                    }
                    database.execSQL("COMMIT;");
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    };

    // Returns whatever initDb or create stored last, or null if neither has run yet.
    public static synchronized EditionDatabase getInstance() {
        return instance;
    }
}

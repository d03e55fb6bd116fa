/*
 * Defines the Room database that holds reader editions, reader pages, popup pages, page zero
 * records and the template edition, page, section, pullout and article records, and upgrades older
 * on-device schemas up to version 28. create builds the database with every Migration constant
 * registered and a callback that logs schema details, stores the result in the static instance,
 * and getInstance hands out that same object afterwards. Each migration rewrites tables with raw
 * SQL in one of two ways: it adds columns in place, or it builds a `_new` table, copies the rows
 * across, swaps the names and drops the old table. Room chains the migrations by their start and
 * end numbers, so those numbers decide which steps run and in what sequence.
 */
package com.sollario.reader_sdk.component.object.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.dao.PageZeroDao;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Each listed entity class maps to one table, and every migration below has to leave that table in
 * the shape the class declares. The version number is compared with the version stored in the
 * database file to decide which migrations run. It must equal the highest end version among the
 * migrations, which here is 28.
 */
@Database(entities =
        {
                ReaderEdition.class,
                ReaderPage.class,
                PopupPage.class,
                PageZero.class,
                TemplateEdition.class,
                TemplatePage.class,
                TemplateSection.class,
                TemplatePullout.class,
                TemplateArticle.class,
        }, version = 28)
@TypeConverters({
        // Declared at database level, so Room applies the conversions in Converters to every
        // entity and DAO of this database.
        Converters.class
})
public abstract class ContentDatabase extends RoomDatabase {

    // Room generates the body of this getter and of each abstract DAO getter below, and each DAO
    // works on the matching table from the entity list.
    public abstract ReaderEditionDao getReaderEditionDao();

    public abstract ReaderPageDao getReaderPageDao();

    public abstract PopupPageDao getPopupDao();

    public abstract PageZeroDao getPageZeroDao();

    public abstract TemplateEditionDao getTemplateEditionDao();

    public abstract TemplatePageDao getTemplatePageDao();

    public abstract TemplateSectionDao getTemplateSectionDao();

    public abstract TemplatePulloutDao getTemplatePulloutDao();

    public abstract TemplateArticleDao getTemplateArticleDao();


    // ===========================================================================================================
    // Singleton
    // ===========================================================================================================

    private volatile static ContentDatabase instance;

    // Builds a new database object on every call and overwrites the static instance, so callers of
    // getInstance see whichever object the most recent call created. The context is passed
    // straight to Room's builder.
    public static ContentDatabase create(Context context) {

        // DB_NAME is the file Room opens. Changing it would open a different, empty file and leave
        // all stored content in the old one.
        RoomDatabase.Builder<ContentDatabase> builder = Room.databaseBuilder(context, ContentDatabase.class, DB_NAME);

        // Room joins these steps by version number. For example, a file at version 20 runs 20→21,
        // 21→22 and so on through 27→28 in turn, and a file at version 7 uses the 7→9 step and
        // continues from 9. Two entries here share the same 16→17 range.
        builder.addMigrations(
                MIGRATION_1_2,
                MIGRATION_2_3,
                MIGRATION_3_4,
                MIGRATION_4_5,
                MIGRATION_5_6,
                MIGRATION_6_7,
                MIGRATION_7_9,
                MIGRATION_9_10,
                MIGRATION_10_11,
                MIGRATION_11_12,
                MIGRATION_12_13,
                MIGRATION_13_14,
                MIGRATION_14_15,
                MIGRATION_15_16,
                MIGRATION_16_17,
                MIGRATION_16_17_THETIMES,
                MIGRATION_17_18,
                MIGRATION_18_19,
                MIGRATION_19_20,
                MIGRATION_20_21,
                MIGRATION_21_22,
                MIGRATION_22_23,
                MIGRATION_23_24,
                MIGRATION_24_25,
                MIGRATION_25_26,
                MIGRATION_26_27,
                MIGRATION_27_28
        );

        // Setup the callback for the new Room database.
        Callback callback = new Callback() {
            // Runs when Room creates the schema from scratch. In that case no migration runs, and
            // the tables come straight from the entity definitions.
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                super.onCreate(db);
                Log.d("DBCALLBACK", "onCreate CallBack Invoked");
                logDatabaseInfo(db);
            }

            // Runs every time the database is opened, after any migrations have finished, so the
            // schema dump logged here shows the final tables.
            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                super.onOpen(db);
                Log.d("DBCALLBACK", "onOpen CallBack Invoked");
                logDatabaseInfo(db);
            }

            // Room calls this after it has dropped and recreated all tables. Any data held before
            // that point is no longer present when the schema is logged.
            @Override
            public void onDestructiveMigration(@NonNull SupportSQLiteDatabase db) {
                super.onDestructiveMigration(db);
                Log.d("DBCALLBACK", "onDestructive CallBack Invoked");
                logDatabaseInfo(db);
            }
        };

        // Add callback to builder and build instance.
        builder.addCallback(callback);
        // build() does not open the file. Room runs the migrations and these callbacks on the
        // first real database access, for example the first DAO query.
        instance = builder.build();
        return instance;
    }

    // Passes no version range, so the log line carries only the current version and no "Migrating
    // from" part.
    public static void logDatabaseInfo(SupportSQLiteDatabase db) {
        showDBInfo(db);
    }



    private final static String DB_NAME = "contentDatabase.db";

    // Returns null until create has run once, because nothing else in this class assigns instance.
    public synchronized static ContentDatabase getInstance() {
        return instance;
    }

    // Every migration up to 20→21 calls this with its own startVersion and endVersion, so the log
    // shows which step is running. Most later steps call logDatabaseInfo instead, and their log
    // lines carry no range.
    public static void logMigrationInfo(SupportSQLiteDatabase db, int startVersion, int endVersion) {
        showDBInfo(db, startVersion, endVersion);
    }


    // -1 serves as the "no range" marker. showDBInfo only adds the migration text when both
    // numbers are greater than -1.
    private static void showDBInfo(SupportSQLiteDatabase db) {
        showDBInfo(db, -1, -1);
    }

    // The lint check is suppressed because getColumnIndex may return -1 in general. The "sql"
    // column is always part of sqlite_master, so here it does not.
    @SuppressLint("Range")
    private static void showDBInfo(SupportSQLiteDatabase db, int startVersion, int endVersion) {
        // Everything below runs only when PSUtils.isDebug() returns true. Otherwise the method
        // does nothing, and no query touches the database.
        if (PSUtils.isDebug()) {

            StringBuilder sb = new StringBuilder();
            sb.append("Actual Database Version is ").append(db.getVersion()).append(" ");
            // Example: logMigrationInfo(db, 14, 15) appends "Migrating from: 14 , to: 15" after
            // the version that db.getVersion() reports.
            if (startVersion > -1 && endVersion > -1) {
                sb.append("Migrating from: ").append(startVersion).append(" , to: ").append(endVersion);
            }
            Log.d("DBVERSIONINFO", sb.toString());

            // sqlite_master lists every table and index with the statement that created it. The
            // filters leave out SQLite's own entries, Room's bookkeeping table and Android's
            // metadata table, so only the app's tables and indices remain.
            Cursor c = db.query("SELECT * FROM sqlite_master WHERE name NOT LIKE 'sqlite_%' AND name NOT LIKE 'room_%' AND name NOT LIKE 'android_%'");
            while (c.moveToNext()) {

                // Logs one CREATE statement for each table or index, which lets the schema on disk
                // be compared with what the entities expect.
                Log.d("DBSCHEMA", c.getString(c.getColumnIndex("sql")));

            }
        }

    }

    // ========================================================================================================
    // MIGRATIONS
    // ========================================================================================================

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Rebuilds ReaderEdition and ReaderPage as version 2 tables and recreates the BaseContent
        // and BaseReaderPage tables empty. Each rebuild uses the same swap: create `_new`, copy
        // the rows, rename the old table to `_old`, rename `_new` to the real name, then drop
        // `_old`.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            db.execSQL("CREATE TABLE IF NOT EXISTS `ReaderEdition_new` (`id` TEXT NOT NULL, `date` TEXT, `lastModified` INTEGER NOT NULL, `lastModifiedString` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationId` TEXT, `publicationName` TEXT, `sections` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // SELECT * fills the new table by position. This copy only works while the version 1
            // ReaderEdition has exactly the columns of the create statement above, in the same
            // order.
            db.execSQL("INSERT INTO `ReaderEdition_new` SELECT * FROM `ReaderEdition`");
            db.execSQL("ALTER TABLE `ReaderEdition` RENAME TO `ReaderEdition_old`");
            db.execSQL("ALTER TABLE `ReaderEdition_new` RENAME TO `ReaderEdition`");
            db.execSQL("DROP TABLE IF EXISTS `ReaderEdition_old`");
            db.execSQL("COMMIT;");

            db.execSQL("BEGIN TRANSACTION;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `ReaderPage_new` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // The column lists are named, so column order does not matter here. thumbsPageId is
            // the one column missing from both lists, so every copied page gets NULL in it.
            db.execSQL("INSERT INTO `ReaderPage_new` (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted FROM ReaderPage");
            db.execSQL("ALTER TABLE `ReaderPage` RENAME TO `ReaderPage_old`");
            db.execSQL("ALTER TABLE `ReaderPage_new` RENAME TO `ReaderPage`");
            db.execSQL("DROP TABLE IF EXISTS `ReaderPage_old`");
            db.execSQL("COMMIT;");


            // BaseContent is dropped before it is created, so any rows it held are discarded and
            // the table starts empty at version 2.
            db.execSQL("DROP TABLE IF EXISTS BaseContent");
            db.execSQL("CREATE TABLE IF NOT EXISTS `BaseContent` (`id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");

            // The same drop-then-create happens here: BaseReaderPage starts empty with the shared
            // page columns.
            db.execSQL("DROP TABLE IF EXISTS BaseReaderPage");
            db.execSQL("CREATE TABLE IF NOT EXISTS `BaseReaderPage` (`id` TEXT NOT NULL, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");

        }
    };


    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        // Moves popup pages out of ReaderPage into a new PopupPage table, rebuilds ReaderPage so
        // it keeps only normal pages, and removes the two Base tables again. BaseContent and
        // BaseReaderPage therefore exist only at version 2.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);

            db.execSQL("CREATE TABLE IF NOT EXISTS `ReaderEdition_new` (`id` TEXT NOT NULL, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `sections` TEXT, `date` TEXT, `lastModified` INTEGER NOT NULL, `name` TEXT, `pageCount` INTEGER NOT NULL, `publicationId` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `pageType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // The create statement orders the columns differently from version 2, and the named
            // lists on both sides keep each value in its own column.
            db.execSQL("INSERT INTO ReaderEdition_new (id, lastModified, lastModifiedString, popupListFileName, popupListUrl, publicationName, sections, date, name, pageCount, publicationId, zipUrl, displayName, contentDir, contentType, pageType, fileName, isBookmarked, isDownloaded, url, key, isFromZip, isEncrypted) SELECT id, lastModified, lastModifiedString, popupListFileName, popupListUrl, publicationName, sections, date, name, pageCount, publicationId, zipUrl, displayName, contentDir, contentType, pageType, fileName, isBookmarked, isDownloaded, url, key, isFromZip, isEncrypted FROM ReaderEdition");
            db.execSQL("ALTER TABLE `ReaderEdition` RENAME TO `ReaderEdition_old`");
            db.execSQL("ALTER TABLE `ReaderEdition_new` RENAME TO `ReaderEdition`");
            db.execSQL("DROP TABLE IF EXISTS `ReaderEdition_old`");
            db.execSQL("COMMIT;");

            db.execSQL("BEGIN TRANSACTION;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `PopupPage` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `contentType` TEXT, `pageType` TEXT, `displayName` TEXT, `contentDir` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // SELECT * feeds the named list by position. The list follows the version 2 ReaderPage
            // order set at 1→2 (…, iosPid, displayName, contentDir, contentType, fileName,
            // isBookmarked, isDownloaded, pageType, …). So every value lands in the column of the
            // same name, even though the PopupPage definition places contentType and pageType
            // elsewhere.
            db.execSQL("INSERT INTO PopupPage (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT * FROM ReaderPage WHERE pageType='popup'");
            db.execSQL("COMMIT;");

            db.execSQL("BEGIN TRANSACTION;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `ReaderPage_new` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `contentType` TEXT, `pageType` TEXT, `displayName` TEXT, `contentDir` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Only rows whose pageType is exactly 'normal' are copied. Rows with 'popup', any
            // other value or NULL are gone from ReaderPage once the old table is dropped. The
            // popup rows survive only through the copy into PopupPage above.
            db.execSQL("INSERT INTO ReaderPage_new (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT * FROM ReaderPage WHERE pageType='normal'");
            // The old table is dropped before the rename. This is needed because the new table
            // takes the name ReaderPage, and that name must be free first.
            db.execSQL("DROP TABLE ReaderPage");
            db.execSQL("ALTER TABLE ReaderPage_new RENAME TO ReaderPage;");
            db.execSQL("COMMIT;");

            // These drops run after the COMMIT above, inside the transaction the open helper
            // already holds for the upgrade.
            db.execSQL("DROP TABLE IF EXISTS BaseReaderPage");
            db.execSQL("DROP TABLE IF EXISTS BaseContent");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            // The new PopupPage adds customUniqueId and author at the front of the column list.
            db.execSQL("CREATE TABLE IF NOT EXISTS `PopupPage_new` (`id` TEXT NOT NULL, `customUniqueId` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // customUniqueId and author appear in neither list, so every existing popup row gets
            // NULL in both.
            db.execSQL("INSERT INTO PopupPage_new (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted FROM PopupPage");

            db.execSQL("DROP TABLE PopupPage");
            db.execSQL("ALTER TABLE PopupPage_new RENAME TO PopupPage;");
            db.execSQL("COMMIT;");
        }
    };


    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            logMigrationInfo(db, startVersion, endVersion);

            // SQLite refuses to add a NOT NULL column without a non-null default. DEFAULT 0 lets
            // existing rows take lastModified = 0. This step has no BEGIN/COMMIT of its own and
            // runs only inside the upgrade transaction.
            db.execSQL("ALTER TABLE `ReaderPage` ADD lastModified INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE `PopupPage` ADD lastModified INTEGER NOT NULL DEFAULT 0;");
        }
    };



    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);

            // Creates PageZero with no rows copied into it. IF NOT EXISTS makes the step a no-op
            // when a table with this name is already present.
            db.execSQL("CREATE TABLE IF NOT EXISTS `PageZero` (`offlineImage` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.execSQL("COMMIT;");
        }
    };


    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);

            final String tableName = "PageZero";
            // Each ALTER runs only when PSUtils.isColumnExists says the column is absent. A
            // database that already has sections or webviewUrl therefore skips that ALTER instead
            // of failing on a duplicate column.
            if (!PSUtils.isColumnExists(db, tableName, "sections")) {
                db.execSQL("ALTER TABLE `" + tableName + "` ADD sections TEXT;");

            }
            if (!PSUtils.isColumnExists(db, tableName, "webviewUrl")) {
                db.execSQL("ALTER TABLE `" + tableName + "` ADD webviewUrl TEXT;");
            }

            //New Tables
            db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateEdition` (`id` TEXT NOT NULL, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `sections` TEXT, `articlemode` TEXT, `applicationguid` TEXT, `datemode` TEXT, `editionRules` TEXT, `mPageBrowserSections` TEXT, `cache` TEXT, `image` TEXT, `key` TEXT, `flow` TEXT, `date` TEXT, `finishedprocessing` INTEGER NOt NULL, `islive` INTEGER NOT NULL, `lastprocessed` INTEGER NOT NULL, `epochPubDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `name` TEXT, `silentpushsent` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `publicationId` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `pageType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePage` (`customUniqueId` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `iosPid` TEXT, `thumbsPageId` TEXT, `isBookmarked` INTEGER NOT NULL, `fileName` TEXT, `isFullPage` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `displayName` TEXT, `orderBy` INTEGER NOT NULL, `isFromZip` INTEGER NOT NULL, `section` TEXT, `contentDir` TEXT, `pageType` TEXT, `originalTemplateName` TEXT, `isEncrypted` INTEGER NOT NULL, `id` TEXT NOT NULL, `contentType` TEXT, `key` TEXT, `thumbnailUrl` TEXT, `pageCount` INTEGER NOT NULL, `level` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `thumbnailFileName` TEXT, `mediaObjectsUrl` TEXT, `platformId` INTEGER NOT NULL, `editionGuid` TEXT, `pageNum` INTEGER NOT NULL, `mediaObjects` TEXT, `url` TEXT, `mediaObjectsFileName` TEXT, `parentPage` INTEGER NOT NULL, `viewId` TEXT, `templateName` TEXT, `name` TEXT, `pageFileName` TEXT, `lastModified` INTEGER NOT NULL, `articles` TEXT, `sectionColour` TEXT, `uniqueId` TEXT, `isSectionPage` TEXT, PRIMARY KEY(`id`))");
            // Sections are keyed by name at this version. With foreign-key enforcement on,
            // deleting a TemplateEdition row also deletes its sections through ON DELETE CASCADE.
            db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT NOT NULL, `adverts` TEXT, `colour` TEXT, `editionGuid` TEXT, `sectionGuid` TEXT, `logoUrl` TEXT, PRIMARY KEY(`name`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
            // The index follows Room's default name, index_<table>_<column>. Room compares indices
            // with the entity definitions after migrating, so a different name would not match.
            db.execSQL("CREATE INDEX index_TemplateSection_editionGuid on `TemplateSection`(`editionGuid`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateArticle` (`articleGuid` TEXT NOT NULL, `images` TEXT, `shareLink` TEXT, `description` TEXT, `videos` TEXT, `editionGuid` TEXT, `sectionName` TEXT, `descriptionNoScript` TEXT, `orderInSection` INTEGER NOT NULL, `dateCreated` TEXT, `articleTemplate` TEXT, `subHeadline` TEXT, `textDescription` TEXT, `shortHeadline` TEXT, `byline` TEXT, `headline` TEXT, `uniqueId` TEXT, `sectionColour` TEXT, PRIMARY KEY(`articleGuid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
            db.execSQL("CREATE INDEX index_TemplateArticle_editionGuid on `TemplateArticle`(`editionGuid`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePullout` (`name` TEXT, `thumbnail` TEXT, `sectionid` TEXT NOT NULL, `editionGuid` TEXT, `filtered` INTEGER NOT NULL, PRIMARY KEY(`sectionid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
            db.execSQL("CREATE INDEX index_TemplatePullout_editionGuid on `TemplatePullout`(`editionGuid`)");


            db.execSQL("COMMIT;");

        }
    };


    public static final Migration MIGRATION_7_9 = new Migration(7, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            // Takes a version 7 database straight to version 9. The added mPuzzles column is NULL
            // on every existing page.
            db.execSQL("ALTER TABLE `TemplatePage` ADD mPuzzles TEXT;");
            db.execSQL("COMMIT;");

        }
    };

    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            // mHyperlinks is added as a nullable column, so existing pages read NULL.
            db.execSQL("ALTER TABLE `TemplatePage` ADD mHyperlinks TEXT;");
            db.execSQL("COMMIT;");

        }
    };

    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            // Two nullable TemplatePage columns and one nullable TemplateArticle column are added,
            // and all existing rows get NULL in them.
            db.execSQL("ALTER TABLE `TemplatePage` ADD mAdverts TEXT;");
            db.execSQL("ALTER TABLE `TemplatePage` ADD appendToUrl TEXT;");
            db.execSQL("ALTER TABLE `TemplateArticle` ADD label TEXT;");
            db.execSQL("COMMIT;");

        }
    };


    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            // pullout needs DEFAULT 0 for the same reason as lastModified at 4→5: a NOT NULL
            // column cannot be added without a default. Every existing page becomes pullout = 0.
            db.execSQL("ALTER TABLE `TemplatePage` ADD pullout INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("COMMIT;");

        }
    };


    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            // SQLite matches column names without regard to case. Later steps that write
            // publishDatetime therefore refer to this same column.
            db.execSQL("ALTER TABLE `TemplateArticle` ADD publishDateTime TEXT;");
            db.execSQL("ALTER TABLE `TemplateArticle` ADD author TEXT;");
            db.execSQL("COMMIT;");

        }
    };


    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            // Existing articles get dropcapsDisabled = 0. The default is required because the
            // column is NOT NULL.
            db.execSQL("ALTER TABLE `TemplateArticle` ADD dropcapsDisabled INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("COMMIT;");

        }
    };


    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            String tableName = "TemplateSection";

            // sectionGuid becomes NOT NULL and takes over as the primary key. Two rows may now
            // share a name, but no two rows may share a sectionGuid.
            db.execSQL("CREATE TABLE IF NOT EXISTS `"+tableName+"_new` (`name` TEXT NOT NULL, `editionGuid` TEXT, `colour` TEXT, `logoUrl` TEXT, `sectionGuid` TEXT NOT NULL, `adverts` TEXT, PRIMARY KEY(`sectionGuid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // The source has 6 columns in the order name, adverts, colour, editionGuid,
            // sectionGuid, logoUrl, and the new table lists name, editionGuid, colour, logoUrl,
            // sectionGuid, adverts. Both lists are named, so each value keeps its column. The
            // primary key moves from name to sectionGuid, which is now NOT NULL, so any row with
            // a null sectionGuid fails the insert.
            db.execSQL("INSERT INTO `"+tableName+"_new` (name, adverts, colour, editionGuid, sectionGuid, logoUrl) SELECT name, adverts, colour, editionGuid, sectionGuid, logoUrl FROM `"+tableName+"`");
            db.execSQL("ALTER TABLE `"+tableName+"` RENAME TO `"+tableName+"_old`");
            db.execSQL("ALTER TABLE `"+tableName+"_new` RENAME TO `"+tableName+"`");
            db.execSQL("DROP TABLE IF EXISTS `"+tableName+"_old`");
            // Renaming the table carries its index along, and dropping `_old` removes that index
            // too. Only after that drop is the name index_TemplateSection_editionGuid free for the
            // new table. Creating the index before the drop would fail because the name would
            // still be taken.
            db.execSQL("CREATE INDEX index_"+tableName+"_editionGuid on `"+tableName+"`(`editionGuid`)");

            db.execSQL("COMMIT;");

        }
    };


    public static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            logMigrationInfo(db, startVersion, endVersion);
            String tableName = "TemplateArticle";

            // Any failure inside is only printed and not raised, and COMMIT still runs below. The
            // BEGIN here pairs with that COMMIT inside the transaction Room already opens.
            db.execSQL("BEGIN TRANSACTION;");
            try{

                // The new table adds shortDescription. dropcapsDisabled keeps its NOT NULL DEFAULT
                // 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `" + tableName + "_new` (`articleGuid` TEXT NOT NULL, `images` TEXT, `shareLink` TEXT, `description` TEXT, `videos` TEXT, `editionGuid` TEXT, `sectionName` TEXT, `descriptionNoScript` TEXT, `orderInSection` INTEGER NOT NULL, `dateCreated` TEXT, `articleTemplate` TEXT, `subHeadline` TEXT, `textDescription` TEXT, `shortHeadline` TEXT, `byline` TEXT, `headline` TEXT, `uniqueId` TEXT, `sectionColour` TEXT, `label` TEXT, `publishDatetime` TEXT, `author` TEXT, `dropcapsDisabled` INTEGER NOT NULL DEFAULT 0, `shortDescription` TEXT,PRIMARY KEY(`articleGuid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
                // shortDescription is left out of both lists, so every copied article gets NULL
                // there. The string pieces join into "dropcapsDisabled)SELECT", which SQLite
                // accepts without a space.
                db.execSQL("INSERT INTO " + tableName + "_new (articleGuid, images, shareLink, description, videos, editionGuid, sectionName, descriptionNoScript, orderInSection," +
                        "dateCreated, articleTemplate, subHeadline, textDescription, shortHeadline, byline, headline, uniqueId," +
                        "sectionColour, label, publishDatetime, author, dropcapsDisabled)" +
                        "SELECT articleGuid, images, shareLink, description, videos, editionGuid, sectionName, descriptionNoScript, orderInSection," +
                        "dateCreated, articleTemplate, subHeadline, textDescription, shortHeadline, byline, headline, uniqueId," +
                        "sectionColour, label, publishDatetime, author, dropcapsDisabled FROM `" + tableName + "`");
                db.execSQL("ALTER TABLE `" + tableName + "` RENAME TO `" + tableName + "_old`");
                db.execSQL("ALTER TABLE `" + tableName + "_new` RENAME TO `" + tableName + "`");
                db.execSQL("DROP TABLE IF EXISTS `" + tableName + "_old`");
                // The index is created after `_old` is dropped, for the same naming reason as in
                // the 14→15 step.
                db.execSQL("CREATE INDEX index_" + tableName + "_editionGuid on `" + tableName + "`(`editionGuid`)");

            }catch (Throwable e){e.printStackTrace();}

            db.execSQL("COMMIT;");

        }
    };


    public static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        // Rebuilds TemplateArticle with its columns in a new order, then adds customArticleId to
        // PopupPage and TemplatePage when it is missing.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            String tableName = "TemplateArticle";
            db.execSQL("CREATE TABLE " + tableName + "_new (articleGuid TEXT NOT NULL PRIMARY KEY, images TEXT, author TEXT, shareLink TEXT, description TEXT, videos TEXT, shortDescription TEXT, label TEXT, editionGuid TEXT, dropcapsDisabled INTEGER NOT NULL DEFAULT 0, sectionName TEXT, descriptionNoScript TEXT, orderInSection INTEGER NOT NULL, dateCreated TEXT, articleTemplate TEXT, subHeadline TEXT, publishDatetime TEXT, textDescription TEXT, shortHeadline TEXT, byline TEXT, headline TEXT, uniqueId TEXT, sectionColour TEXT, FOREIGN KEY (editionGuid) REFERENCES TemplateEdition (id) ON DELETE CASCADE ON UPDATE NO ACTION)");
            // The select writes NULL AS shortDescription for every row. Any shortDescription value
            // held before this step is therefore not carried into the new table.
            db.execSQL("INSERT INTO " + tableName + "_new (articleGuid, images, author, shareLink, description, videos, shortDescription, label, editionGuid, dropcapsDisabled, sectionName, descriptionNoScript, orderInSection, dateCreated, articleTemplate, subHeadline, publishDatetime, textDescription, shortHeadline, byline, headline, uniqueId, sectionColour) SELECT articleGuid, images, author, shareLink, description, videos, NULL AS shortDescription, label, editionGuid, dropcapsDisabled, sectionName, descriptionNoScript, orderInSection, dateCreated, articleTemplate, subHeadline, publishDatetime, textDescription, shortHeadline, byline, headline, uniqueId, sectionColour FROM " + tableName + "");
            // The source table is dropped before the rename so that `_new` can take the
            // TemplateArticle name.
            db.execSQL("DROP TABLE " + tableName + "");
            db.execSQL("ALTER TABLE " + tableName + "_new RENAME TO " + tableName + "");

            String tableNamePopup = "PopupPage";
            // The existence check makes the ALTER a no-op on tables that already have
            // customArticleId. The same check is applied to TemplatePage below.
            if (!PSUtils.isColumnExists(db, tableNamePopup, "customArticleId")) {
                db.execSQL("ALTER TABLE `" + tableNamePopup + "` ADD COLUMN customArticleId TEXT;");
            }

            String tableNameTemplate = "TemplatePage";
            if (!PSUtils.isColumnExists(db, tableNameTemplate, "customArticleId")) {
                db.execSQL("ALTER TABLE `" + tableNameTemplate + "` ADD COLUMN customArticleId TEXT;");
            }
            db.execSQL("COMMIT;");

        }
    };



    public static final Migration MIGRATION_16_17_THETIMES = new Migration(16, 17) {
        // Reaches the same version 17 schema by altering tables in place instead of rebuilding
        // TemplateArticle. Because it only adds shortDescription when it is missing, existing
        // shortDescription values stay as they are.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            // This log tag tells the two 16→17 paths apart in the debug output.
            Log.d("DBVERSIONINFO","MIGRATION_16_17_ALTERNATE");
            logMigrationInfo(db, startVersion, endVersion);
            final String tableName = "TemplateArticle";
            // The shortDescription column is added only when it is absent, and any existing values
            // are left untouched.
            if (!PSUtils.isColumnExists(db, tableName, "shortDescription")) {
                db.execSQL("ALTER TABLE `" + tableName + "` ADD shortDescription TEXT;");

            }
            String tableNamePopup = "PopupPage";
            if (!PSUtils.isColumnExists(db, tableNamePopup, "customArticleId")) {
                db.execSQL("ALTER TABLE `" + tableNamePopup + "` ADD COLUMN customArticleId TEXT;");
            }

            String tableNameTemplate = "TemplatePage";
            if (!PSUtils.isColumnExists(db, tableNameTemplate, "customArticleId")) {
                db.execSQL("ALTER TABLE `" + tableNameTemplate + "` ADD COLUMN customArticleId TEXT;");
            }

            db.execSQL("COMMIT;");
        }
    };


    public static final Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);

	String tableName = "TemplateArticle";
	// The new TemplateArticle adds a nullable authoremail column next to author.
	db.execSQL("CREATE TABLE " + tableName + "_new (articleGuid TEXT NOT NULL, images TEXT, authoremail TEXT, author TEXT, shareLink TEXT, description TEXT, videos TEXT, shortDescription TEXT, label TEXT, editionGuid TEXT, dropcapsDisabled INTEGER NOT NULL DEFAULT 0, sectionName TEXT, descriptionNoScript TEXT, orderInSection INTEGER NOT NULL, dateCreated TEXT, articleTemplate TEXT, subHeadline TEXT, publishDatetime TEXT, textDescription TEXT, shortHeadline TEXT, byline TEXT, headline TEXT, uniqueId TEXT, sectionColour TEXT, PRIMARY KEY (articleGuid), FOREIGN KEY (editionGuid) REFERENCES TemplateEdition (id) ON DELETE CASCADE ON UPDATE NO ACTION)");

	// This stays empty when the source table has no shortDescription. Both column lists below then
	// leave it out, and the new column is NULL for every row.
	String shortDescriptionColumn = "";
	if (PSUtils.isColumnExists(db, tableName, "shortDescription")) {
	     shortDescriptionColumn = "shortDescription,";
	}

	// Example: with shortDescription present, fields reads "…, videos, shortDescription,label, …",
	// and the SELECT gains the same name at the same position. So the two lists always stay the
	// same length and line up column for column.
	String fields = "articleGuid, images, authoremail, author, shareLink, description, videos, " + shortDescriptionColumn + "label, editionGuid, dropcapsDisabled, sectionName, descriptionNoScript, orderInSection, dateCreated, articleTemplate, subHeadline, publishDatetime, textDescription, shortHeadline, byline, headline, uniqueId, sectionColour";
	// authoremail is filled with NULL on every row. All other values are copied by name.
	db.execSQL("INSERT INTO " + tableName + "_new (" + fields + ") SELECT articleGuid, images, NULL AS authoremail, author, shareLink, description, videos, " + shortDescriptionColumn + "label, editionGuid, dropcapsDisabled, sectionName, descriptionNoScript, orderInSection, dateCreated, articleTemplate, subHeadline, publishDatetime, textDescription, shortHeadline, byline, headline, uniqueId, sectionColour FROM " + tableName + "");
	db.execSQL("DROP TABLE " + tableName + "");
	db.execSQL("ALTER TABLE " + tableName + "_new RENAME TO " + tableName + "");
	// The DROP above removed the old index together with its table, so the index is rebuilt here
	// under the same name.
	db.execSQL("CREATE INDEX index_" + tableName + "_editionGuid ON " + tableName + " (editionGuid);");

            db.execSQL("COMMIT;");
        }
    };

    public static final Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);

            final String tableName = "TemplatePage";

            // Each flag is added only when missing. DEFAULT 0 lets existing pages satisfy NOT NULL
            // and start with the flag off.
            if (!PSUtils.isColumnExists(db, tableName, "external")) {
                db.execSQL("ALTER TABLE `" + tableName + "` ADD external INTEGER NOT NULL DEFAULT 0;");
            }
            if (!PSUtils.isColumnExists(db, tableName, "interactive")) {
                db.execSQL("ALTER TABLE `" + tableName + "` ADD interactive INTEGER NOT NULL DEFAULT 0;");
            }
            if (!PSUtils.isColumnExists(db, tableName, "disableDoubleTap")) {
                db.execSQL("ALTER TABLE `" + tableName + "` ADD disableDoubleTap INTEGER NOT NULL DEFAULT 0;");
            }
            if (!PSUtils.isColumnExists(db, tableName, "disableLoadInAdvance")) {
                db.execSQL("ALTER TABLE `" + tableName + "` ADD disableLoadInAdvance INTEGER NOT NULL DEFAULT 0;");
            }

            db.execSQL("COMMIT;");

        }
    };


    public static final Migration MIGRATION_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);
            final String tableName = "TemplateArticle";
            // The existence check makes this a no-op on any TemplateArticle that already has
            // shortDescription. Otherwise the column is added as nullable.
            if (!PSUtils.isColumnExists(db, tableName, "shortDescription")) {
                db.execSQL("ALTER TABLE `" + tableName + "` ADD shortDescription TEXT;");
            }

            db.execSQL("COMMIT;");
        }
    };

    public static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {

            // Changes no table. Its presence gives Room a step from 20 to 21, so a version 20 file
            // can still reach the current version.
            db.execSQL("BEGIN TRANSACTION;");
            logMigrationInfo(db, startVersion, endVersion);

            db.execSQL("COMMIT;");
        }
    };



    public static final Migration MIGRATION_21_22 = new Migration(21, 22) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            // Logs without a version range, unlike the steps before it.
            logDatabaseInfo(db);
            // A failure inside the block is printed and not rethrown. migrate then returns
            // normally, and Room carries on with the next step and its schema check.
            try {
                db.execSQL("BEGIN TRANSACTION;");
                String sql = "ALTER TABLE `TemplatePage` ADD isPage0 INTEGER NOT NULL DEFAULT 0;";
                db.execSQL(sql);
                db.execSQL("COMMIT;");
            }catch (Throwable e){ e.printStackTrace();}
        }
    };


    // Nothing runs between BEGIN and COMMIT, so this step changes no table and only links version
    // 22 to 23.
    public static final Migration MIGRATION_22_23 = new Migration(22, 23) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            logDatabaseInfo(db);
            try {
                db.execSQL("BEGIN TRANSACTION;");


                db.execSQL("COMMIT;");
            }catch (Throwable e){ e.printStackTrace();}
        }
    };


    public static final Migration MIGRATION_23_24 = new Migration(23, 24) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            logDatabaseInfo(db);
            try {
                db.execSQL("BEGIN TRANSACTION;");
                final String tableName = "TemplateArticle";

			// authorCredit is added only when missing, and existing articles read NULL.
			if (!PSUtils.isColumnExists(db, tableName, "authorCredit")) {
			    String sql = "ALTER TABLE `" + tableName + "` ADD authorCredit TEXT;";
			    db.execSQL(sql);
			}
                db.execSQL("COMMIT;");
            }catch (Throwable e){ e.printStackTrace();}
        }
    };

    public static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            logDatabaseInfo(db);
            try {
                db.execSQL("BEGIN TRANSACTION;");
                // This ALTER has no existence check. If advertType is already present, the
                // statement throws, and the catch below prints the error.
                String sql = "ALTER TABLE `TemplatePage` ADD advertType TEXT;";
                db.execSQL(sql);
                db.execSQL("COMMIT;");
            }catch (Throwable e){ e.printStackTrace();}
        }
    };


    public static final Migration MIGRATION_25_26 = new Migration(25, 26) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            logDatabaseInfo(db);
            try {
                db.execSQL("BEGIN TRANSACTION;");
                // Both edition tables get downloadTime = 0 for existing rows. Both statements
                // share one try, so if the first throws, the second is skipped.
                String sql = "ALTER TABLE `ReaderEdition` ADD COLUMN `downloadTime` INTEGER NOT NULL DEFAULT 0;";
                db.execSQL(sql);
                String sql2 = "ALTER TABLE `TemplateEdition` ADD COLUMN `downloadTime` INTEGER NOT NULL DEFAULT 0;";
                db.execSQL(sql2);
                db.execSQL("COMMIT;");
            }catch (Throwable e){ e.printStackTrace();}
        }
    };


    public static final Migration MIGRATION_26_27 = new Migration(26, 27) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            logDatabaseInfo(db);

            try {
                db.execSQL("BEGIN TRANSACTION;");

                // The new TemplatePage lists its columns in alphabetical order and gives every
                // flag added by a guarded step NOT NULL DEFAULT 0.
                String createTablePreQuery = "CREATE TABLE IF NOT EXISTS `TemplatePage_new` (`advertType` TEXT, `appendToUrl` TEXT, `articles` TEXT, `author` TEXT, `contentDir` TEXT, `contentType` TEXT, `customArticleId` TEXT, `customUniqueId` TEXT, `disableDoubleTap` INTEGER NOT NULL DEFAULT 0, `disableLoadInAdvance` INTEGER NOT NULL DEFAULT 0, `displayName` TEXT, `editionGuid` TEXT, `external` INTEGER NOT NULL DEFAULT 0, `fileName` TEXT, `id` TEXT NOT NULL, `interactive` INTEGER NOT NULL DEFAULT 0, `iosPid` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `isFromZip` INTEGER NOT NULL, `isFullPage` INTEGER NOT NULL, `isPage0` INTEGER NOT NULL DEFAULT 0, `isSectionPage` TEXT, `key` TEXT, `lastModified` INTEGER NOT NULL, `level` TEXT, `loadedSafely` INTEGER NOT NULL, `mAdverts` TEXT, `mHyperlinks` TEXT, `mPuzzles` TEXT, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `name` TEXT, `orderBy` INTEGER NOT NULL, `originalTemplateName` TEXT, `pageCount` INTEGER NOT NULL, `pageFileName` TEXT, `pageNum` INTEGER NOT NULL, `pageType` TEXT, `parentPage` INTEGER NOT NULL, `platformId` INTEGER NOT NULL, `preview` INTEGER NOT NULL, `pullout` INTEGER NOT NULL DEFAULT 0, `section` TEXT, `sectionColour` TEXT, `suggestDoublePageMode` INTEGER NOT NULL, `templateName` TEXT, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `uniqueId` TEXT, `url` TEXT, `viewId` TEXT, PRIMARY KEY(`id`))";
                db.execSQL(createTablePreQuery);

                // The insert has no column list, so each item in the SELECT must sit at the same
                // position as its column in the create statement above. The appended pieces keep
                // that alphabetical order.
                String insertTableQuery = "INSERT INTO `TemplatePage_new` SELECT ";
                insertTableQuery += "`advertType`, `appendToUrl`, `articles`, `author`, `contentDir`, `contentType`, `customArticleId`, `customUniqueId`, ";
                // For each column that earlier steps added only under a check, the select reads
                // the real column when it exists and otherwise writes a constant. Example: without
                // disableDoubleTap, the text becomes "0 AS `disableDoubleTap`, ", so every page
                // gets 0 there.
                if (PSUtils.isColumnExists(db, "TemplatePage","disableDoubleTap")) {
                    insertTableQuery += "`disableDoubleTap`, ";
                } else {
                    insertTableQuery += "0 AS `disableDoubleTap`, ";
                }

                if (PSUtils.isColumnExists(db, "TemplatePage","disableLoadInAdvance")) {
                    insertTableQuery += "`disableLoadInAdvance`, ";
                } else {
                    insertTableQuery += "0 AS `disableLoadInAdvance`, ";
                }

                insertTableQuery += "`displayName`, `editionGuid`, ";

                if (PSUtils.isColumnExists(db, "TemplatePage","external")) {
                    insertTableQuery += "`external`, ";
                } else {
                    insertTableQuery += "0 AS `external`, ";
                }

                insertTableQuery += "`fileName`, `id`, ";

                if (PSUtils.isColumnExists(db, "TemplatePage","interactive")) {
                    insertTableQuery += "`interactive`, ";
                } else {
                    insertTableQuery += "0 AS `interactive`, ";
                }

                insertTableQuery += "`iosPid`, `isBookmarked`, `isDownloaded`, `isEncrypted`, `isFromZip`, `isFullPage`, ";

                // isPage0 gets the same treatment, because the 21→22 step may have failed without
                // stopping the upgrade.
                if (PSUtils.isColumnExists(db, "TemplatePage","isPage0")) {
                    insertTableQuery += "`isPage0`, ";
                } else {
                    insertTableQuery += "0 AS `isPage0`, ";
                }

                insertTableQuery += "`isSectionPage`, `key`, `lastModified`, `level`, `loadedSafely`, `mAdverts`, `mHyperlinks`, `mPuzzles`, `mediaObjects`, `mediaObjectsFileName`, `mediaObjectsUrl`, `name`, `orderBy`, `originalTemplateName`, `pageCount`, `pageFileName`, `pageNum`, `pageType`, `parentPage`, `platformId`, `preview`, ";

                if (PSUtils.isColumnExists(db, "TemplatePage","pullout")) {
                    insertTableQuery += "`pullout`, ";
                } else {
                    insertTableQuery += "0 AS `pullout`, ";
                }

                insertTableQuery += "`section`, `sectionColour`, `suggestDoublePageMode`, `templateName`, `thumbnailFileName`, `thumbnailUrl`, `thumbsPageId`, `uniqueId`, `url`, `viewId`";
                // The FROM clause is appended only after every conditional piece is in place, so
                // the query runs once against the old TemplatePage.
                db.execSQL(insertTableQuery + " FROM `TemplatePage`");


                // The old table must be gone before the rename, because `TemplatePage_new` takes
                // its name.
                db.execSQL("DROP TABLE `TemplatePage`");

                db.execSQL("ALTER TABLE `TemplatePage_new` RENAME TO `TemplatePage`");

                db.execSQL("COMMIT;");
            } catch (Throwable e) {
                e.printStackTrace();

                // On any failure the error is printed and ROLLBACK undoes whatever this step had
                // done since its BEGIN.
                db.execSQL("ROLLBACK;");
            }
        }
    };





    // Adds two columns to TemplatePage
    public static final Migration MIGRATION_27_28 = new Migration(27, 28) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            logMigrationInfo(db, startVersion, endVersion);

            try {
                db.execSQL("BEGIN TRANSACTION;");

                String addColumnQuery = "ALTER TABLE `TemplatePage` ADD COLUMN `highResImageUrl` TEXT";
                db.execSQL(addColumnQuery);

                // Existing pages get pagesInImage = -1. highResImageUrl, added just above, is NULL
                // for them.
                String addColumnQuery2= "ALTER TABLE `TemplatePage` ADD COLUMN `pagesInImage` INTEGER NOT NULL DEFAULT -1";
                db.execSQL(addColumnQuery2);

                db.execSQL("COMMIT;");
            } catch (Throwable e) {
                    e.printStackTrace();
                db.execSQL("ROLLBACK;");
            }
        }
    };


}

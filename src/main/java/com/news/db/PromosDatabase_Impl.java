/*
 * Backs PromosDatabase with one SQLite table of promos at schema version 2, keyed by the pair of
 * id and typeKey. createOpenHelper hands RoomOpenHelper a delegate that creates or drops the table
 * and passes create, open and destructive-migration events to the registered callbacks. Opening
 * also stores the database handle and starts the invalidation tracker on the promo table. The DAO
 * is built lazily, once per database object.
 */
package com.news.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation room-compiler generates for {@link PromosDatabase} (Room 2.5), checked in like
 * {@link PromoDao_Impl} because the build runs no annotation processing: one table "promo" holding
 * {@link PromoEntity}.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PromosDatabase_Impl extends PromosDatabase {
  // Written into room_master_table when the table is created, and passed to RoomOpenHelper as both
  // the current and the legacy hash, which RoomOpenHelper checks against the stored value on open.
  private static final String IDENTITY_HASH = "promos-database-2";

  // Volatile so that the unlocked null check in getPromoDao sees a DAO fully built by another
  // thread.
  private volatile PromoDao _promoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key lets one id appear once per typeKey; only id and typeKey are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `promo` (`id` TEXT NOT NULL, `typeKey` TEXT NOT NULL, `typeInternalName` TEXT, `view` TEXT, `publishDate` TEXT, `caption` TEXT, `credit` TEXT, `creditOverride` TEXT, `captionOverride` TEXT, `url180x180` TEXT, `url1125x750` TEXT, `url300x200` TEXT, `urlXLarge` TEXT, `height` INTEGER, `width` INTEGER, `promoDate` TEXT, `linkUrl` TEXT, `promoView` TEXT, `title` TEXT, `titleOverride` TEXT, `kickerBackgroundColorHex` TEXT, `kickerDisplayName` TEXT, `kickerFontColorHex` TEXT, `paywallTier` TEXT, PRIMARY KEY(`id`, `typeKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the master table's single fixed key, so INSERT OR REPLACE overwrites that row
        // rather than adding one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[] {IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `promo`");
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) callback.onDestructiveMigration(_db);
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) callback.onCreate(_db);
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the invalidation tracker is set up, since the tracker works
        // on this open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) callback.onOpen(_db);
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, the tracker observes only the promo table.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "promo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM below block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `promo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after the transaction ends, so the write-ahead log is folded into the main file
      // first. VACUUM is skipped while an outer transaction is still open, because SQLite cannot
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) _db.execSQL("VACUUM");
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(PromoDao.class, PromoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations, so no specs are required and getAutoMigrations returns an
    // empty list.
    return new HashSet<>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  @Override
  public PromoDao getPromoDao() {
    // The first read skips the lock once a DAO exists, and the second check under the lock keeps
    // two threads from each building one.
    if (_promoDao != null) return _promoDao;
    synchronized (this) {
      if (_promoDao == null) _promoDao = new PromoDao_Impl(this);
      return _promoDao;
    }
  }
}

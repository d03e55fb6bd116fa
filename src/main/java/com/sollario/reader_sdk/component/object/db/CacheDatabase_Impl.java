/*
 * Implements CacheDatabase for Room: it builds the SQLite open helper, creates and checks the
 * single CachedObject table, tracks changes to that table and hands out one lazily made CacheDao.
 * On first creation, createAllTables writes the table plus room_master_table with the schema
 * identity hash. On each open, onOpen stores the live database and starts the invalidation tracker
 * before user callbacks run. onValidateSchema compares the actual table with the expected columns,
 * so the migrations in CacheDatabase must leave exactly this shape.
 */
package com.sollario.reader_sdk.component.object.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sollario.reader_sdk.component.object.db.dao.CacheDao;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CacheDatabase_Impl extends CacheDatabase {
  /**
   * Volatile so that the double-checked creation in cacheDao publishes a fully built DAO to other
   * threads.
   */
  private volatile CacheDao _cacheDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The delegate's version 3 must match the @Database version. The identity hash passed after
    // the delegate must match the one createAllTables stores, because Room checks the stored value
    // on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Column names, including the semicolon in isFromZip;, must match those in the migrations
        // and in onValidateSchema character for character.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CachedObject` (`dirPath` TEXT, `filename` TEXT, `androidDownloadId` INTEGER NOT NULL DEFAULT -1, `key` TEXT NOT NULL, `type` TEXT, `url` TEXT, `hashedUrl` TEXT, `isFromCache` INTEGER NOT NULL, `isFromZip;` INTEGER NOT NULL, `etag` TEXT, `serverDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `softTtl` INTEGER NOT NULL, `responseHeaders` TEXT, `allResponseHeaders` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a599b54f4386a2039761e4c9b4953899')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // After dropping the table, notifies every registered callback through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `CachedObject`");
        if (CacheDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CacheDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CacheDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (CacheDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CacheDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CacheDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // Sets the open database before starting the invalidation tracker and before user
        // callbacks, so both see a usable connection.
        CacheDatabase_Impl.this.mDatabase = _db;
        CacheDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CacheDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CacheDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CacheDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers ahead of any migration; this schema defines no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
        // Each Column takes a name, a type affinity, a not-null flag, a primary-key position (0
        // for none), a default value and a creation source. For example, key is not null with
        // primary-key position 1, and androidDownloadId defaults to -1. The columns sit in a map
        // keyed by name, so their order here or in CREATE TABLE does not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsCachedObject = new HashMap<String, TableInfo.Column>(16);
        _columnsCachedObject.put("dirPath", new TableInfo.Column("dirPath", "TEXT", false, 0, null, 1));
        _columnsCachedObject.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, 1));
        _columnsCachedObject.put("androidDownloadId", new TableInfo.Column("androidDownloadId", "INTEGER", true, 0, "-1", 1));
        _columnsCachedObject.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsCachedObject.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsCachedObject.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsCachedObject.put("hashedUrl", new TableInfo.Column("hashedUrl", "TEXT", false, 0, null, 1));
        _columnsCachedObject.put("isFromCache", new TableInfo.Column("isFromCache", "INTEGER", true, 0, null, 1));
        _columnsCachedObject.put("isFromZip;", new TableInfo.Column("isFromZip;", "INTEGER", true, 0, null, 1));
        _columnsCachedObject.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, 1));
        _columnsCachedObject.put("serverDate", new TableInfo.Column("serverDate", "INTEGER", true, 0, null, 1));
        _columnsCachedObject.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, 1));
        _columnsCachedObject.put("ttl", new TableInfo.Column("ttl", "INTEGER", true, 0, null, 1));
        _columnsCachedObject.put("softTtl", new TableInfo.Column("softTtl", "INTEGER", true, 0, null, 1));
        _columnsCachedObject.put("responseHeaders", new TableInfo.Column("responseHeaders", "TEXT", false, 0, null, 1));
        _columnsCachedObject.put("allResponseHeaders", new TableInfo.Column("allResponseHeaders", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedObject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedObject = new TableInfo("CachedObject", _columnsCachedObject, _foreignKeysCachedObject, _indicesCachedObject);
        final TableInfo _existingCachedObject = TableInfo.read(_db, "CachedObject");
        // Any difference in columns, foreign keys or indices fails the open with a message listing
        // the expected and found table descriptions.
        if (!_infoCachedObject.equals(_existingCachedObject)) {
          return new RoomOpenHelper.ValidationResult(false, "CachedObject(com.sollario.reader_sdk.component.downloads2.cache.CachedObject).\n"
                  + " Expected:\n" + _infoCachedObject + "\n"
                  + " Found:\n" + _existingCachedObject);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a599b54f4386a2039761e4c9b4953899", "4ffd11da1c62dc0934cf391019f75828");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.Companion.builder(configuration.context);
    // database name
    _sqliteConfigBuilder.name(configuration.name);
    // open callback
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the CachedObject table is observed; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CachedObject");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Deletes every row inside a transaction. The finally block then checkpoints the write-ahead
      // log and runs VACUUM only when no outer transaction is open, because SQLite refuses VACUUM
      // inside one.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CachedObject`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // There are no auto-migrations; upgrades rely on the manual migrations registered in
    // CacheDatabase.create.
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Reports the type converters the DAO needs, so Room can check at build time that they were
    // supplied.
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CacheDao cacheDao() {
    // Double-checked: the unsynchronized read serves the common case, and the locked re-check
    // ensures only one CacheDao_Impl is ever made per database.
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }
}

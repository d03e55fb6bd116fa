/*
 * Stores, looks up and removes CachedObject rows in a Room database, mapping each entity field to
 * one column and back. The constructor builds the write paths once: an insert that skips
 * conflicting rows, a delete by key, an update-or-replace by key, an upsert that tries a plain
 * insert before falling back to an update, and two shared delete statements. Each public write
 * wraps one of these in a transaction, so a failure rolls back everything that call wrote. Each
 * read binds one lookup value and walks the cursor to rebuild entities, turning stored 0/1
 * integers into booleans and header strings back into collections through Converters. Every pooled
 * statement or query taken at the start of a call is released in a finally block.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract CacheDao against a single RoomDatabase. Its only state is the final
 * adapters and statements built in the constructor, so concurrent calls share them and no per-call
 * data is kept between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl extends CacheDao {
  // Database that every adapter and shared statement is tied to. Its beginTransaction,
  // setTransactionSuccessful and endTransaction calls frame each write method below.
  private final RoomDatabase __db;

  // Backs both insert methods. Its SQL ignores a row that breaks a constraint instead of throwing,
  // so callers must check the returned id rather than catch an exception.
  private final EntityInsertionAdapter<CachedObject> __insertionAdapterOfCachedObject;

  // Backs both delete(...) methods. Only the entity's key is read, so the other field values of
  // the passed object do not affect which row is removed.
  private final EntityDeletionOrUpdateAdapter<CachedObject> __deletionAdapterOfCachedObject;

  // Backs both replace(...) methods. It rewrites every column of the row whose `key` equals the
  // entity's key and never creates a new row.
  private final EntityDeletionOrUpdateAdapter<CachedObject> __updateAdapterOfCachedObject;

  // Compiled once and handed out by acquire(). Each caller must call release() when done so that
  // later calls can reuse the same compiled DELETE.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  // Same reuse rule as the key statement; it removes rows by filename instead of by key.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByFilename;

  // Pairs a plain INSERT with a plain UPDATE. The library runs the update only when the insert
  // fails on a uniqueness conflict, so both adapters must bind the same column order.
  private final EntityUpsertionAdapter<CachedObject> __upsertionAdapterOfCachedObject;

  // Only wires up statement wrappers. No SQL is compiled here; each wrapper compiles its
  // createQuery() text the first time a method uses it.
  public CacheDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The base class compiles the SQL from createQuery, calls bind once per entity, and executes
    // the statement. This gives single inserts and list inserts the same binding code.
    this.__insertionAdapterOfCachedObject = new EntityInsertionAdapter<CachedObject>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that would break a primary-key or unique constraint,
        // and the insert then reports -1 instead of a row id. The order of the sixteen column
        // names fixes which placeholder number each value in bind must use.
        return "INSERT OR IGNORE INTO `CachedObject` (`dirPath`,`filename`,`androidDownloadId`,`key`,`type`,`url`,`hashedUrl`,`isFromCache`,`isFromZip;`,`etag`,`serverDate`,`lastModified`,`ttl`,`softTtl`,`responseHeaders`,`allResponseHeaders`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1 and follow the column list: 1 dirPath, 2 filename, 3
      // androidDownloadId, 4 key, and so on up to 16 allResponseHeaders. Shifting any index would
      // write a value into the wrong column.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final CachedObject entity) {
        // Each nullable string is tested first, so a null field becomes SQL NULL rather than an
        // empty string or an exception.
        if (entity.getDirPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDirPath());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFilename());
        }
        // The download id goes through bindLong with no null check, so this adapter never writes
        // NULL into androidDownloadId.
        statement.bindLong(3, entity.getDownloadId());
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getKey());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUrl());
        }
        if (entity.getHashedUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getHashedUrl());
        }
        final int _tmp;
        // SQLite has no boolean type. true is stored as 1 and false as 0, which the readers turn
        // back with a nonzero test.
        _tmp = entity.isFromCache() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        // etag is read as a field rather than through a getter. A null value still becomes SQL
        // NULL at placeholder 10.
        if (entity.etag == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.etag);
        }
        // The four timing values at 11 to 14 go through bindLong with no null check, so these
        // columns never receive NULL from this adapter.
        statement.bindLong(11, entity.serverDate);
        statement.bindLong(12, entity.lastModified);
        statement.bindLong(13, entity.ttl);
        statement.bindLong(14, entity.softTtl);
        // Converters flattens the response-header map into one text column. A null result from the
        // converter binds NULL, and readers rebuild the map with fromStringToMapStringString.
        final String _tmp_2 = Converters.fromMapStringStringToString(entity.responseHeaders);
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_2);
        }
        // The full header list is stored the same way, as one string from fromHeaderListToString.
        // Readers reverse it with fromStringToHeaderList.
        final String _tmp_3 = Converters.fromHeaderListToString(entity.allResponseHeaders);
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfCachedObject = new EntityDeletionOrUpdateAdapter<CachedObject>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The row is found only by `key`. An entity with a null key binds NULL, and because NULL =
        // NULL is never true in SQL, such a delete removes no row.
        return "DELETE FROM `CachedObject` WHERE `key` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final CachedObject entity) {
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
      }
    };
    this.__updateAdapterOfCachedObject = new EntityDeletionOrUpdateAdapter<CachedObject>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // UPDATE OR REPLACE means that if the new values would collide with another row's unique
        // constraint, SQLite deletes that other row and finishes the update. The seventeenth
        // placeholder, after the sixteen SET values, is the WHERE key.
        return "UPDATE OR REPLACE `CachedObject` SET `dirPath` = ?,`filename` = ?,`androidDownloadId` = ?,`key` = ?,`type` = ?,`url` = ?,`hashedUrl` = ?,`isFromCache` = ?,`isFromZip;` = ?,`etag` = ?,`serverDate` = ?,`lastModified` = ?,`ttl` = ?,`softTtl` = ?,`responseHeaders` = ?,`allResponseHeaders` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final CachedObject entity) {
        // Placeholders 1 to 16 repeat the insert adapter's order exactly, because the SET list
        // names the columns in the same sequence.
        if (entity.getDirPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDirPath());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFilename());
        }
        statement.bindLong(3, entity.getDownloadId());
        // The key is bound twice, here as the new value and at placeholder 17 as the row to match.
        // The update therefore never moves a row to a different key.
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getKey());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUrl());
        }
        if (entity.getHashedUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getHashedUrl());
        }
        final int _tmp;
        _tmp = entity.isFromCache() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.etag == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.etag);
        }
        statement.bindLong(11, entity.serverDate);
        statement.bindLong(12, entity.lastModified);
        statement.bindLong(13, entity.ttl);
        statement.bindLong(14, entity.softTtl);
        final String _tmp_2 = Converters.fromMapStringStringToString(entity.responseHeaders);
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_2);
        }
        final String _tmp_3 = Converters.fromHeaderListToString(entity.allResponseHeaders);
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_3);
        }
        // Placeholder 17 feeds the WHERE clause. If no row has this key, the statement changes
        // nothing and raises no error.
        if (entity.getKey() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getKey());
        }
      }
    };
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SQLite table names are not case-sensitive, so lowercase cachedobject names the same
        // table as `CachedObject` in the adapters. `key` is quoted because KEY is an SQL keyword.
        final String _query = "DELETE FROM cachedobject WHERE `key`=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFilename = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row whose filename matches, however many there are. filename needs no
        // quoting, unlike `key`.
        final String _query = "DELETE FROM cachedobject WHERE filename=?";
        return _query;
      }
    };
    // EntityUpsertionAdapter first runs the insert adapter built here. When that insert fails with
    // a uniqueness-constraint error, it runs the update adapter passed second for the same entity,
    // so an existing row is changed in place and not deleted and re-added.
    this.__upsertionAdapterOfCachedObject = new EntityUpsertionAdapter<CachedObject>(new EntityInsertionAdapter<CachedObject>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A plain INSERT without OR IGNORE. A conflicting row must raise the constraint error
        // here, because that error is what switches the upsert to its update path.
        return "INSERT INTO `CachedObject` (`dirPath`,`filename`,`androidDownloadId`,`key`,`type`,`url`,`hashedUrl`,`isFromCache`,`isFromZip;`,`etag`,`serverDate`,`lastModified`,`ttl`,`softTtl`,`responseHeaders`,`allResponseHeaders`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The binding matches the other insert adapter position for position, so the upsert writes
      // the same column values as insert().
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final CachedObject entity) {
        if (entity.getDirPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDirPath());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFilename());
        }
        statement.bindLong(3, entity.getDownloadId());
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getKey());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUrl());
        }
        if (entity.getHashedUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getHashedUrl());
        }
        final int _tmp;
        _tmp = entity.isFromCache() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.etag == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.etag);
        }
        statement.bindLong(11, entity.serverDate);
        statement.bindLong(12, entity.lastModified);
        statement.bindLong(13, entity.ttl);
        statement.bindLong(14, entity.softTtl);
        final String _tmp_2 = Converters.fromMapStringStringToString(entity.responseHeaders);
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_2);
        }
        final String _tmp_3 = Converters.fromHeaderListToString(entity.allResponseHeaders);
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_3);
        }
      }
    }, new EntityDeletionOrUpdateAdapter<CachedObject>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A plain UPDATE, unlike the UPDATE OR REPLACE used by replace(). If the new values
        // collide with another row's unique constraint, the statement fails and does not delete
        // that other row.
        return "UPDATE `CachedObject` SET `dirPath` = ?,`filename` = ?,`androidDownloadId` = ?,`key` = ?,`type` = ?,`url` = ?,`hashedUrl` = ?,`isFromCache` = ?,`isFromZip;` = ?,`etag` = ?,`serverDate` = ?,`lastModified` = ?,`ttl` = ?,`softTtl` = ?,`responseHeaders` = ?,`allResponseHeaders` = ? WHERE `key` = ?";
      }

      // Positions 1 to 16 are the new column values and 17 is the key used to match the row, the
      // same layout as the replace adapter.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final CachedObject entity) {
        if (entity.getDirPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDirPath());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFilename());
        }
        statement.bindLong(3, entity.getDownloadId());
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getKey());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUrl());
        }
        if (entity.getHashedUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getHashedUrl());
        }
        final int _tmp;
        _tmp = entity.isFromCache() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.etag == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.etag);
        }
        statement.bindLong(11, entity.serverDate);
        statement.bindLong(12, entity.lastModified);
        statement.bindLong(13, entity.ttl);
        statement.bindLong(14, entity.softTtl);
        final String _tmp_2 = Converters.fromMapStringStringToString(entity.responseHeaders);
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_2);
        }
        final String _tmp_3 = Converters.fromHeaderListToString(entity.allResponseHeaders);
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_3);
        }
        // The key is bound again here as the match value, so the upsert's update path affects only
        // the row that the failed insert collided with on key.
        if (entity.getKey() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getKey());
        }
      }
    });
  }

  // Converters is used only through static calls, so no converter instance has to be supplied and
  // the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Deletes by filename using the shared statement, in its own transaction.
  @Override
  public void deleteByFilename(final String filename) {
    __db.assertNotSuspendingTransaction();
    // acquire() returns the shared compiled statement, or a fresh one if another call currently
    // holds it. The release in the outer finally gives it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFilename.acquire();
    int _argIndex = 1;
    // A null filename binds NULL, and filename = NULL matches no row, so such a call deletes
    // nothing.
    if (filename == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filename);
    }
    try {
      // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
      // rolls the DELETE back, so a failure leaves no partial change.
      __db.beginTransaction();
      try {
        // The count of removed rows that this call returns is discarded, so a filename that
        // matches nothing looks the same to the caller as a successful delete.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release sits in the outer finally so the statement is returned for reuse even when the
      // transaction throws.
      __preparedStmtOfDeleteByFilename.release(_stmt);
    }
  }

  // Follows the same steps as deleteByFilename but matches on `key`, removing every row with that
  // key. A null key deletes nothing.
  @Override
  public void deleteByKey(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  // Reads the whole table into a list. The list is empty for an empty table and is never null.
  @Override
  public List<CachedObject> getAllCachedObjects() {
    final String _sql = "SELECT * FROM cachedobject";
    // Takes a pooled query object with zero argument slots. It must be released after the cursor
    // closes, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory, and null means the query cannot be
    // cancelled. Rows are read from the database as the loop moves forward.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException for a name the result lacks, so each string must match the column
      // names in the adapters' SQL exactly.
      final int _cursorIndexOfDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dirPath");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidDownloadId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHashedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hashedUrl");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCache");
      // This lookup string must be spelled exactly like the column in the INSERT and UPDATE text,
      // trailing semicolon included, or the call throws.
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip;");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "serverDate");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfSoftTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "softTtl");
      final int _cursorIndexOfResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "responseHeaders");
      final int _cursorIndexOfAllResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "allResponseHeaders");
      // Capacity is set to the row count so the list does not grow while rows are added.
      final List<CachedObject> _result = new ArrayList<CachedObject>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false after the last one.
      while (_cursor.moveToNext()) {
        final CachedObject _item;
        _item = new CachedObject();
        final String _tmpDirPath;
        // isNull is checked before getString so that SQL NULL becomes a Java null field.
        if (_cursor.isNull(_cursorIndexOfDirPath)) {
          _tmpDirPath = null;
        } else {
          _tmpDirPath = _cursor.getString(_cursorIndexOfDirPath);
        }
        _item.setDirPath(_tmpDirPath);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpDownloadId;
        // androidDownloadId is read as a long with no null check, which matches the adapters never
        // writing NULL to it.
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmpKey);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final String _tmpHashedUrl;
        if (_cursor.isNull(_cursorIndexOfHashedUrl)) {
          _tmpHashedUrl = null;
        } else {
          _tmpHashedUrl = _cursor.getString(_cursorIndexOfHashedUrl);
        }
        _item.setHashedUrl(_tmpHashedUrl);
        final boolean _tmpIsFromCache;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFromCache);
        // Any nonzero stored value reads as true. 1 becomes true and 0 becomes false, the reverse
        // of the 1/0 written by bind.
        _tmpIsFromCache = _tmp != 0;
        _item.setIsFromCache(_tmpIsFromCache);
        final boolean _tmpIsFromZip;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_1 != 0;
        _item.setIsFromZip(_tmpIsFromZip);
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _item.etag = null;
        } else {
          _item.etag = _cursor.getString(_cursorIndexOfEtag);
        }
        // etag and the four long values are assigned straight to fields, while the earlier columns
        // go through setters. That matches how bind reads them.
        _item.serverDate = _cursor.getLong(_cursorIndexOfServerDate);
        _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _item.ttl = _cursor.getLong(_cursorIndexOfTtl);
        _item.softTtl = _cursor.getLong(_cursorIndexOfSoftTtl);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfResponseHeaders)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfResponseHeaders);
        }
        // The stored text goes back through Converters. A NULL column passes null to the
        // converter, and whatever it returns for null becomes the field value.
        _item.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAllResponseHeaders)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAllResponseHeaders);
        }
        _item.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Because this runs in
      // finally, it also happens when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose etag equals the argument, or null when none does.
  @Override
  public CachedObject getCachedObjectByEtag(final String etag) {
    // LIMIT 1 stops after one row. If several rows share an etag, there is no ORDER BY, so SQLite
    // does not say which one is returned.
    final String _sql = "SELECT * FROM cachedobject WHERE etag=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null etag binds NULL, and etag = NULL is never true in SQL. The method therefore returns
    // null even when rows with a NULL etag exist.
    if (etag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, etag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dirPath");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidDownloadId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHashedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hashedUrl");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCache");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip;");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "serverDate");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfSoftTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "softTtl");
      final int _cursorIndexOfResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "responseHeaders");
      final int _cursorIndexOfAllResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "allResponseHeaders");
      final CachedObject _result;
      // moveToFirst returns false on an empty result and the method then returns null, so callers
      // must check for null before using the object.
      if (_cursor.moveToFirst()) {
        _result = new CachedObject();
        final String _tmpDirPath;
        if (_cursor.isNull(_cursorIndexOfDirPath)) {
          _tmpDirPath = null;
        } else {
          _tmpDirPath = _cursor.getString(_cursorIndexOfDirPath);
        }
        _result.setDirPath(_tmpDirPath);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpHashedUrl;
        if (_cursor.isNull(_cursorIndexOfHashedUrl)) {
          _tmpHashedUrl = null;
        } else {
          _tmpHashedUrl = _cursor.getString(_cursorIndexOfHashedUrl);
        }
        _result.setHashedUrl(_tmpHashedUrl);
        final boolean _tmpIsFromCache;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFromCache);
        _tmpIsFromCache = _tmp != 0;
        _result.setIsFromCache(_tmpIsFromCache);
        final boolean _tmpIsFromZip;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_1 != 0;
        _result.setIsFromZip(_tmpIsFromZip);
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _result.etag = null;
        } else {
          _result.etag = _cursor.getString(_cursorIndexOfEtag);
        }
        _result.serverDate = _cursor.getLong(_cursorIndexOfServerDate);
        _result.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _result.ttl = _cursor.getLong(_cursorIndexOfTtl);
        _result.softTtl = _cursor.getLong(_cursorIndexOfSoftTtl);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfResponseHeaders)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfResponseHeaders);
        }
        // Header fields are rebuilt from their stored strings through the same static converters
        // used on write.
        _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAllResponseHeaders)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAllResponseHeaders);
        }
        _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a row by filename in the same way the etag lookup does. A null argument or no
  // matching row both give null.
  @Override
  public CachedObject getCachedObjectByFilename(final String filename) {
    // Only the first matching row is mapped. With duplicate filenames, which row comes back is not
    // defined, because there is no ORDER BY.
    final String _sql = "SELECT * FROM cachedobject WHERE filename=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filename == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filename);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dirPath");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidDownloadId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHashedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hashedUrl");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCache");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip;");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "serverDate");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfSoftTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "softTtl");
      final int _cursorIndexOfResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "responseHeaders");
      final int _cursorIndexOfAllResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "allResponseHeaders");
      final CachedObject _result;
      // An empty result leaves _result null. Otherwise every column is copied into a new
      // CachedObject exactly as in the etag lookup.
      if (_cursor.moveToFirst()) {
        _result = new CachedObject();
        final String _tmpDirPath;
        if (_cursor.isNull(_cursorIndexOfDirPath)) {
          _tmpDirPath = null;
        } else {
          _tmpDirPath = _cursor.getString(_cursorIndexOfDirPath);
        }
        _result.setDirPath(_tmpDirPath);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpHashedUrl;
        if (_cursor.isNull(_cursorIndexOfHashedUrl)) {
          _tmpHashedUrl = null;
        } else {
          _tmpHashedUrl = _cursor.getString(_cursorIndexOfHashedUrl);
        }
        _result.setHashedUrl(_tmpHashedUrl);
        final boolean _tmpIsFromCache;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFromCache);
        _tmpIsFromCache = _tmp != 0;
        _result.setIsFromCache(_tmpIsFromCache);
        final boolean _tmpIsFromZip;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_1 != 0;
        _result.setIsFromZip(_tmpIsFromZip);
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _result.etag = null;
        } else {
          _result.etag = _cursor.getString(_cursorIndexOfEtag);
        }
        _result.serverDate = _cursor.getLong(_cursorIndexOfServerDate);
        _result.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _result.ttl = _cursor.getLong(_cursorIndexOfTtl);
        _result.softTtl = _cursor.getLong(_cursorIndexOfSoftTtl);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfResponseHeaders)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfResponseHeaders);
        }
        _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAllResponseHeaders)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAllResponseHeaders);
        }
        _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a row by hashedUrl and returns the first match or null.
  @Override
  public CachedObject getCachedObjectByHashedUrl(final String hashedUrl) {
    // hashedUrl is compared as plain text, so the caller must pass the same string that was stored
    // in the column.
    final String _sql = "SELECT * FROM cachedobject WHERE hashedUrl=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hashedUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hashedUrl);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dirPath");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidDownloadId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHashedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hashedUrl");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCache");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip;");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "serverDate");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfSoftTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "softTtl");
      final int _cursorIndexOfResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "responseHeaders");
      final int _cursorIndexOfAllResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "allResponseHeaders");
      final CachedObject _result;
      // One row at most is read. No further rows are fetched because of LIMIT 1.
      if (_cursor.moveToFirst()) {
        _result = new CachedObject();
        final String _tmpDirPath;
        if (_cursor.isNull(_cursorIndexOfDirPath)) {
          _tmpDirPath = null;
        } else {
          _tmpDirPath = _cursor.getString(_cursorIndexOfDirPath);
        }
        _result.setDirPath(_tmpDirPath);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpHashedUrl;
        if (_cursor.isNull(_cursorIndexOfHashedUrl)) {
          _tmpHashedUrl = null;
        } else {
          _tmpHashedUrl = _cursor.getString(_cursorIndexOfHashedUrl);
        }
        _result.setHashedUrl(_tmpHashedUrl);
        final boolean _tmpIsFromCache;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFromCache);
        _tmpIsFromCache = _tmp != 0;
        _result.setIsFromCache(_tmpIsFromCache);
        final boolean _tmpIsFromZip;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_1 != 0;
        _result.setIsFromZip(_tmpIsFromZip);
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _result.etag = null;
        } else {
          _result.etag = _cursor.getString(_cursorIndexOfEtag);
        }
        _result.serverDate = _cursor.getLong(_cursorIndexOfServerDate);
        _result.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _result.ttl = _cursor.getLong(_cursorIndexOfTtl);
        _result.softTtl = _cursor.getLong(_cursorIndexOfSoftTtl);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfResponseHeaders)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfResponseHeaders);
        }
        _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAllResponseHeaders)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAllResponseHeaders);
        }
        _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a row by its `key`, the same column the delete, update and upsert adapters match on.
  @Override
  public CachedObject getCachedObjectByKey(final String key) {
    // `key` is quoted here because KEY is an SQL keyword. The hashedUrl and url lookups need no
    // quoting.
    final String _sql = "SELECT * FROM cachedobject WHERE `key`=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dirPath");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidDownloadId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHashedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hashedUrl");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCache");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip;");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "serverDate");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfSoftTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "softTtl");
      final int _cursorIndexOfResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "responseHeaders");
      final int _cursorIndexOfAllResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "allResponseHeaders");
      final CachedObject _result;
      // If no row has this key the result is null, which lets callers tell a missing entry from a
      // present one before choosing insert or replace.
      if (_cursor.moveToFirst()) {
        _result = new CachedObject();
        final String _tmpDirPath;
        if (_cursor.isNull(_cursorIndexOfDirPath)) {
          _tmpDirPath = null;
        } else {
          _tmpDirPath = _cursor.getString(_cursorIndexOfDirPath);
        }
        _result.setDirPath(_tmpDirPath);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpHashedUrl;
        if (_cursor.isNull(_cursorIndexOfHashedUrl)) {
          _tmpHashedUrl = null;
        } else {
          _tmpHashedUrl = _cursor.getString(_cursorIndexOfHashedUrl);
        }
        _result.setHashedUrl(_tmpHashedUrl);
        final boolean _tmpIsFromCache;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFromCache);
        _tmpIsFromCache = _tmp != 0;
        _result.setIsFromCache(_tmpIsFromCache);
        final boolean _tmpIsFromZip;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_1 != 0;
        _result.setIsFromZip(_tmpIsFromZip);
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _result.etag = null;
        } else {
          _result.etag = _cursor.getString(_cursorIndexOfEtag);
        }
        _result.serverDate = _cursor.getLong(_cursorIndexOfServerDate);
        _result.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _result.ttl = _cursor.getLong(_cursorIndexOfTtl);
        _result.softTtl = _cursor.getLong(_cursorIndexOfSoftTtl);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfResponseHeaders)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfResponseHeaders);
        }
        _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAllResponseHeaders)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAllResponseHeaders);
        }
        _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a row by its url column and returns the first match or null.
  @Override
  public CachedObject getCachedObjectByUrl(final String url) {
    // A null url binds NULL and never matches, so it returns null and not rows whose url is NULL.
    final String _sql = "SELECT * FROM cachedobject WHERE url=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dirPath");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidDownloadId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHashedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hashedUrl");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCache");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip;");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "serverDate");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfSoftTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "softTtl");
      final int _cursorIndexOfResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "responseHeaders");
      final int _cursorIndexOfAllResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "allResponseHeaders");
      final CachedObject _result;
      // Builds a fresh CachedObject for the first matching row. Fields left NULL in the database
      // stay null on the object.
      if (_cursor.moveToFirst()) {
        _result = new CachedObject();
        final String _tmpDirPath;
        if (_cursor.isNull(_cursorIndexOfDirPath)) {
          _tmpDirPath = null;
        } else {
          _tmpDirPath = _cursor.getString(_cursorIndexOfDirPath);
        }
        _result.setDirPath(_tmpDirPath);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpHashedUrl;
        if (_cursor.isNull(_cursorIndexOfHashedUrl)) {
          _tmpHashedUrl = null;
        } else {
          _tmpHashedUrl = _cursor.getString(_cursorIndexOfHashedUrl);
        }
        _result.setHashedUrl(_tmpHashedUrl);
        final boolean _tmpIsFromCache;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFromCache);
        _tmpIsFromCache = _tmp != 0;
        _result.setIsFromCache(_tmpIsFromCache);
        final boolean _tmpIsFromZip;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromZip);
        _tmpIsFromZip = _tmp_1 != 0;
        _result.setIsFromZip(_tmpIsFromZip);
        if (_cursor.isNull(_cursorIndexOfEtag)) {
          _result.etag = null;
        } else {
          _result.etag = _cursor.getString(_cursorIndexOfEtag);
        }
        _result.serverDate = _cursor.getLong(_cursorIndexOfServerDate);
        _result.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _result.ttl = _cursor.getLong(_cursorIndexOfTtl);
        _result.softTtl = _cursor.getLong(_cursorIndexOfSoftTtl);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfResponseHeaders)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfResponseHeaders);
        }
        _result.responseHeaders = Converters.fromStringToMapStringString(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAllResponseHeaders)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAllResponseHeaders);
        }
        _result.allResponseHeaders = Converters.fromStringToHeaderList(_tmp_3);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts how many of the given keys exist in the table. The SQL is built at call time because
  // the number of placeholders depends on the list size.
  @Override
  public int getCachedObjectCount(final List<String> enabledKeys) {
    final StringBuilder _stringBuilder = new StringBuilder();
    // COUNT(`key`) counts rows with a non-null key. A row matched by IN always has a non-null key,
    // so the result equals the number of matching rows.
    _stringBuilder.append("SELECT COUNT(`key`) FROM cachedobject WHERE `key` in (");
    // A null list still gets one placeholder, bound to NULL below, so the SQL stays valid and the
    // count is 0. For example, ["a","b"] gives size 2 and the text ends IN (?,?).
    final int _inputSize = enabledKeys == null ? 1 : enabledKeys.size();
    // appendPlaceholders writes n question marks separated by commas. For an empty list it writes
    // nothing, which gives IN (); SQLite accepts this and it matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no other parameters, so the argument count equals the number of placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (enabledKeys == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Elements are bound in list order starting at 1, and each null element binds NULL, which
      // matches nothing. IN tests membership, so a key listed twice still counts its row once:
      // ["a","a",null] against one row keyed "a" returns 1.
      for (String _item : enabledKeys) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always returns exactly one row, so column 0 holds the count.
      // The 0 branch only covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the row with obj's key in its own transaction. handle() reports how many rows were
  // removed, but that number is discarded, so deleting an object that is not in the table is
  // silent.
  @Override
  public void delete(final CachedObject obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCachedObject.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the new row's id. Because of OR IGNORE, an object that conflicts with an existing row
  // is skipped and -1 is returned instead of an exception.
  @Override
  public long insert(final CachedObject obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id is read before setTransactionSuccessful. The return inside try still commits,
      // because endTransaction in finally sees that the transaction was marked successful.
      final long _result = __insertionAdapterOfCachedObject.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the row whose key equals obj's key. If no such row exists nothing
  // is written, so replace does not insert; use upsert for insert-or-update.
  @Override
  public void replace(final CachedObject obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The UPDATE OR REPLACE text means a clash with another row on a unique column deletes that
      // row, unlike upsert's plain UPDATE.
      __updateAdapterOfCachedObject.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts obj, or updates the existing row when the plain insert hits a uniqueness conflict.
  // Unlike insert(), it returns no id.
  @Override
  public void upsert(final CachedObject obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfCachedObject.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All deletions share one transaction. If any statement throws, endTransaction rolls back the
  // rows this call had already removed.
  @Override
  public void delete(final List<CachedObject> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the key-based DELETE once for each list element, in order.
      __deletionAdapterOfCachedObject.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row id per object, in list order, with -1 wherever OR IGNORE skipped a conflicting
  // row. For example, three objects where the second conflicts give its id, -1, its id.
  @Override
  public long[] insert(final List<CachedObject> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every insert runs inside the one transaction opened above, so an exception undoes the rows
      // already added by this call.
      final long[] _result = __insertionAdapterOfCachedObject.insertAndReturnIdsArray(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each object's row by key inside one transaction. Objects whose key has no row are
  // passed over without error.
  @Override
  public void replace(final List<CachedObject> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCachedObject.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Upserts each object in turn inside one transaction. Each element may take the insert or the
  // update path on its own, and a failure rolls back the whole list.
  @Override
  public void upsert(final List<CachedObject> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list overload of upsert runs the same insert-then-update fallback that single-object
      // upsert uses, for every element.
      __upsertionAdapterOfCachedObject.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}

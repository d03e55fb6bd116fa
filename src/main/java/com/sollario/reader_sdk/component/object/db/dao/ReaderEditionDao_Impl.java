/*
 * Stores and loads ReaderEdition rows in the ReaderEdition table, mapping each of 24 entity
 * properties to a column of the same name. Four statement adapters built once in the constructor
 * hold the SQL for insert, delete by id, update by id and upsert, and each bind method fills its
 * placeholders in the exact column order its SQL lists. Each insert, delete-by-entity, replace and
 * upsert method wraps its work in a database transaction that commits only when the call returns
 * normally. Reads run caller-supplied or fixed queries and turn rows into ReaderEdition objects
 * through one shared cursor converter, either once or, for the LiveData variants, again whenever
 * an observed table changes.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete ReaderEditionDao over one RoomDatabase; besides that database it holds only the four
 * adapters, which are set once in the constructor and then reused by every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReaderEditionDao_Impl extends ReaderEditionDao {
  // Database that every adapter, transaction and query in this class runs against; the adapters
  // prepare their statements on it.
  private final RoomDatabase __db;

  // Backs both insert methods; its INSERT OR IGNORE statement skips a row that would break a
  // uniqueness constraint instead of failing.
  private final EntityInsertionAdapter<ReaderEdition> __insertionAdapterOfReaderEdition;

  // Deletes by matching the entity's id only; no other property of the passed entity is read.
  private final EntityDeletionOrUpdateAdapter<ReaderEdition> __deletionAdapterOfReaderEdition;

  // Backs both replace methods; it rewrites every column of the row whose id equals the entity's
  // id.
  private final EntityDeletionOrUpdateAdapter<ReaderEdition> __updateAdapterOfReaderEdition;

  // Backs the list upsert; it pairs a plain insert with a plain update so the update can be run
  // when the insert does not fit.
  private final EntityUpsertionAdapter<ReaderEdition> __upsertionAdapterOfReaderEdition;

  // Builds all four adapters up front; none of them touches the database until a DAO method hands
  // it an entity.
  public ReaderEditionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReaderEdition = new EntityInsertionAdapter<ReaderEdition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The 24 columns listed here fix the placeholder order, so bind must write index 1 for
        // lastModifiedString through 24 for lastModified; adding or moving a column means changing
        // this list and bind together. Because of OR IGNORE a conflicting row leaves the stored
        // row untouched.
        return "INSERT OR IGNORE INTO `ReaderEdition` (`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Maps one entity onto the 24 placeholders; nullable string properties go in as SQL NULL,
      // while primitive numbers and booleans are bound directly because they cannot be null.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ReaderEdition entity) {
        // Placeholder 1 is the first column of the INSERT list; each following if/else block fills
        // the next position in the same order.
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPublicationName());
        }
        // downloadTime is a primitive long, so there is no null branch and the entity's current
        // value is always written.
        statement.bindLong(5, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        // pageCount is an int widened to long for binding, which loses nothing.
        statement.bindLong(8, entity.getPageCount());
        final String _tmp;
        // The sections list is flattened into a single string column by this Converters call; a
        // null result is stored as NULL, and the read path turns the string back into a list with
        // the paired converter.
        _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getFileName());
        }
        final int _tmp_1;
        // Booleans are stored as integers, true as 1 and false as 0, matching the != 0 test used
        // when reading them back.
        _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getKey());
        }
        final int _tmp_3;
        _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        // Last placeholder; its index must equal the number of columns named in the INSERT list.
        statement.bindLong(24, entity.getLastModified());
      }
    };
    this.__deletionAdapterOfReaderEdition = new EntityDeletionOrUpdateAdapter<ReaderEdition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A null id binds NULL, and since id = NULL is never true in SQL, such an entity deletes
        // nothing.
        return "DELETE FROM `ReaderEdition` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ReaderEdition entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    // Adapter for replace: only an existing row is changed, and an entity whose id is not stored
    // causes no write at all.
    this.__updateAdapterOfReaderEdition = new EntityDeletionOrUpdateAdapter<ReaderEdition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders 1 to 24 set the columns in the same order as the insert, and placeholder 25
        // feeds the WHERE clause, so the id is both rewritten and used to find the row. With OR
        // REPLACE, if the new values clash with a uniqueness constraint held by another row,
        // SQLite deletes that other row instead of aborting the update.
        return "UPDATE OR REPLACE `ReaderEdition` SET `lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Binds the same 24 values as the insert adapter, then repeats the id as the 25th value for
      // the WHERE clause.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ReaderEdition entity) {
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPublicationName());
        }
        statement.bindLong(5, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        statement.bindLong(8, entity.getPageCount());
        final String _tmp;
        _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getFileName());
        }
        final int _tmp_1;
        _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getKey());
        }
        final int _tmp_3;
        _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        statement.bindLong(24, entity.getLastModified());
        // The id is bound a second time because the WHERE clause has its own placeholder; without
        // this line placeholder 25 would stay NULL and the update would match no row.
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
      }
    };
    // The first adapter tries the insert; EntityUpsertionAdapter switches to the second, update
    // adapter when that insert fails on a uniqueness conflict, so an existing id is updated in
    // place rather than deleted and re-inserted.
    this.__upsertionAdapterOfReaderEdition = new EntityUpsertionAdapter<ReaderEdition>(new EntityInsertionAdapter<ReaderEdition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No conflict clause here, unlike the insert adapter: a duplicate must make this insert
        // fail so the upsertion adapter can notice the conflict and run the update.
        return "INSERT INTO `ReaderEdition` (`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same 24-value binding as the insert adapter; the order must match the column list above.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ReaderEdition entity) {
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPublicationName());
        }
        statement.bindLong(5, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        statement.bindLong(8, entity.getPageCount());
        final String _tmp;
        _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getFileName());
        }
        final int _tmp_1;
        _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getKey());
        }
        final int _tmp_3;
        _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        statement.bindLong(24, entity.getLastModified());
      }
    }, new EntityDeletionOrUpdateAdapter<ReaderEdition>(__db) {
      // Fallback update used only by the upsertion adapter; it matches by id exactly like the
      // replace adapter.
      @Override
      @NonNull
      public String createQuery() {
        // Plain UPDATE without OR REPLACE, so if the fallback update itself hits a constraint it
        // raises an error instead of deleting another row.
        return "UPDATE `ReaderEdition` SET `lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ReaderEdition entity) {
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPublicationName());
        }
        statement.bindLong(5, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        statement.bindLong(8, entity.getPageCount());
        final String _tmp;
        _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getFileName());
        }
        final int _tmp_1;
        _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getKey());
        }
        final int _tmp_3;
        _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        statement.bindLong(24, entity.getLastModified());
        // Placeholder 25 is the WHERE id and carries the same value as placeholder 12.
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
      }
    });
  }

  // Builds one ReaderEdition from the cursor's current row; callers position the cursor first and
  // close it afterwards. Columns are looked up by name, so a query may select any subset of
  // columns in any order.
  private ReaderEdition __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderEdition(
      @NonNull final Cursor cursor) {
    // getColumnIndex yields -1 for a column absent from the result, and each field below is then
    // left at the value the no-argument ReaderEdition constructor gives it. Example: a query
    // selecting only id and name fills just those two fields.
    final int _cursorIndexOfLastModifiedString = CursorUtil.getColumnIndex(cursor, "lastModifiedString");
    final int _cursorIndexOfPopupListFileName = CursorUtil.getColumnIndex(cursor, "popupListFileName");
    final int _cursorIndexOfPopupListUrl = CursorUtil.getColumnIndex(cursor, "popupListUrl");
    final int _cursorIndexOfPublicationName = CursorUtil.getColumnIndex(cursor, "publicationName");
    final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndex(cursor, "downloadTime");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndex(cursor, "date");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(cursor, "pageCount");
    final int _cursorIndexOfSections = CursorUtil.getColumnIndex(cursor, "sections");
    final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndex(cursor, "publicationId");
    final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndex(cursor, "zipUrl");
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(cursor, "displayName");
    final int _cursorIndexOfContentDir = CursorUtil.getColumnIndex(cursor, "contentDir");
    final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(cursor, "contentType");
    final int _cursorIndexOfFileName = CursorUtil.getColumnIndex(cursor, "fileName");
    final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndex(cursor, "isBookmarked");
    final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndex(cursor, "isDownloaded");
    final int _cursorIndexOfPageType = CursorUtil.getColumnIndex(cursor, "pageType");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(cursor, "url");
    final int _cursorIndexOfKey = CursorUtil.getColumnIndex(cursor, "key");
    final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndex(cursor, "isFromZip");
    final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndex(cursor, "isEncrypted");
    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndex(cursor, "lastModified");
    // Created before any column is read so that an absent column simply skips its setter.
    final ReaderEdition _item = new ReaderEdition();
    if (_cursorIndexOfLastModifiedString != -1) {
      final String _tmpLastModifiedString;
      // NULL is checked explicitly so a stored NULL stays null on the entity instead of being read
      // through getString.
      if (cursor.isNull(_cursorIndexOfLastModifiedString)) {
        _tmpLastModifiedString = null;
      } else {
        _tmpLastModifiedString = cursor.getString(_cursorIndexOfLastModifiedString);
      }
      _item.setLastModifiedString(_tmpLastModifiedString);
    }
    if (_cursorIndexOfPopupListFileName != -1) {
      final String _tmpPopupListFileName;
      if (cursor.isNull(_cursorIndexOfPopupListFileName)) {
        _tmpPopupListFileName = null;
      } else {
        _tmpPopupListFileName = cursor.getString(_cursorIndexOfPopupListFileName);
      }
      _item.setPopupListFileName(_tmpPopupListFileName);
    }
    if (_cursorIndexOfPopupListUrl != -1) {
      final String _tmpPopupListUrl;
      if (cursor.isNull(_cursorIndexOfPopupListUrl)) {
        _tmpPopupListUrl = null;
      } else {
        _tmpPopupListUrl = cursor.getString(_cursorIndexOfPopupListUrl);
      }
      _item.setPopupListUrl(_tmpPopupListUrl);
    }
    if (_cursorIndexOfPublicationName != -1) {
      final String _tmpPublicationName;
      if (cursor.isNull(_cursorIndexOfPublicationName)) {
        _tmpPublicationName = null;
      } else {
        _tmpPublicationName = cursor.getString(_cursorIndexOfPublicationName);
      }
      _item.setPublicationName(_tmpPublicationName);
    }
    // No NULL check for this primitive; Android's SQLite cursor returns 0 from getLong when the
    // value is NULL.
    if (_cursorIndexOfDownloadTime != -1) {
      final long _tmpDownloadTime;
      _tmpDownloadTime = cursor.getLong(_cursorIndexOfDownloadTime);
      _item.setDownloadTime(_tmpDownloadTime);
    }
    if (_cursorIndexOfDate != -1) {
      final String _tmpDate;
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmpDate = null;
      } else {
        _tmpDate = cursor.getString(_cursorIndexOfDate);
      }
      _item.setDate(_tmpDate);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
    }
    // pageCount is read with getInt to match the int property; a NULL reads as 0.
    if (_cursorIndexOfPageCount != -1) {
      final int _tmpPageCount;
      _tmpPageCount = cursor.getInt(_cursorIndexOfPageCount);
      _item.setPageCount(_tmpPageCount);
    }
    // The stored string is turned back into a list of ReaderSection by Converters; a NULL column
    // passes null into that converter, and its result is set as is.
    if (_cursorIndexOfSections != -1) {
      final List<com.sollario.reader_sdk.component.object.content.ReaderSection> _tmpSections;
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfSections)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfSections);
      }
      _tmpSections = Converters.fromReaderSectionListToString(_tmp);
      _item.setSections(_tmpSections);
    }
    if (_cursorIndexOfPublicationId != -1) {
      final String _tmpPublicationId;
      if (cursor.isNull(_cursorIndexOfPublicationId)) {
        _tmpPublicationId = null;
      } else {
        _tmpPublicationId = cursor.getString(_cursorIndexOfPublicationId);
      }
      _item.setPublicationId(_tmpPublicationId);
    }
    if (_cursorIndexOfZipUrl != -1) {
      final String _tmpZipUrl;
      if (cursor.isNull(_cursorIndexOfZipUrl)) {
        _tmpZipUrl = null;
      } else {
        _tmpZipUrl = cursor.getString(_cursorIndexOfZipUrl);
      }
      _item.setZipUrl(_tmpZipUrl);
    }
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      _item.setId(_tmpId);
    }
    if (_cursorIndexOfDisplayName != -1) {
      final String _tmpDisplayName;
      if (cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
      }
      _item.setDisplayName(_tmpDisplayName);
    }
    if (_cursorIndexOfContentDir != -1) {
      final String _tmpContentDir;
      if (cursor.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = cursor.getString(_cursorIndexOfContentDir);
      }
      _item.setContentDir(_tmpContentDir);
    }
    if (_cursorIndexOfContentType != -1) {
      final String _tmpContentType;
      if (cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = cursor.getString(_cursorIndexOfContentType);
      }
      _item.setContentType(_tmpContentType);
    }
    if (_cursorIndexOfFileName != -1) {
      final String _tmpFileName;
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
      }
      _item.setFileName(_tmpFileName);
    }
    // Any nonzero integer reads as true, so stored values 1, 2 or -1 all give true and only 0
    // gives false; a NULL reads as 0 and therefore as false.
    if (_cursorIndexOfIsBookmarked != -1) {
      final boolean _tmpIsBookmarked;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsBookmarked);
      _tmpIsBookmarked = _tmp_1 != 0;
      _item.setIsBookmarked(_tmpIsBookmarked);
    }
    if (_cursorIndexOfIsDownloaded != -1) {
      final boolean _tmpIsDownloaded;
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfIsDownloaded);
      _tmpIsDownloaded = _tmp_2 != 0;
      _item.setIsDownloaded(_tmpIsDownloaded);
    }
    if (_cursorIndexOfPageType != -1) {
      final String _tmpPageType;
      if (cursor.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = cursor.getString(_cursorIndexOfPageType);
      }
      _item.setPageType(_tmpPageType);
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      if (cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      }
      _item.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfKey != -1) {
      final String _tmpKey;
      if (cursor.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = cursor.getString(_cursorIndexOfKey);
      }
      _item.setKey(_tmpKey);
    }
    if (_cursorIndexOfIsFromZip != -1) {
      final boolean _tmpIsFromZip;
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfIsFromZip);
      _tmpIsFromZip = _tmp_3 != 0;
      _item.setIsFromZip(_tmpIsFromZip);
    }
    if (_cursorIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      final int _tmp_4;
      _tmp_4 = cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp_4 != 0;
      _item.setIsEncrypted(_tmpIsEncrypted);
    }
    // Last column; when it is present its value is read with getLong, so a NULL becomes 0.
    if (_cursorIndexOfLastModified != -1) {
      final long _tmpLastModified;
      _tmpLastModified = cursor.getLong(_cursorIndexOfLastModified);
      _item.setLastModified(_tmpLastModified);
    }
    return _item;
  }

  // Empty: the Converters methods used here are called statically, so no converter instance has to
  // be registered with the database.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns the row id SQLite reports for the insert; with INSERT OR IGNORE a skipped row reports
  // -1, so callers can tell an ignored duplicate from a stored row.
  @Override
  public long insert(final ReaderEdition readerEdition) {
    // Throws when called while a suspending Room transaction owns the current coroutine context,
    // where this blocking access is not allowed.
    __db.assertNotSuspendingTransaction();
    // endTransaction in the finally block always runs; if the adapter throws before
    // setTransactionSuccessful is reached, the transaction is rolled back instead of committed.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfReaderEdition.insertAndReturnId(readerEdition);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ReaderEdition readerEdition) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows were affected, but the count is discarded, so deleting an
      // entity that has no stored row is a silent no-op.
      __deletionAdapterOfReaderEdition.handle(readerEdition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final ReaderEdition readerEdition) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only an existing row with this id is rewritten; if none exists nothing is inserted.
      __updateAdapterOfReaderEdition.handle(readerEdition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delegates the actual work to the superclass's upsert and only adds the transaction, so every
  // statement it issues commits or rolls back as one unit.
  @Override
  public void upsert(final ReaderEdition readerEdition) {
    __db.beginTransaction();
    try {
      super.upsert(readerEdition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The returned ids are in the same order as items, with -1 for each row skipped by OR IGNORE.
  // One transaction covers the whole list, so an exception part way through leaves none of the
  // list inserted.
  @Override
  public long[] insert(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfReaderEdition.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each element by id inside one transaction; if any delete throws, the earlier deletes
  // in the list are rolled back too.
  @Override
  public void delete(final List<ReaderEdition> item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReaderEdition.handleMultiple(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each element by id within one transaction; elements whose id is not stored are skipped
  // without error.
  @Override
  public void replace(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfReaderEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the insert-then-update step for each element in one transaction, so a mixed list of new
  // and already stored editions is saved as a single atomic step.
  @Override
  public void upsert(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfReaderEdition.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs any caller query and maps every row; an empty result gives an empty list, never null, and
  // columns the query leaves out keep their default values.
  @Override
  public List<ReaderEdition> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      // Capacity is taken from the row count so the list does not need to grow while it is filled.
      final List<ReaderEdition> _result = new ArrayList<ReaderEdition>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReaderEdition _item;
        _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderEdition(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns only the first row, ignoring any later ones, or null when the query yields no rows.
  @Override
  public ReaderEdition get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final ReaderEdition _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderEdition(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Runs the given query and reads the first column of the first row as a flag: nonzero gives
  // true, while zero, NULL or no rows give false. What the query does to the table depends
  // entirely on the SQL the caller passes.
  @Override
  public boolean delete(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Looks up one edition by id and returns its popupListUrl; the result is null both when no
  // edition has this id and when the column is NULL, so callers cannot tell these cases apart.
  @Override
  public String getPopupListUrlForEditionGuid(final String editionGuid) {
    final String _sql = "SELECT popupListUrl FROM ReaderEdition WHERE id=?";
    // acquire takes a pooled statement sized for one argument; release in the finally block
    // returns it to the pool, so the statement must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null guid binds NULL, which id=? never matches, so the method then returns null.
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same lookup as the popup URL query but reading publicationId; null means either no row with
  // this id or a NULL column.
  @Override
  public String getPubGuidForEditionGuid(final String editionGuid) {
    final String _sql = "SELECT publicationId FROM ReaderEdition WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the first column of the first row as a boolean: nonzero is true, zero or no rows is
  // false. Which edition and column are tested depends on the caller's query.
  @Override
  public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // The returned LiveData runs the query when it becomes active and again whenever one of the
  // seven listed tables changes through this database, delivering the first mapped row or null.
  // The false argument means the query is not wrapped in a transaction.
  @Override
  public LiveData<ReaderEdition> getLive(final SupportSQLiteQuery query) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition",
        "ReaderPage",
        "PopupPage",
        "TemplatePage",
        "TemplateEdition",
        "TemplateSection",
        "TemplatePullout"}, false, new Callable<ReaderEdition>() {
      @Override
      @Nullable
      public ReaderEdition call() throws Exception {
        // Runs each time the LiveData refreshes, on Room's query executor rather than the caller's
        // thread, and uses the same mapping as get.
        final Cursor _cursor = DBUtil.query(__db, query, false);
        try {
          final ReaderEdition _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderEdition(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Like getLive but delivers every row; it observes the six tables listed below, and a query with
  // no rows delivers an empty list.
  @Override
  public LiveData<List<ReaderEdition>> getLiveList(final SupportSQLiteQuery query) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition",
        "ReaderPage",
        "PopupPage",
        "TemplatePage",
        "TemplateEdition",
        "TemplateSection"}, false, new Callable<List<ReaderEdition>>() {
      @Override
      @Nullable
      public List<ReaderEdition> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false);
        try {
          // Capacity is set from the row count, as in getList, so the list is filled without
          // resizing.
          final List<ReaderEdition> _result = new ArrayList<ReaderEdition>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReaderEdition _item;
            _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderEdition(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}

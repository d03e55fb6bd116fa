/*
 * Maps PageZero objects to and from rows of the PageZero table through the Room library. The
 * constructor builds four statement adapters. Each adapter pairs one SQL statement with a bind
 * method that copies the 23 entity fields into numbered parameters, and most write methods run one
 * adapter inside a database transaction. Reads go the other way: a raw SupportSQLiteQuery is run
 * through a cursor, and each row becomes a new PageZero through one shared converter. Several
 * methods only wrap the superclass's own implementation in a transaction, and two return LiveData
 * that re-run their query when watched tables change.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Implements the abstract queries of PageZeroDao against the database it is constructed with. The
 * adapters and the row converter below are created once and reused by every call.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class PageZeroDao_Impl extends PageZeroDao {
  // Database that every statement and query runs on. A transaction begun here commits only when
  // setTransactionSuccessful is called before endTransaction; otherwise endTransaction rolls it
  // back.
  private final RoomDatabase __db;

  // Insert adapter used by both insert overloads. Its SQL is INSERT OR IGNORE, so a conflicting
  // row is skipped instead of raising an error.
  private final EntityInsertionAdapter<PageZero> __insertionAdapterOfPageZero;

  // Delete adapter keyed only on the id column, used by both delete overloads that take entities.
  private final EntityDeletionOrUpdateAdapter<PageZero> __deletionAdapterOfPageZero;

  // Update adapter used by both replace overloads; it rewrites every column of the row whose id
  // matches.
  private final EntityDeletionOrUpdateAdapter<PageZero> __updateAdapterOfPageZero;

  // Upsert adapter used only by the list overload of upsert. It combines a plain insert with an
  // update that runs when the insert hits a uniqueness conflict.
  private final EntityUpsertionAdapter<PageZero> __upsertionAdapterOfPageZero;

  // Only stores the database and builds the adapters; nothing is written or read here.
  public PageZeroDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageZero = new EntityInsertionAdapter<PageZero>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The 23 column names are listed in the same order as the numbered parameters that bind
        // fills, so index 1 is offlineImage and index 23 is lastModified. Adding a column means
        // changing this list, the placeholder count and bind together.
        return "INSERT OR IGNORE INTO `PageZero` (`offlineImage`,`webviewUrl`,`sections`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into parameters 1 to 23. Each nullable string is checked first, so a
      // null field becomes SQL NULL rather than being passed to bindString.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PageZero entity) {
        if (entity.getOfflineImage() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getOfflineImage());
        }
        if (entity.getWebviewUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getWebviewUrl());
        }
        // Converters turns the sections value into a single string before binding; a null result
        // from the converter is stored as NULL.
        final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        // Page count, page number and parent page are bound as integers with no null check, so
        // they are always stored as numbers.
        statement.bindLong(6, entity.getPageCount());
        statement.bindLong(7, entity.getPageNum());
        statement.bindLong(8, entity.getParentPage());
        // The uniqueId column is filled from getPubGuid, and the row converter reads it back
        // through setPubGuid, so the two stay paired.
        if (entity.getPubGuid() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getIosPid());
        }
        if (entity.getId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getFileName());
        }
        // Booleans are stored as 1 or 0. For example, a bookmarked page that is not downloaded
        // binds 1 at index 16 and 0 at index 17.
        final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(16, _tmp_1);
        final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(17, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getKey());
        }
        final int _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(21, _tmp_3);
        final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(22, _tmp_4);
        // lastModified is bound as a long, the same type the row converter reads it back with.
        statement.bindLong(23, entity.getLastModified());
      }
    };
    // Deletes by id only, so the other field values in the passed entity play no part.
    this.__deletionAdapterOfPageZero = new EntityDeletionOrUpdateAdapter<PageZero>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `PageZero` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PageZero entity) {
        // A null id binds NULL, and because id = NULL is never true in SQL, such an entity deletes
        // no row.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    // Uses the same 23 parameters as the insert adapter, plus a 24th for the WHERE clause.
    this.__updateAdapterOfPageZero = new EntityDeletionOrUpdateAdapter<PageZero>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, if the new values collide with a uniqueness constraint on another row,
        // that row is removed so this update can succeed, rather than the statement failing.
        return "UPDATE OR REPLACE `PageZero` SET `offlineImage` = ?,`webviewUrl` = ?,`sections` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PageZero entity) {
        if (entity.getOfflineImage() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getOfflineImage());
        }
        if (entity.getWebviewUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getWebviewUrl());
        }
        final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        statement.bindLong(6, entity.getPageCount());
        statement.bindLong(7, entity.getPageNum());
        statement.bindLong(8, entity.getParentPage());
        if (entity.getPubGuid() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getIosPid());
        }
        // The id is written back into its own column as well as used in the WHERE clause, so a
        // matched row keeps the same id.
        if (entity.getId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getFileName());
        }
        final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(16, _tmp_1);
        final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(17, _tmp_2);
        if (entity.getPageType() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getKey());
        }
        final int _tmp_3 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(21, _tmp_3);
        final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(22, _tmp_4);
        statement.bindLong(23, entity.getLastModified());
        // Parameter 24 selects the row. For example, an entity with id p7 binds p7 at both 11 and
        // 24. A null id matches no row, so nothing is updated.
        if (entity.getId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getId());
        }
      }
    };
    // The upsert adapter pairs its own insert and update adapters. Their bind bodies match the
    // ones above; only their SQL differs, in having no conflict clause.
    this.__upsertionAdapterOfPageZero = new EntityUpsertionAdapter<PageZero>(
        new EntityInsertionAdapter<PageZero>(__db) {
          @Override
          @NonNull
          public String createQuery() {
            // Plain INSERT with no OR IGNORE, so a conflict raises an error, which the upsertion
            // adapter handles by switching to the update below.
            return "INSERT INTO `PageZero` (`offlineImage`,`webviewUrl`,`sections`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
          }

          @Override
          public void bind(@NonNull final SupportSQLiteStatement statement,
              final PageZero entity) {
            if (entity.getOfflineImage() == null) {
              statement.bindNull(1);
            } else {
              statement.bindString(1, entity.getOfflineImage());
            }
            if (entity.getWebviewUrl() == null) {
              statement.bindNull(2);
            } else {
              statement.bindString(2, entity.getWebviewUrl());
            }
            final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
            if (_tmp == null) {
              statement.bindNull(3);
            } else {
              statement.bindString(3, _tmp);
            }
            if (entity.getEditionGuid() == null) {
              statement.bindNull(4);
            } else {
              statement.bindString(4, entity.getEditionGuid());
            }
            if (entity.getName() == null) {
              statement.bindNull(5);
            } else {
              statement.bindString(5, entity.getName());
            }
            statement.bindLong(6, entity.getPageCount());
            statement.bindLong(7, entity.getPageNum());
            statement.bindLong(8, entity.getParentPage());
            if (entity.getPubGuid() == null) {
              statement.bindNull(9);
            } else {
              statement.bindString(9, entity.getPubGuid());
            }
            if (entity.getIosPid() == null) {
              statement.bindNull(10);
            } else {
              statement.bindString(10, entity.getIosPid());
            }
            if (entity.getId() == null) {
              statement.bindNull(11);
            } else {
              statement.bindString(11, entity.getId());
            }
            if (entity.getDisplayName() == null) {
              statement.bindNull(12);
            } else {
              statement.bindString(12, entity.getDisplayName());
            }
            if (entity.getContentDir() == null) {
              statement.bindNull(13);
            } else {
              statement.bindString(13, entity.getContentDir());
            }
            if (entity.getContentType() == null) {
              statement.bindNull(14);
            } else {
              statement.bindString(14, entity.getContentType());
            }
            if (entity.getFileName() == null) {
              statement.bindNull(15);
            } else {
              statement.bindString(15, entity.getFileName());
            }
            final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
            statement.bindLong(16, _tmp_1);
            final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
            statement.bindLong(17, _tmp_2);
            if (entity.getPageType() == null) {
              statement.bindNull(18);
            } else {
              statement.bindString(18, entity.getPageType());
            }
            if (entity.getUrl() == null) {
              statement.bindNull(19);
            } else {
              statement.bindString(19, entity.getUrl());
            }
            if (entity.getKey() == null) {
              statement.bindNull(20);
            } else {
              statement.bindString(20, entity.getKey());
            }
            final int _tmp_3 = entity.isFromZip() ? 1 : 0;
            statement.bindLong(21, _tmp_3);
            final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
            statement.bindLong(22, _tmp_4);
            statement.bindLong(23, entity.getLastModified());
          }
        }, new EntityDeletionOrUpdateAdapter<PageZero>(__db) {
          @Override
          @NonNull
          public String createQuery() {
            // Plain UPDATE without OR REPLACE. It runs only after the insert has conflicted, and
            // overwrites the existing row matched by id.
            return "UPDATE `PageZero` SET `offlineImage` = ?,`webviewUrl` = ?,`sections` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
          }

          @Override
          public void bind(@NonNull final SupportSQLiteStatement statement,
              final PageZero entity) {
            if (entity.getOfflineImage() == null) {
              statement.bindNull(1);
            } else {
              statement.bindString(1, entity.getOfflineImage());
            }
            if (entity.getWebviewUrl() == null) {
              statement.bindNull(2);
            } else {
              statement.bindString(2, entity.getWebviewUrl());
            }
            final String _tmp = Converters.fromStringToReaderSectionList(entity.getSections());
            if (_tmp == null) {
              statement.bindNull(3);
            } else {
              statement.bindString(3, _tmp);
            }
            if (entity.getEditionGuid() == null) {
              statement.bindNull(4);
            } else {
              statement.bindString(4, entity.getEditionGuid());
            }
            if (entity.getName() == null) {
              statement.bindNull(5);
            } else {
              statement.bindString(5, entity.getName());
            }
            statement.bindLong(6, entity.getPageCount());
            statement.bindLong(7, entity.getPageNum());
            statement.bindLong(8, entity.getParentPage());
            if (entity.getPubGuid() == null) {
              statement.bindNull(9);
            } else {
              statement.bindString(9, entity.getPubGuid());
            }
            if (entity.getIosPid() == null) {
              statement.bindNull(10);
            } else {
              statement.bindString(10, entity.getIosPid());
            }
            if (entity.getId() == null) {
              statement.bindNull(11);
            } else {
              statement.bindString(11, entity.getId());
            }
            if (entity.getDisplayName() == null) {
              statement.bindNull(12);
            } else {
              statement.bindString(12, entity.getDisplayName());
            }
            if (entity.getContentDir() == null) {
              statement.bindNull(13);
            } else {
              statement.bindString(13, entity.getContentDir());
            }
            if (entity.getContentType() == null) {
              statement.bindNull(14);
            } else {
              statement.bindString(14, entity.getContentType());
            }
            if (entity.getFileName() == null) {
              statement.bindNull(15);
            } else {
              statement.bindString(15, entity.getFileName());
            }
            final int _tmp_1 = entity.isBookmarked() ? 1 : 0;
            statement.bindLong(16, _tmp_1);
            final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
            statement.bindLong(17, _tmp_2);
            if (entity.getPageType() == null) {
              statement.bindNull(18);
            } else {
              statement.bindString(18, entity.getPageType());
            }
            if (entity.getUrl() == null) {
              statement.bindNull(19);
            } else {
              statement.bindString(19, entity.getUrl());
            }
            if (entity.getKey() == null) {
              statement.bindNull(20);
            } else {
              statement.bindString(20, entity.getKey());
            }
            final int _tmp_3 = entity.isFromZip() ? 1 : 0;
            statement.bindLong(21, _tmp_3);
            final int _tmp_4 = entity.isEncrypted() ? 1 : 0;
            statement.bindLong(22, _tmp_4);
            statement.bindLong(23, entity.getLastModified());
            // As in the replace adapter, parameter 24 is the id used by the WHERE clause.
            if (entity.getId() == null) {
              statement.bindNull(24);
            } else {
              statement.bindString(24, entity.getId());
            }
          }
        });
  }

  // Turns the current cursor row into a new PageZero without moving the cursor; callers position
  // the cursor first with moveToFirst or moveToNext.
  private PageZero __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(
      @NonNull final Cursor cursor) {
    // Columns are found by name, and getColumnIndex gives -1 for a column the query did not
    // select. This lets raw queries return any subset of the columns.
    final int _cursorIndexOfOfflineImage = CursorUtil.getColumnIndex(cursor, "offlineImage");
    final int _cursorIndexOfWebviewUrl = CursorUtil.getColumnIndex(cursor, "webviewUrl");
    final int _cursorIndexOfSections = CursorUtil.getColumnIndex(cursor, "sections");
    final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndex(cursor, "editionGuid");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(cursor, "pageCount");
    final int _cursorIndexOfPageNum = CursorUtil.getColumnIndex(cursor, "pageNum");
    final int _cursorIndexOfParentPage = CursorUtil.getColumnIndex(cursor, "parentPage");
    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndex(cursor, "uniqueId");
    final int _cursorIndexOfIosPid = CursorUtil.getColumnIndex(cursor, "iosPid");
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
    // Starts from the no-argument constructor, so any field whose column is missing keeps whatever
    // default PageZero gives it.
    final PageZero _entity = new PageZero();
    // Each block runs only when its column is present, and a SQL NULL in a string column becomes a
    // Java null.
    if (_cursorIndexOfOfflineImage != -1) {
      final String _tmpOfflineImage;
      if (cursor.isNull(_cursorIndexOfOfflineImage)) {
        _tmpOfflineImage = null;
      } else {
        _tmpOfflineImage = cursor.getString(_cursorIndexOfOfflineImage);
      }
      _entity.setOfflineImage(_tmpOfflineImage);
    }
    if (_cursorIndexOfWebviewUrl != -1) {
      final String _tmpWebviewUrl;
      if (cursor.isNull(_cursorIndexOfWebviewUrl)) {
        _tmpWebviewUrl = null;
      } else {
        _tmpWebviewUrl = cursor.getString(_cursorIndexOfWebviewUrl);
      }
      _entity.setWebviewUrl(_tmpWebviewUrl);
    }
    if (_cursorIndexOfSections != -1) {
      final String _tmpSections;
      if (cursor.isNull(_cursorIndexOfSections)) {
        _tmpSections = null;
      } else {
        _tmpSections = cursor.getString(_cursorIndexOfSections);
      }
      // The stored string goes back through Converters to rebuild the sections value, reversing
      // the conversion done when binding parameter 3.
      _entity.setSections(Converters.fromReaderSectionListToString(_tmpSections));
    }
    if (_cursorIndexOfEditionGuid != -1) {
      final String _tmpEditionGuid;
      if (cursor.isNull(_cursorIndexOfEditionGuid)) {
        _tmpEditionGuid = null;
      } else {
        _tmpEditionGuid = cursor.getString(_cursorIndexOfEditionGuid);
      }
      _entity.setEditionGuid(_tmpEditionGuid);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfPageCount != -1) {
      final int _tmpPageCount;
      // Integer columns are read with getInt and no null check, mirroring the bind side, which
      // never binds them as NULL.
      _tmpPageCount = cursor.getInt(_cursorIndexOfPageCount);
      _entity.setPageCount(_tmpPageCount);
    }
    if (_cursorIndexOfPageNum != -1) {
      final int _tmpPageNum;
      _tmpPageNum = cursor.getInt(_cursorIndexOfPageNum);
      _entity.setPageNum(_tmpPageNum);
    }
    if (_cursorIndexOfParentPage != -1) {
      final int _tmpParentPage;
      _tmpParentPage = cursor.getInt(_cursorIndexOfParentPage);
      _entity.setParentPage(_tmpParentPage);
    }
    if (_cursorIndexOfUniqueId != -1) {
      final String _tmpUniqueId;
      if (cursor.isNull(_cursorIndexOfUniqueId)) {
        _tmpUniqueId = null;
      } else {
        _tmpUniqueId = cursor.getString(_cursorIndexOfUniqueId);
      }
      // Column uniqueId goes into setPubGuid, matching parameter 9 of the bind methods.
      _entity.setPubGuid(_tmpUniqueId);
    }
    if (_cursorIndexOfIosPid != -1) {
      final String _tmpIosPid;
      if (cursor.isNull(_cursorIndexOfIosPid)) {
        _tmpIosPid = null;
      } else {
        _tmpIosPid = cursor.getString(_cursorIndexOfIosPid);
      }
      _entity.setIosPid(_tmpIosPid);
    }
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfDisplayName != -1) {
      final String _tmpDisplayName;
      if (cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
      }
      _entity.setDisplayName(_tmpDisplayName);
    }
    if (_cursorIndexOfContentDir != -1) {
      final String _tmpContentDir;
      if (cursor.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = cursor.getString(_cursorIndexOfContentDir);
      }
      _entity.setContentDir(_tmpContentDir);
    }
    if (_cursorIndexOfContentType != -1) {
      final String _tmpContentType;
      if (cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = cursor.getString(_cursorIndexOfContentType);
      }
      _entity.setContentType(_tmpContentType);
    }
    if (_cursorIndexOfFileName != -1) {
      final String _tmpFileName;
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
      }
      _entity.setFileName(_tmpFileName);
    }
    if (_cursorIndexOfIsBookmarked != -1) {
      final boolean _tmpIsBookmarked;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsBookmarked);
      // Any non-zero stored value reads as true, so 1 becomes true and 0 becomes false, the
      // reverse of the 1 or 0 written when binding.
      _tmpIsBookmarked = _tmp_1 != 0;
      _entity.setIsBookmarked(_tmpIsBookmarked);
    }
    if (_cursorIndexOfIsDownloaded != -1) {
      final boolean _tmpIsDownloaded;
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfIsDownloaded);
      _tmpIsDownloaded = _tmp_2 != 0;
      _entity.setIsDownloaded(_tmpIsDownloaded);
    }
    if (_cursorIndexOfPageType != -1) {
      final String _tmpPageType;
      if (cursor.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = cursor.getString(_cursorIndexOfPageType);
      }
      _entity.setPageType(_tmpPageType);
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      if (cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      }
      _entity.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfKey != -1) {
      final String _tmpKey;
      if (cursor.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = cursor.getString(_cursorIndexOfKey);
      }
      _entity.setKey(_tmpKey);
    }
    if (_cursorIndexOfIsFromZip != -1) {
      final boolean _tmpIsFromZip;
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfIsFromZip);
      _tmpIsFromZip = _tmp_3 != 0;
      _entity.setIsFromZip(_tmpIsFromZip);
    }
    if (_cursorIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      final int _tmp_4;
      _tmp_4 = cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp_4 != 0;
      _entity.setIsEncrypted(_tmpIsEncrypted);
    }
    if (_cursorIndexOfLastModified != -1) {
      final long _tmpLastModified;
      // lastModified is read as a long, so values beyond the int range survive the round trip.
      _tmpLastModified = cursor.getLong(_cursorIndexOfLastModified);
      _entity.setLastModified(_tmpLastModified);
    }
    return _entity;
  }

  // Static access to the database of a given instance, for code that holds the DAO but not the
  // database.
  public static RoomDatabase getDatabase(PageZeroDao_Impl _this) {
    return _this.__db;
  }

  // Static entry to the row converter for a given instance; the cursor must already be positioned
  // on a row.
  public static PageZero readPageZero(PageZeroDao_Impl _this, @NonNull final Cursor cursor) {
    return _this.__entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(cursor);
  }

  // Reports an empty list; the sections conversion calls the static Converters methods directly.
  @NonNull
  public static java.util.List<Class<?>> getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  // Runs the superclass's getDistinctPages inside one transaction, so whatever it does against the
  // database runs as one unit. If it throws, setTransactionSuccessful is skipped and
  // endTransaction rolls back.
  @Override
  public java.util.List<LiveData<PageZero>> getDistinctPages(final String pubGuid,
      final String editionGuid) {
    __db.beginTransaction();
    try {
      final java.util.List<LiveData<PageZero>> _result = super.getDistinctPages(pubGuid, editionGuid);
      // Marking success before endTransaction is what makes the transaction commit. The result is
      // captured first so it can be returned once finally has ended the transaction.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the raw query on the calling thread and returns every row as a PageZero.
  @Override
  public java.util.List<PageZero> getList(final SupportSQLiteQuery query) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      // The list is sized from the cursor's row count, and rows are added in the order the query
      // returns them; an empty result gives an empty list, not null.
      final java.util.List<PageZero> _result = new ArrayList<PageZero>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PageZero _item;
        _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed in finally, so it is released even when conversion throws.
      _cursor.close();
    }
  }

  // Returns LiveData that runs the query when observed and again whenever Room's invalidation
  // tracker reports a write to any of the seven listed tables. The false argument marks the query
  // as not needing a transaction.
  @Override
  public LiveData<PageZero> getLive(final SupportSQLiteQuery query) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<PageZero>() {
      @Override
      @Nullable
      public PageZero call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false);
        try {
          final PageZero _result;
          // Only the first row is used; a query with no rows publishes null to observers.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(_cursor);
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

  // Like getLive, but yields every row. It watches six tables: the same list as getLive, without
  // TemplatePullout.
  @Override
  public LiveData<java.util.List<PageZero>> getLiveList(final SupportSQLiteQuery query) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection"}, false, new Callable<java.util.List<PageZero>>() {
      @Override
      @Nullable
      public java.util.List<PageZero> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false);
        try {
          final java.util.List<PageZero> _result = new ArrayList<PageZero>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PageZero _item;
            _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Runs the superclass's insertPages inside one transaction, so either all of its writes are
  // committed or, on an exception, none are.
  @Override
  public void insertPages(final java.util.List<? extends PageZero> pages) {
    __db.beginTransaction();
    try {
      super.insertPages(pages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reads a single boolean: the integer in the first column of the first row, with non-zero
  // meaning true. For example, a query returning 1 gives true, and an empty result gives false.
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

  // Deletes one row by id inside its own transaction; the affected-row count from handle is not
  // returned.
  @Override
  public void delete(final PageZero entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPageZero.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Converts the first row of the query into a PageZero, or returns null when the query yields no
  // rows; later rows are not read.
  @Override
  public PageZero get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final PageZero _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Inserts one entity and returns the new row id. Because of INSERT OR IGNORE, a row that
  // conflicts is not written and the returned id is -1.
  @Override
  public long insert(final PageZero entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id is read while the transaction is still open, and is returned only after finally has
      // ended it.
      final long _result = __insertionAdapterOfPageZero.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the row matching the entity's id with all of its fields; an entity whose id matches
  // no row changes nothing.
  @Override
  public void replace(final PageZero entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPageZero.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass's upsertPage inside one transaction. Unlike the adapter-based writes, it
  // does not first assert against a suspending transaction.
  @Override
  public void upsertPage(final PageZero readerPage) {
    __db.beginTransaction();
    try {
      super.upsertPage(readerPage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-entity upsert hands off to the superclass inside a transaction; only the list overload
  // below uses the upsertion adapter directly.
  @Override
  public void upsert(final PageZero entity) {
    __db.beginTransaction();
    try {
      super.upsert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every entity in the list by id within a single transaction, so a failure partway
  // leaves all rows in place.
  @Override
  public void delete(final java.util.List<PageZero> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPageZero.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row id per entity, in list order. For example, three pages where the second
  // conflicts give an array whose second entry is -1, while the other two are still inserted.
  @Override
  public long[] insert(final java.util.List<PageZero> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfPageZero.insertAndReturnIdsArray(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Applies the update to each entity in turn within one transaction, matching rows by id.
  @Override
  public void replace(final java.util.List<PageZero> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPageZero.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // For each entity, the adapter tries the insert first and falls back to the update on a
  // uniqueness conflict, all inside one transaction.
  @Override
  public void upsert(final java.util.List<PageZero> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfPageZero.upsert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the given query through a cursor and returns whether the first column of its first row is
  // non-zero. It uses no adapter, and an empty result gives false.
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
}

/*
 * Maps PopupPage objects to and from rows of the `PopupPage` table as the concrete Room subclass
 * of PopupPageDao. Writes go through four statement adapters built once in the constructor: an
 * insert that ignores conflicts, a delete and an update keyed on `id`, and an upsert that pairs a
 * plain insert with a plain update. The insert, update and upsert statements bind the same 34
 * columns in one fixed order. Reads run a SupportSQLiteQuery supplied by the caller and turn each
 * cursor row into a PopupPage through one shared converter that tolerates missing columns, either
 * at once or as LiveData that is re-run when tables change. The adapter-based writes and the
 * methods that delegate to the base class each run between beginTransaction and endTransaction, so
 * a throw before setTransactionSuccessful rolls that work back.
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

import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Final subclass of the abstract PopupPageDao. All adapter fields are assigned once in the
 * constructor and never reassigned, so one instance can be shared by every caller that holds this
 * DAO.
 */
@SuppressWarnings("unchecked")
public final class PopupPageDao_Impl extends PopupPageDao {
  /**
   * The database every method queries and every transaction is opened on. The adapters below are
   * created against this same instance, so their statements join whatever transaction the calling
   * method has begun.
   */
  private final RoomDatabase __db;

  /**
   * Backs both insert overloads. Because its statement uses OR IGNORE, a row whose key already
   * exists is skipped without an exception rather than overwritten.
   */
  private final EntityInsertionAdapter<PopupPage> __insertionAdapterOfPopupPage;

  /**
   * Backs both delete overloads that take entities. It matches rows by the `id` column alone, so
   * the other fields of the passed PopupPage play no part in which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<PopupPage> __deletionAdapterOfPopupPage;

  /**
   * Backs both replace overloads. It rewrites every column of the row whose `id` equals the
   * entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<PopupPage> __updateAdapterOfPopupPage;

  /**
   * Used only by upsert(List). The single-entity upsert goes through the base class instead.
   */
  private final EntityUpsertionAdapter<PopupPage> __upsertionAdapterOfPopupPage;

  /**
   * Each adapter pairs fixed SQL text from createQuery with a bind method that copies one entity's
   * getters into the statement's numbered placeholders, so a caller only hands over the entity.
   */
  public PopupPageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPopupPage = new EntityInsertionAdapter<PopupPage>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The order of this column list sets placeholder positions 1 to 34, and bind below must
        // fill them in exactly that order. If a column is added or moved here without the same
        // change in bind, values land in the wrong columns with no error. A conflict on a unique
        // or primary key makes SQLite skip the row.
        return "INSERT OR IGNORE INTO `PopupPage` (`customUniqueId`,`author`,`customArticleId`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills positions 1 to 34 from the entity. String getters that return null bind SQL NULL
      // instead of calling bindString, which does not take a null value.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PopupPage entity) {
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCustomArticleId());
        }
        // Booleans are stored as integers: true binds 1 and false binds 0, and the cursor
        // converter reads any nonzero value back as true.
        final int _tmp = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // The media object list is stored as one text column. Converters turns it into a String,
        // and a null result from Converters binds NULL.
        final String _tmp_1 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageFileName());
        }
        final int _tmp_2 = entity.isPreview() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        final int _tmp_3 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(10, _tmp_3);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getName());
        }
        // Page count, page number and parent page come from int getters and are widened to long.
        // No null branch is needed because a primitive cannot be null.
        statement.bindLong(17, entity.getPageCount());
        statement.bindLong(18, entity.getPageNum());
        statement.bindLong(19, entity.getParentPage());
        // Position 20 is the `uniqueId` column, yet its value comes from getPubGuid. The converter
        // reverses this by passing `uniqueId` to setPubGuid.
        if (entity.getPubGuid() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getIosPid());
        }
        // Position 22 is the `id` column, the key that the delete and update statements match on.
        if (entity.getId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getFileName());
        }
        final int _tmp_4 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(27, _tmp_4);
        final int _tmp_5 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(28, _tmp_5);
        if (entity.getPageType() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getKey());
        }
        final int _tmp_6 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(32, _tmp_6);
        final int _tmp_7 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(33, _tmp_7);
        // The last position takes the long lastModified value unchanged.
        statement.bindLong(34, entity.getLastModified());
      }
    };
    // Deletes by key: the statement has one placeholder, and it is filled from getId.
    this.__deletionAdapterOfPopupPage = new EntityDeletionOrUpdateAdapter<PopupPage>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // If the entity's id is null, bind supplies NULL, and in SQL `id = NULL` is never true, so
        // no row is removed and no exception is raised.
        return "DELETE FROM `PopupPage` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PopupPage entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    // Used by replace. A PopupPage whose id matches no row changes nothing, because an UPDATE
    // never inserts.
    this.__updateAdapterOfPopupPage = new EntityDeletionOrUpdateAdapter<PopupPage>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There are 35 placeholders: 34 in the SET list, which includes `id` itself, and the 35th
        // in WHERE. The row is found by the entity's id and then rewritten with that same id.
        // Under OR REPLACE, if a new value clashes with another row on a unique constraint, SQLite
        // deletes that other row so the update can complete.
        return "UPDATE OR REPLACE `PopupPage` SET `customUniqueId` = ?,`author` = ?,`customArticleId` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Positions 1 to 34 are bound exactly as in the insertion adapter. Only position 35 is
      // extra.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PopupPage entity) {
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCustomArticleId());
        }
        final int _tmp = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final String _tmp_1 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageFileName());
        }
        final int _tmp_2 = entity.isPreview() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        final int _tmp_3 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(10, _tmp_3);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getName());
        }
        statement.bindLong(17, entity.getPageCount());
        statement.bindLong(18, entity.getPageNum());
        statement.bindLong(19, entity.getParentPage());
        if (entity.getPubGuid() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getIosPid());
        }
        if (entity.getId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getFileName());
        }
        final int _tmp_4 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(27, _tmp_4);
        final int _tmp_5 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(28, _tmp_5);
        if (entity.getPageType() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getKey());
        }
        final int _tmp_6 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(32, _tmp_6);
        final int _tmp_7 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(33, _tmp_7);
        statement.bindLong(34, entity.getLastModified());
        // Position 35 is the WHERE key. It repeats the id bound at position 22, so both must come
        // from the same getter for the update to find and keep the row.
        if (entity.getId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getId());
        }
      }
    };
    // The first adapter passed in handles the insert attempt. When Room's upsertion adapter
    // catches a unique-constraint failure from that insert, it runs the second adapter's update
    // for the same entity.
    this.__upsertionAdapterOfPopupPage = new EntityUpsertionAdapter<PopupPage>(new EntityInsertionAdapter<PopupPage>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Unlike the OR IGNORE insert above, this INSERT has no conflict clause. An existing key
        // therefore raises a constraint exception, which is the signal the upsertion adapter uses
        // to switch to the update.
        return "INSERT INTO `PopupPage` (`customUniqueId`,`author`,`customArticleId`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same 34-position binding as the other inserts, so one entity fills both statements of the
      // upsert consistently.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PopupPage entity) {
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCustomArticleId());
        }
        final int _tmp = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final String _tmp_1 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageFileName());
        }
        final int _tmp_2 = entity.isPreview() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        final int _tmp_3 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(10, _tmp_3);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getName());
        }
        statement.bindLong(17, entity.getPageCount());
        statement.bindLong(18, entity.getPageNum());
        statement.bindLong(19, entity.getParentPage());
        if (entity.getPubGuid() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getIosPid());
        }
        if (entity.getId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getFileName());
        }
        final int _tmp_4 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(27, _tmp_4);
        final int _tmp_5 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(28, _tmp_5);
        if (entity.getPageType() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getKey());
        }
        final int _tmp_6 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(32, _tmp_6);
        final int _tmp_7 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(33, _tmp_7);
        statement.bindLong(34, entity.getLastModified());
      }
    }, new EntityDeletionOrUpdateAdapter<PopupPage>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A plain UPDATE rather than UPDATE OR REPLACE. Inside an upsert, a clash with another row
        // on a different unique column fails instead of deleting that row.
        return "UPDATE `PopupPage` SET `customUniqueId` = ?,`author` = ?,`customArticleId` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Fills positions 1 to 34 in the insert order, then puts the WHERE key at 35.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PopupPage entity) {
        if (entity.getCustomUniqueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCustomUniqueId());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAuthor());
        }
        if (entity.getCustomArticleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCustomArticleId());
        }
        final int _tmp = entity.isLoadedSafely() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final String _tmp_1 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getMediaObjectsFileName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMediaObjectsFileName());
        }
        if (entity.getMediaObjectsUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMediaObjectsUrl());
        }
        if (entity.getPageFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageFileName());
        }
        final int _tmp_2 = entity.isPreview() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        final int _tmp_3 = entity.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(10, _tmp_3);
        if (entity.getThumbnailFileName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getThumbnailFileName());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getThumbnailUrl());
        }
        if (entity.getThumbsPageId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getThumbsPageId());
        }
        if (entity.getViewId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getViewId());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getEditionGuid());
        }
        if (entity.getName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getName());
        }
        statement.bindLong(17, entity.getPageCount());
        statement.bindLong(18, entity.getPageNum());
        statement.bindLong(19, entity.getParentPage());
        if (entity.getPubGuid() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getPubGuid());
        }
        if (entity.getIosPid() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getIosPid());
        }
        if (entity.getId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getFileName());
        }
        final int _tmp_4 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(27, _tmp_4);
        final int _tmp_5 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(28, _tmp_5);
        if (entity.getPageType() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getKey());
        }
        final int _tmp_6 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(32, _tmp_6);
        final int _tmp_7 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(33, _tmp_7);
        statement.bindLong(34, entity.getLastModified());
        // As in the replace adapter, position 35 carries the id that locates the row just rejected
        // by the insert.
        if (entity.getId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getId());
        }
      }
    });
  }

  /**
   * Returns an empty list because no type converter instance has to be supplied for this DAO.
   * Converters is only called through its static methods here.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds a PopupPage from the current row; columns absent from the result set are left unset.
  private PopupPage __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(
      @NonNull final Cursor cursor) {
    // Each index is looked up by column name, not by position, so a query may select columns in
    // any order or leave some out. CursorUtil.getColumnIndex gives -1 for a missing column, and
    // every block below skips its setter in that case. The lookups are repeated for each row
    // passed in.
    final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndex(cursor, "customUniqueId");
    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(cursor, "author");
    final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndex(cursor, "customArticleId");
    final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndex(cursor, "loadedSafely");
    final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndex(cursor, "mediaObjects");
    final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndex(cursor, "mediaObjectsFileName");
    final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndex(cursor, "mediaObjectsUrl");
    final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndex(cursor, "pageFileName");
    final int _cursorIndexOfPreview = CursorUtil.getColumnIndex(cursor, "preview");
    final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndex(cursor, "suggestDoublePageMode");
    final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndex(cursor, "thumbnailFileName");
    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(cursor, "thumbnailUrl");
    final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndex(cursor, "thumbsPageId");
    final int _cursorIndexOfViewId = CursorUtil.getColumnIndex(cursor, "viewId");
    final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndex(cursor, "editionGuid");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(cursor, "pageCount");
    final int _cursorIndexOfPageNum = CursorUtil.getColumnIndex(cursor, "pageNum");
    final int _cursorIndexOfParentPage = CursorUtil.getColumnIndex(cursor, "parentPage");
    // The `uniqueId` column is read into setPubGuid, mirroring bind position 20.
    final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndex(cursor, "uniqueId");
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
    // Starts from a default-constructed PopupPage, so any field whose column is absent keeps
    // whatever value the constructor gives it.
    final PopupPage _item = new PopupPage();
    if (_cursorIndexOfCustomUniqueId != -1) {
      final String _tmpCustomUniqueId;
      // Inside the outer guard the index is already valid, so only cursor.isNull decides between
      // null and the stored text.
      if (_cursorIndexOfCustomUniqueId == -1 || cursor.isNull(_cursorIndexOfCustomUniqueId)) {
        _tmpCustomUniqueId = null;
      } else {
        _tmpCustomUniqueId = cursor.getString(_cursorIndexOfCustomUniqueId);
      }
      _item.setCustomUniqueId(_tmpCustomUniqueId);
    }
    if (_cursorIndexOfAuthor != -1) {
      final String _tmpAuthor;
      if (_cursorIndexOfAuthor == -1 || cursor.isNull(_cursorIndexOfAuthor)) {
        _tmpAuthor = null;
      } else {
        _tmpAuthor = cursor.getString(_cursorIndexOfAuthor);
      }
      _item.setAuthor(_tmpAuthor);
    }
    if (_cursorIndexOfCustomArticleId != -1) {
      final String _tmpCustomArticleId;
      if (_cursorIndexOfCustomArticleId == -1 || cursor.isNull(_cursorIndexOfCustomArticleId)) {
        _tmpCustomArticleId = null;
      } else {
        _tmpCustomArticleId = cursor.getString(_cursorIndexOfCustomArticleId);
      }
      _item.setCustomArticleId(_tmpCustomArticleId);
    }
    // Boolean columns are read with getInt, and any nonzero value becomes true. For example, both
    // 1 and 2 read as true and 0 reads as false. There is no isNull check for primitive columns,
    // so a SQL NULL here reads as whatever getInt returns for it.
    if (_cursorIndexOfLoadedSafely != -1) {
      final boolean _tmpLoadedSafely;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfLoadedSafely);
      _tmpLoadedSafely = _tmp != 0;
      _item.setLoadedSafely(_tmpLoadedSafely);
    }
    if (_cursorIndexOfMediaObjects != -1) {
      final String _tmp_1;
      if (_cursorIndexOfMediaObjects == -1 || cursor.isNull(_cursorIndexOfMediaObjects)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfMediaObjects);
      }
      // The stored text, null included, is handed to Converters, which rebuilds the media object
      // list that bind flattened through fromMediaObjectListToString.
      _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_1));
    }
    if (_cursorIndexOfMediaObjectsFileName != -1) {
      final String _tmpMediaObjectsFileName;
      if (_cursorIndexOfMediaObjectsFileName == -1 || cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
        _tmpMediaObjectsFileName = null;
      } else {
        _tmpMediaObjectsFileName = cursor.getString(_cursorIndexOfMediaObjectsFileName);
      }
      _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
    }
    if (_cursorIndexOfMediaObjectsUrl != -1) {
      final String _tmpMediaObjectsUrl;
      if (_cursorIndexOfMediaObjectsUrl == -1 || cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
        _tmpMediaObjectsUrl = null;
      } else {
        _tmpMediaObjectsUrl = cursor.getString(_cursorIndexOfMediaObjectsUrl);
      }
      _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
    }
    if (_cursorIndexOfPageFileName != -1) {
      final String _tmpPageFileName;
      if (_cursorIndexOfPageFileName == -1 || cursor.isNull(_cursorIndexOfPageFileName)) {
        _tmpPageFileName = null;
      } else {
        _tmpPageFileName = cursor.getString(_cursorIndexOfPageFileName);
      }
      _item.setPageFileName(_tmpPageFileName);
    }
    if (_cursorIndexOfPreview != -1) {
      final boolean _tmpPreview;
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfPreview);
      _tmpPreview = _tmp_2 != 0;
      _item.setPreview(_tmpPreview);
    }
    if (_cursorIndexOfSuggestDoublePageMode != -1) {
      final boolean _tmpSuggestDoublePageMode;
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
      _tmpSuggestDoublePageMode = _tmp_3 != 0;
      _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
    }
    if (_cursorIndexOfThumbnailFileName != -1) {
      final String _tmpThumbnailFileName;
      if (_cursorIndexOfThumbnailFileName == -1 || cursor.isNull(_cursorIndexOfThumbnailFileName)) {
        _tmpThumbnailFileName = null;
      } else {
        _tmpThumbnailFileName = cursor.getString(_cursorIndexOfThumbnailFileName);
      }
      _item.setThumbnailFileName(_tmpThumbnailFileName);
    }
    if (_cursorIndexOfThumbnailUrl != -1) {
      final String _tmpThumbnailUrl;
      if (_cursorIndexOfThumbnailUrl == -1 || cursor.isNull(_cursorIndexOfThumbnailUrl)) {
        _tmpThumbnailUrl = null;
      } else {
        _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
      }
      _item.setThumbnailUrl(_tmpThumbnailUrl);
    }
    if (_cursorIndexOfThumbsPageId != -1) {
      final String _tmpThumbsPageId;
      if (_cursorIndexOfThumbsPageId == -1 || cursor.isNull(_cursorIndexOfThumbsPageId)) {
        _tmpThumbsPageId = null;
      } else {
        _tmpThumbsPageId = cursor.getString(_cursorIndexOfThumbsPageId);
      }
      _item.setThumbsPageId(_tmpThumbsPageId);
    }
    if (_cursorIndexOfViewId != -1) {
      final String _tmpViewId;
      if (_cursorIndexOfViewId == -1 || cursor.isNull(_cursorIndexOfViewId)) {
        _tmpViewId = null;
      } else {
        _tmpViewId = cursor.getString(_cursorIndexOfViewId);
      }
      _item.setViewId(_tmpViewId);
    }
    if (_cursorIndexOfEditionGuid != -1) {
      final String _tmpEditionGuid;
      if (_cursorIndexOfEditionGuid == -1 || cursor.isNull(_cursorIndexOfEditionGuid)) {
        _tmpEditionGuid = null;
      } else {
        _tmpEditionGuid = cursor.getString(_cursorIndexOfEditionGuid);
      }
      _item.setEditionGuid(_tmpEditionGuid);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (_cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
    }
    // The integer columns pageCount, pageNum and parentPage are read straight into int setters
    // with no null handling.
    if (_cursorIndexOfPageCount != -1) {
      final int _tmpPageCount;
      _tmpPageCount = cursor.getInt(_cursorIndexOfPageCount);
      _item.setPageCount(_tmpPageCount);
    }
    if (_cursorIndexOfPageNum != -1) {
      final int _tmpPageNum;
      _tmpPageNum = cursor.getInt(_cursorIndexOfPageNum);
      _item.setPageNum(_tmpPageNum);
    }
    if (_cursorIndexOfParentPage != -1) {
      final int _tmpParentPage;
      _tmpParentPage = cursor.getInt(_cursorIndexOfParentPage);
      _item.setParentPage(_tmpParentPage);
    }
    if (_cursorIndexOfPubGuid != -1) {
      final String _tmpPubGuid;
      if (_cursorIndexOfPubGuid == -1 || cursor.isNull(_cursorIndexOfPubGuid)) {
        _tmpPubGuid = null;
      } else {
        _tmpPubGuid = cursor.getString(_cursorIndexOfPubGuid);
      }
      _item.setPubGuid(_tmpPubGuid);
    }
    if (_cursorIndexOfIosPid != -1) {
      final String _tmpIosPid;
      if (_cursorIndexOfIosPid == -1 || cursor.isNull(_cursorIndexOfIosPid)) {
        _tmpIosPid = null;
      } else {
        _tmpIosPid = cursor.getString(_cursorIndexOfIosPid);
      }
      _item.setIosPid(_tmpIosPid);
    }
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      if (_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      _item.setId(_tmpId);
    }
    if (_cursorIndexOfDisplayName != -1) {
      final String _tmpDisplayName;
      if (_cursorIndexOfDisplayName == -1 || cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
      }
      _item.setDisplayName(_tmpDisplayName);
    }
    if (_cursorIndexOfContentDir != -1) {
      final String _tmpContentDir;
      if (_cursorIndexOfContentDir == -1 || cursor.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = cursor.getString(_cursorIndexOfContentDir);
      }
      _item.setContentDir(_tmpContentDir);
    }
    if (_cursorIndexOfContentType != -1) {
      final String _tmpContentType;
      if (_cursorIndexOfContentType == -1 || cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = cursor.getString(_cursorIndexOfContentType);
      }
      _item.setContentType(_tmpContentType);
    }
    if (_cursorIndexOfFileName != -1) {
      final String _tmpFileName;
      if (_cursorIndexOfFileName == -1 || cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
      }
      _item.setFileName(_tmpFileName);
    }
    if (_cursorIndexOfIsBookmarked != -1) {
      final boolean _tmpIsBookmarked;
      final int _tmp_4;
      _tmp_4 = cursor.getInt(_cursorIndexOfIsBookmarked);
      _tmpIsBookmarked = _tmp_4 != 0;
      _item.setIsBookmarked(_tmpIsBookmarked);
    }
    if (_cursorIndexOfIsDownloaded != -1) {
      final boolean _tmpIsDownloaded;
      final int _tmp_5;
      _tmp_5 = cursor.getInt(_cursorIndexOfIsDownloaded);
      _tmpIsDownloaded = _tmp_5 != 0;
      _item.setIsDownloaded(_tmpIsDownloaded);
    }
    if (_cursorIndexOfPageType != -1) {
      final String _tmpPageType;
      if (_cursorIndexOfPageType == -1 || cursor.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = cursor.getString(_cursorIndexOfPageType);
      }
      _item.setPageType(_tmpPageType);
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      if (_cursorIndexOfUrl == -1 || cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      }
      _item.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfKey != -1) {
      final String _tmpKey;
      if (_cursorIndexOfKey == -1 || cursor.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = cursor.getString(_cursorIndexOfKey);
      }
      _item.setKey(_tmpKey);
    }
    if (_cursorIndexOfIsFromZip != -1) {
      final boolean _tmpIsFromZip;
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfIsFromZip);
      _tmpIsFromZip = _tmp_6 != 0;
      _item.setIsFromZip(_tmpIsFromZip);
    }
    if (_cursorIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      final int _tmp_7;
      _tmp_7 = cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp_7 != 0;
      _item.setIsEncrypted(_tmpIsEncrypted);
    }
    // lastModified is read with getLong to match the bindLong used on write, so values beyond int
    // range survive the round trip.
    if (_cursorIndexOfLastModified != -1) {
      final long _tmpLastModified;
      _tmpLastModified = cursor.getLong(_cursorIndexOfLastModified);
      _item.setLastModified(_tmpLastModified);
    }
    return _item;
  }

  /**
   * Runs the base class's getDistinctPages inside one transaction, so all queries it issues see
   * the same database state. If the base method throws, setTransactionSuccessful is skipped and
   * endTransaction rolls back.
   */
  @Override
  public List<LiveData<PopupPage>> getDistinctPages(final String ids, final String fileNames) {
    this.__db.beginTransaction();
    try {
      List<LiveData<PopupPage>> _result = super.getDistinctPages(ids, fileNames);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Executes a query built by the caller and returns one PopupPage per row in cursor order. An
   * empty result gives an empty list, never null.
   */
  @Override
  public List<PopupPage> getList(final SupportSQLiteQuery query) {
    // Room's check that throws if the database is touched from a coroutine context tied to a
    // suspending transaction this thread does not own.
    this.__db.assertNotSuspendingTransaction();
    // The last argument, false, asks DBUtil not to copy the cursor into memory, so rows are read
    // directly from the open cursor.
    final Cursor _cursor = DBUtil.query(this.__db, query, false);
    try {
      // The list is sized from the row count up front, so adding rows does not cause it to grow.
      final List<PopupPage> _result = new ArrayList<PopupPage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PopupPage _item;
        _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally releases the cursor even when the converter throws partway through the
      // rows.
      _cursor.close();
    }
  }

  /**
   * Returns LiveData holding the first row of the query, or null when there is no row. Room
   * re-runs the callable when the LiveData is observed and whenever any of the seven listed tables
   * changes, so edits to related tables also refresh it.
   */
  @Override
  public LiveData<PopupPage> getLive(final SupportSQLiteQuery query) {
    // The table names tell the invalidation tracker what to watch. A table left out of this array
    // will not trigger a refresh even if the query reads from it. The second argument, false,
    // means the callable is not wrapped in a transaction.
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition",
        "ReaderPage",
        "PopupPage",
        "TemplatePage",
        "TemplateEdition",
        "TemplateSection",
        "TemplatePullout"}, false, new Callable<PopupPage>() {
      @Override
      @Nullable
      public PopupPage call() throws Exception {
        // Runs on Room's query executor rather than the caller's thread, which is why there is no
        // assertNotSuspendingTransaction call here.
        final Cursor _cursor = DBUtil.query(__db, query, false);
        try {
          final PopupPage _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(_cursor);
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

  /**
   * List counterpart of getLive. It watches six tables, the same set as getLive without
   * TemplatePullout, so changes to that table do not re-run this query.
   */
  @Override
  public LiveData<List<PopupPage>> getLiveList(final SupportSQLiteQuery query) {
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition",
        "ReaderPage",
        "PopupPage",
        "TemplatePage",
        "TemplateEdition",
        "TemplateSection"}, false, new Callable<List<PopupPage>>() {
      @Override
      @Nullable
      public List<PopupPage> call() throws Exception {
        // Each re-run builds a fresh list from a new cursor, so observers receive a new list
        // object after every change instead of a mutated one.
        final Cursor _cursor = DBUtil.query(__db, query, false);
        try {
          final List<PopupPage> _result = new ArrayList<PopupPage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PopupPage _item;
            _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Wraps the base class's insertPages in one transaction, so all the pages it writes commit
   * together or, if it throws, none of them do.
   */
  @Override
  public void insertPages(final List<? extends PopupPage> pages) {
    this.__db.beginTransaction();
    try {
      super.insertPages(pages);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Reads only the first column of the first row as an integer: for example, a query yielding 1
   * returns true and one yielding 0 returns false. A query that returns no rows also gives false,
   * so "not found" and "not bookmarked" look the same to the caller.
   */
  @Override
  public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, query, false);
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

  /**
   * Deletes one row matched by the item's id, inside its own transaction. When called within an
   * outer transaction, this one nests in it and commits only with it.
   */
  @Override
  public void delete(final PopupPage item) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfPopupPage.handle(item);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Returns the first row of the query as a PopupPage, or null when the query yields no rows. Any
   * rows after the first are ignored.
   */
  @Override
  public PopupPage get(final SupportSQLiteQuery query) {
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, query, false);
    try {
      final PopupPage _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns the new row's id from insertAndReturnId. When OR IGNORE skips the row because its key
   * already exists, SQLite reports no new row and the value returned is -1.
   */
  @Override
  public long insert(final PopupPage object) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      long _result = this.__insertionAdapterOfPopupPage.insertAndReturnId(object);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Rewrites the row whose id matches the item. A missing row is left missing, and other rows that
   * clash on unique columns are removed by OR REPLACE.
   */
  @Override
  public void replace(final PopupPage item) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfPopupPage.handle(item);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Delegates to the base class's upsertPage inside a transaction, so all statements it issues
   * commit together.
   */
  @Override
  public void upsertPage(final PopupPage page) {
    this.__db.beginTransaction();
    try {
      super.upsertPage(page);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * The single-entity upsert also delegates to the base class inside a transaction. It does not
   * use __upsertionAdapterOfPopupPage, which only upsert(List) calls.
   */
  @Override
  public void upsert(final PopupPage obj) {
    this.__db.beginTransaction();
    try {
      super.upsert(obj);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Deletes each entity by id in one transaction, so a failure partway through undoes the deletes
   * already made. Entities whose id matches no row are skipped without error.
   */
  @Override
  public void delete(final List<PopupPage> objects) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfPopupPage.handleMultiple(objects);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Returns one id per entity, in the list's order. An entity skipped by OR IGNORE gets -1 at its
   * position. For example, inserting [new, existing, new] yields something like [r1, -1, r2].
   */
  @Override
  public long[] insert(final List<PopupPage> list) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      long[] _result = this.__insertionAdapterOfPopupPage.insertAndReturnIdsArray(list);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Applies the OR REPLACE update to each entity in one transaction, so either every update is
   * kept or none is.
   */
  @Override
  public void replace(final List<PopupPage> list) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfPopupPage.handleMultiple(list);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * For each entity the adapter first tries the plain insert and falls back to the update on a
   * unique-constraint conflict. The surrounding transaction makes the whole list atomic.
   */
  @Override
  public void upsert(final List<PopupPage> obj) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__upsertionAdapterOfPopupPage.upsert(obj);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Runs the query and reports whether the first column of the first row is nonzero, with false
   * when no row comes back. The result depends entirely on what the caller's query selects, and
   * this method itself opens no transaction.
   */
  @Override
  public boolean delete(final SupportSQLiteQuery query) {
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, query, false);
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

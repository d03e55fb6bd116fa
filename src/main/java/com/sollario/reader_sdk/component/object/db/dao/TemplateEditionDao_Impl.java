/*
 * Stores TemplateEdition objects as rows of the TemplateEdition table and reads them back, using a
 * SQLite database held by a RoomDatabase. The constructor builds four statement adapters once.
 * Each one turns an object into bound parameters: one for insert-or-ignore, one for delete by id,
 * one for update-or-replace by id, and one pairing a plain insert with a plain update for upserts.
 * A private converter turns a cursor row back into an object, and every read path goes through it.
 * Most reads take a SupportSQLiteQuery built by the caller, so the caller decides the SQL and the
 * columns selected, while two lookups by edition id use fixed SQL against ReaderEdition. Each
 * adapter-backed write runs inside its own beginTransaction/endTransaction pair, and every cursor
 * and pooled statement opened here is closed or released in a finally block.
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

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract TemplateEditionDao. Single-object upsert is the exception: it calls the
 * superclass's own code and only adds a transaction around it.
 */
public final class TemplateEditionDao_Impl extends TemplateEditionDao {
  /**
   * The database behind every query, transaction and change-tracking LiveData in this class; all
   * adapters below are bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Builds INSERT OR IGNORE statements. If a row with the same unique key already exists, that row
   * is left untouched and the new object is dropped.
   */
  private final EntityInsertionAdapter<TemplateEdition> __insertionAdapterOfTemplateEdition;

  /**
   * Deletes by id alone; no other column takes part in matching.
   */
  private final EntityDeletionOrUpdateAdapter<TemplateEdition> __deletionAdapterOfTemplateEdition;

  /**
   * Rewrites every column of the row whose id matches, and resolves unique-key conflicts with
   * REPLACE.
   */
  private final EntityDeletionOrUpdateAdapter<TemplateEdition> __updateAdapterOfTemplateEdition;

  /**
   * Pairs a plain INSERT with a plain UPDATE, so one call either adds a new row or overwrites the
   * existing row with the same id.
   */
  private final EntityUpsertionAdapter<TemplateEdition> __upsertionAdapterOfTemplateEdition;

  /**
   * Only creates the adapter objects; no SQL runs until a DAO method is called.
   */
  public TemplateEditionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The 37 column names in the SQL and the 37 bind positions in bind() must stay in the same
    // order. A new TemplateEdition column has to be added here, in the three other adapters and in
    // the cursor converter.
    this.__insertionAdapterOfTemplateEdition = new EntityInsertionAdapter<TemplateEdition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Under OR IGNORE a conflict on a unique key such as id is not an error. The statement
        // succeeds without writing anything, and the existing row keeps all its old values.
        return "INSERT OR IGNORE INTO `TemplateEdition` (`flow`,`image`,`islive`,`datemode`,`articlemode`,`lastprocessed`,`silentpushsent`,`applicationguid`,`finishedprocessing`,`cache`,`epochPubDate`,`editionRules`,`mPageBrowserSections`,`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Runs once per entity before the statement executes. Positions are 1-based, so position 1
      // is `flow` and position 37 is `lastModified`.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateEdition entity) {
        // Nullable strings go through bindNull, because bindString does not accept a null value.
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImage());
        }
        // Booleans are stored as integers: true binds 1 and false binds 0, which matches the != 0
        // test used when reading them back.
        final int _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArticleMode());
        }
        // A primitive long needs no null branch; the value is bound as is, including 0.
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getApplicationGuid());
        }
        final int _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        // Converters serializes the rules object to text. If the converter returns null, the
        // column is stored as SQL NULL rather than as text.
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_3);
        }
        // The page-browser sections become a single text column, `mPageBrowserSections`, produced
        // by Converters from the entity's sparse array.
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getName());
        }
        // pageCount is an int widened to long for binding; the cursor converter reads it back with
        // getInt.
        statement.bindLong(21, entity.getPageCount());
        // Sections are stored as text at position 22 through this Converters method. Reading
        // decodes the same column with a different Converters method, so the two must agree on the
        // text format.
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getZipUrl());
        }
        // Position 25 writes the id column itself; a null id is stored as NULL.
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getFileName());
        }
        final int _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getKey());
        }
        final int _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        // Position 37 fills the last of the 37 placeholders in the VALUES list.
        statement.bindLong(37, entity.getLastModified());
      }
    };
    // Only the primary key is bound, so the rest of the passed object is ignored. An object with
    // out-of-date fields still deletes the current row with that id.
    this.__deletionAdapterOfTemplateEdition = new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `TemplateEdition` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateEdition entity) {
        // With a null id the WHERE clause compares `id` = NULL, which is never true in SQL, so
        // nothing is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    // Binds 38 values. Positions 1–37 carry the new column values in the same order as the insert
    // adapter, and position 38 carries the id for the WHERE clause.
    this.__updateAdapterOfTemplateEdition = new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE only matters when the update itself would break a unique constraint; SQLite
        // then deletes the conflicting rows and completes the update. If no row has this id,
        // nothing is created and the statement changes nothing.
        return "UPDATE OR REPLACE `TemplateEdition` SET `flow` = ?,`image` = ?,`islive` = ?,`datemode` = ?,`articlemode` = ?,`lastprocessed` = ?,`silentpushsent` = ?,`applicationguid` = ?,`finishedprocessing` = ?,`cache` = ?,`epochPubDate` = ?,`editionRules` = ?,`mPageBrowserSections` = ?,`lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateEdition entity) {
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImage());
        }
        // Uses the same 1/0 encoding as the insert adapter, so an update never changes how a flag
        // is stored.
        final int _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArticleMode());
        }
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getApplicationGuid());
        }
        final int _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getName());
        }
        statement.bindLong(21, entity.getPageCount());
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getZipUrl());
        }
        // Position 25 sets `id` to the same value that position 38 matches, so the row keeps its
        // key.
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getFileName());
        }
        final int _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getKey());
        }
        final int _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        statement.bindLong(37, entity.getLastModified());
        // The id is bound a second time for WHERE `id` = ?. A null id matches no row, so the
        // update changes nothing.
        if (entity.getId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getId());
        }
      }
    };
    // The upsertion adapter tries the insert adapter first. If that insert fails with a unique or
    // primary-key constraint error, it runs the update adapter for the same object. Other errors
    // propagate to the caller.
    this.__upsertionAdapterOfTemplateEdition = new EntityUpsertionAdapter<TemplateEdition>(new EntityInsertionAdapter<TemplateEdition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // This INSERT has no OR clause, unlike the insert adapter above. A duplicate id must raise
        // a constraint error, because that error is what sends the upsert to the update.
        return "INSERT INTO `TemplateEdition` (`flow`,`image`,`islive`,`datemode`,`articlemode`,`lastprocessed`,`silentpushsent`,`applicationguid`,`finishedprocessing`,`cache`,`epochPubDate`,`editionRules`,`mPageBrowserSections`,`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`downloadTime`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Uses the same 37 bind positions and encodings as the insert-or-ignore adapter.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateEdition entity) {
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImage());
        }
        final int _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArticleMode());
        }
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getApplicationGuid());
        }
        final int _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getName());
        }
        statement.bindLong(21, entity.getPageCount());
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getFileName());
        }
        final int _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getKey());
        }
        final int _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        statement.bindLong(37, entity.getLastModified());
      }
    }, new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A plain UPDATE without OR REPLACE. It runs only after the insert has reported a key
        // conflict, and a new unique-key clash during this update raises an error instead of
        // deleting rows.
        return "UPDATE `TemplateEdition` SET `flow` = ?,`image` = ?,`islive` = ?,`datemode` = ?,`articlemode` = ?,`lastprocessed` = ?,`silentpushsent` = ?,`applicationguid` = ?,`finishedprocessing` = ?,`cache` = ?,`epochPubDate` = ?,`editionRules` = ?,`mPageBrowserSections` = ?,`lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`downloadTime` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      // Binds the same 38 values as the update-or-replace adapter: columns first, then the id
      // again for the WHERE clause.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateEdition entity) {
        if (entity.getFlow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFlow());
        }
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImage());
        }
        final int _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getDateMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDateMode());
        }
        if (entity.getArticleMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArticleMode());
        }
        statement.bindLong(6, entity.getLastProcessed());
        final int _tmp_1 = entity.isSilentPushSent() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getApplicationGuid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getApplicationGuid());
        }
        final int _tmp_2 = entity.isFinishedProcessing() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getCache() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCache());
        }
        statement.bindLong(11, entity.getEpochPubDate());
        final String _tmp_3 = Converters.fromEditionRulesToString(entity.getEditionRules());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplateEditionSparseArray(entity.getPageBrowserSections());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_4);
        }
        if (entity.getLastModifiedString() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLastModifiedString());
        }
        if (entity.getPopupListFileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPopupListFileName());
        }
        if (entity.getPopupListUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPopupListUrl());
        }
        if (entity.getPublicationName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublicationName());
        }
        statement.bindLong(18, entity.getDownloadTime());
        if (entity.getDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getDate());
        }
        if (entity.getName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getName());
        }
        statement.bindLong(21, entity.getPageCount());
        final String _tmp_5 = Converters.fromStringToReaderSectionList(entity.getSections());
        if (_tmp_5 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_5);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getPublicationId());
        }
        if (entity.getZipUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getZipUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getId());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getDisplayName());
        }
        if (entity.getContentDir() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getContentDir());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getContentType());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getFileName());
        }
        final int _tmp_6 = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(30, _tmp_6);
        final int _tmp_7 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp_7);
        if (entity.getPageType() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getPageType());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getUrl());
        }
        if (entity.getKey() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getKey());
        }
        final int _tmp_8 = entity.isFromZip() ? 1 : 0;
        statement.bindLong(35, _tmp_8);
        final int _tmp_9 = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(36, _tmp_9);
        statement.bindLong(37, entity.getLastModified());
        // Position 38 matches the row by its current id; a null id updates nothing.
        if (entity.getId() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getId());
        }
      }
    });
  }

  /**
   * Builds one TemplateEdition from the cursor's current row. It neither moves nor closes the
   * cursor, so callers position it first and close it afterwards. Columns are found by name, so
   * the caller's query may select any subset of them in any order.
   */
  private TemplateEdition __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(
      @NonNull final Cursor cursor) {
    // getColumnIndex returns -1 for a column missing from the result, and each field below is set
    // only when its index is not -1.
    final int _cursorIndexOfFlow = CursorUtil.getColumnIndex(cursor, "flow");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(cursor, "image");
    final int _cursorIndexOfLive = CursorUtil.getColumnIndex(cursor, "islive");
    final int _cursorIndexOfDateMode = CursorUtil.getColumnIndex(cursor, "datemode");
    final int _cursorIndexOfArticleMode = CursorUtil.getColumnIndex(cursor, "articlemode");
    final int _cursorIndexOfLastProcessed = CursorUtil.getColumnIndex(cursor, "lastprocessed");
    final int _cursorIndexOfSilentPushSent = CursorUtil.getColumnIndex(cursor, "silentpushsent");
    final int _cursorIndexOfApplicationGuid = CursorUtil.getColumnIndex(cursor, "applicationguid");
    final int _cursorIndexOfFinishedProcessing = CursorUtil.getColumnIndex(cursor, "finishedprocessing");
    final int _cursorIndexOfCache = CursorUtil.getColumnIndex(cursor, "cache");
    final int _cursorIndexOfEpochPubDate = CursorUtil.getColumnIndex(cursor, "epochPubDate");
    final int _cursorIndexOfEditionRules = CursorUtil.getColumnIndex(cursor, "editionRules");
    final int _cursorIndexOfPageBrowserSections = CursorUtil.getColumnIndex(cursor, "mPageBrowserSections");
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
    final TemplateEdition _item;
    // Created with the no-argument constructor, so any field whose column is missing keeps the
    // value that constructor gives it. For example, with "SELECT id, name FROM TemplateEdition"
    // only setId and setName are called.
    _item = new TemplateEdition();
    final String _tmpFlow;
    if (_cursorIndexOfFlow != -1) {
      // A NULL cell becomes a null String; anything else is read as text.
      if (cursor.isNull(_cursorIndexOfFlow)) {
        _tmpFlow = null;
      } else {
        _tmpFlow = cursor.getString(_cursorIndexOfFlow);
      }
      _item.setFlow(_tmpFlow);
    }
    final String _tmpImage;
    if (_cursorIndexOfImage != -1) {
      if (cursor.isNull(_cursorIndexOfImage)) {
        _tmpImage = null;
      } else {
        _tmpImage = cursor.getString(_cursorIndexOfImage);
      }
      _item.setImage(_tmpImage);
    }
    final boolean _tmpLive;
    // Any nonzero integer reads as true, so a stored 2 is also true; only 0 reads as false.
    if (_cursorIndexOfLive != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfLive);
      _tmpLive = _tmp != 0;
      _item.setLive(_tmpLive);
    }
    final String _tmpDateMode;
    if (_cursorIndexOfDateMode != -1) {
      if (cursor.isNull(_cursorIndexOfDateMode)) {
        _tmpDateMode = null;
      } else {
        _tmpDateMode = cursor.getString(_cursorIndexOfDateMode);
      }
      _item.setDateMode(_tmpDateMode);
    }
    final String _tmpArticleMode;
    if (_cursorIndexOfArticleMode != -1) {
      if (cursor.isNull(_cursorIndexOfArticleMode)) {
        _tmpArticleMode = null;
      } else {
        _tmpArticleMode = cursor.getString(_cursorIndexOfArticleMode);
      }
      _item.setArticleMode(_tmpArticleMode);
    }
    // Longs are read with getLong directly, without an isNull check.
    final long _tmpLastProcessed;
    if (_cursorIndexOfLastProcessed != -1) {
      _tmpLastProcessed = cursor.getLong(_cursorIndexOfLastProcessed);
      _item.setLastProcessed(_tmpLastProcessed);
    }
    final boolean _tmpSilentPushSent;
    if (_cursorIndexOfSilentPushSent != -1) {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfSilentPushSent);
      _tmpSilentPushSent = _tmp_1 != 0;
      _item.setSilentPushSent(_tmpSilentPushSent);
    }
    final String _tmpApplicationGuid;
    if (_cursorIndexOfApplicationGuid != -1) {
      if (cursor.isNull(_cursorIndexOfApplicationGuid)) {
        _tmpApplicationGuid = null;
      } else {
        _tmpApplicationGuid = cursor.getString(_cursorIndexOfApplicationGuid);
      }
      _item.setApplicationGuid(_tmpApplicationGuid);
    }
    final boolean _tmpFinishedProcessing;
    if (_cursorIndexOfFinishedProcessing != -1) {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfFinishedProcessing);
      _tmpFinishedProcessing = _tmp_2 != 0;
      _item.setFinishedProcessing(_tmpFinishedProcessing);
    }
    final String _tmpCache;
    if (_cursorIndexOfCache != -1) {
      if (cursor.isNull(_cursorIndexOfCache)) {
        _tmpCache = null;
      } else {
        _tmpCache = cursor.getString(_cursorIndexOfCache);
      }
      _item.setCache(_tmpCache);
    }
    final long _tmpEpochPubDate;
    if (_cursorIndexOfEpochPubDate != -1) {
      _tmpEpochPubDate = cursor.getLong(_cursorIndexOfEpochPubDate);
      _item.setEpochPubDate(_tmpEpochPubDate);
    }
    // The raw text, or null for a NULL cell, is passed to Converters, and whatever it returns is
    // stored as the edition rules.
    if (_cursorIndexOfEditionRules != -1) {
      final String _tmp_3;
      if (cursor.isNull(_cursorIndexOfEditionRules)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(_cursorIndexOfEditionRules);
      }
      _item.setEditionRules(Converters.fromStringToEditionRules(_tmp_3));
    }
    // Page-browser sections follow the same pattern: Converters turns the text in
    // `mPageBrowserSections` back into the sparse array.
    if (_cursorIndexOfPageBrowserSections != -1) {
      final String _tmp_4;
      if (cursor.isNull(_cursorIndexOfPageBrowserSections)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getString(_cursorIndexOfPageBrowserSections);
      }
      _item.setPageBrowserSections(Converters.fromStringToTemplateEditionSparseArray(_tmp_4));
    }
    final String _tmpLastModifiedString;
    if (_cursorIndexOfLastModifiedString != -1) {
      if (cursor.isNull(_cursorIndexOfLastModifiedString)) {
        _tmpLastModifiedString = null;
      } else {
        _tmpLastModifiedString = cursor.getString(_cursorIndexOfLastModifiedString);
      }
      _item.setLastModifiedString(_tmpLastModifiedString);
    }
    final String _tmpPopupListFileName;
    if (_cursorIndexOfPopupListFileName != -1) {
      if (cursor.isNull(_cursorIndexOfPopupListFileName)) {
        _tmpPopupListFileName = null;
      } else {
        _tmpPopupListFileName = cursor.getString(_cursorIndexOfPopupListFileName);
      }
      _item.setPopupListFileName(_tmpPopupListFileName);
    }
    final String _tmpPopupListUrl;
    if (_cursorIndexOfPopupListUrl != -1) {
      if (cursor.isNull(_cursorIndexOfPopupListUrl)) {
        _tmpPopupListUrl = null;
      } else {
        _tmpPopupListUrl = cursor.getString(_cursorIndexOfPopupListUrl);
      }
      _item.setPopupListUrl(_tmpPopupListUrl);
    }
    final String _tmpPublicationName;
    if (_cursorIndexOfPublicationName != -1) {
      if (cursor.isNull(_cursorIndexOfPublicationName)) {
        _tmpPublicationName = null;
      } else {
        _tmpPublicationName = cursor.getString(_cursorIndexOfPublicationName);
      }
      _item.setPublicationName(_tmpPublicationName);
    }
    final long _tmpDownloadTime;
    if (_cursorIndexOfDownloadTime != -1) {
      _tmpDownloadTime = cursor.getLong(_cursorIndexOfDownloadTime);
      _item.setDownloadTime(_tmpDownloadTime);
    }
    final String _tmpDate;
    if (_cursorIndexOfDate != -1) {
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmpDate = null;
      } else {
        _tmpDate = cursor.getString(_cursorIndexOfDate);
      }
      _item.setDate(_tmpDate);
    }
    final String _tmpName;
    if (_cursorIndexOfName != -1) {
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
    }
    final int _tmpPageCount;
    if (_cursorIndexOfPageCount != -1) {
      _tmpPageCount = cursor.getInt(_cursorIndexOfPageCount);
      _item.setPageCount(_tmpPageCount);
    }
    // Converters decodes the text in the `sections` column before setSections receives it.
    if (_cursorIndexOfSections != -1) {
      final String _tmp_5;
      if (cursor.isNull(_cursorIndexOfSections)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getString(_cursorIndexOfSections);
      }
      _item.setSections(Converters.fromReaderSectionListToString(_tmp_5));
    }
    final String _tmpPublicationId;
    if (_cursorIndexOfPublicationId != -1) {
      if (cursor.isNull(_cursorIndexOfPublicationId)) {
        _tmpPublicationId = null;
      } else {
        _tmpPublicationId = cursor.getString(_cursorIndexOfPublicationId);
      }
      _item.setPublicationId(_tmpPublicationId);
    }
    final String _tmpZipUrl;
    if (_cursorIndexOfZipUrl != -1) {
      if (cursor.isNull(_cursorIndexOfZipUrl)) {
        _tmpZipUrl = null;
      } else {
        _tmpZipUrl = cursor.getString(_cursorIndexOfZipUrl);
      }
      _item.setZipUrl(_tmpZipUrl);
    }
    final String _tmpId;
    // id is filled like any other column. A query that omits `id` leaves it at the constructor
    // default, and a later delete or replace with that object binds that default as the key.
    if (_cursorIndexOfId != -1) {
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      _item.setId(_tmpId);
    }
    final String _tmpDisplayName;
    if (_cursorIndexOfDisplayName != -1) {
      if (cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
      }
      _item.setDisplayName(_tmpDisplayName);
    }
    final String _tmpContentDir;
    if (_cursorIndexOfContentDir != -1) {
      if (cursor.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = cursor.getString(_cursorIndexOfContentDir);
      }
      _item.setContentDir(_tmpContentDir);
    }
    final String _tmpContentType;
    if (_cursorIndexOfContentType != -1) {
      if (cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = cursor.getString(_cursorIndexOfContentType);
      }
      _item.setContentType(_tmpContentType);
    }
    final String _tmpFileName;
    if (_cursorIndexOfFileName != -1) {
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
      }
      _item.setFileName(_tmpFileName);
    }
    final boolean _tmpIsBookmarked;
    if (_cursorIndexOfIsBookmarked != -1) {
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfIsBookmarked);
      _tmpIsBookmarked = _tmp_6 != 0;
      _item.setIsBookmarked(_tmpIsBookmarked);
    }
    final boolean _tmpIsDownloaded;
    if (_cursorIndexOfIsDownloaded != -1) {
      final int _tmp_7;
      _tmp_7 = cursor.getInt(_cursorIndexOfIsDownloaded);
      _tmpIsDownloaded = _tmp_7 != 0;
      _item.setIsDownloaded(_tmpIsDownloaded);
    }
    final String _tmpPageType;
    if (_cursorIndexOfPageType != -1) {
      if (cursor.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = cursor.getString(_cursorIndexOfPageType);
      }
      _item.setPageType(_tmpPageType);
    }
    final String _tmpUrl;
    if (_cursorIndexOfUrl != -1) {
      if (cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      }
      _item.setUrl(_tmpUrl);
    }
    final String _tmpKey;
    if (_cursorIndexOfKey != -1) {
      if (cursor.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = cursor.getString(_cursorIndexOfKey);
      }
      _item.setKey(_tmpKey);
    }
    final boolean _tmpIsFromZip;
    if (_cursorIndexOfIsFromZip != -1) {
      final int _tmp_8;
      _tmp_8 = cursor.getInt(_cursorIndexOfIsFromZip);
      _tmpIsFromZip = _tmp_8 != 0;
      _item.setIsFromZip(_tmpIsFromZip);
    }
    final boolean _tmpIsEncrypted;
    if (_cursorIndexOfIsEncrypted != -1) {
      final int _tmp_9;
      _tmp_9 = cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp_9 != 0;
      _item.setIsEncrypted(_tmpIsEncrypted);
    }
    final long _tmpLastModified;
    if (_cursorIndexOfLastModified != -1) {
      _tmpLastModified = cursor.getLong(_cursorIndexOfLastModified);
      _item.setLastModified(_tmpLastModified);
    }
    // Each call returns a new object, so no instance is shared between rows.
    return _item;
  }

  /**
   * Declares no required converter classes; Converters is used only through static calls in this
   * class.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Runs the caller's query and converts every row in cursor order. With no rows the result is an
   * empty list, never null.
   */
  @Override
  public List<TemplateEdition> getList(final SupportSQLiteQuery query) {
    // Guards against a blocking call made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      // The list is presized to the row count, so adding rows never regrows it.
      final List<TemplateEdition> _result = new ArrayList<TemplateEdition>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateEdition _item;
        _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed in the finally block even when converting a row throws.
      _cursor.close();
    }
  }

  /**
   * Returns LiveData that re-runs the caller's query while it is observed. Each value is the first
   * row, or null when there are no rows.
   */
  @Override
  public LiveData<TemplateEdition> getLive(final SupportSQLiteQuery query) {
    // The table array decides when the query re-runs. A write to any of these seven tables
    // triggers a re-query, even a table the query does not read, and a write to any other table
    // never does. false means the callable does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<TemplateEdition>() {
      @Override
      @Nullable
      public TemplateEdition call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false);
        try {
          final TemplateEdition _result;
          // Only the first row is converted. Extra rows are ignored, and an empty result posts
          // null.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor);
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
   * LiveData over the whole result list. It watches six tables and leaves out TemplatePullout, so
   * unlike getLive, a change to TemplatePullout alone does not refresh it.
   */
  @Override
  public LiveData<List<TemplateEdition>> getLiveList(final SupportSQLiteQuery query) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection"}, false, new Callable<List<TemplateEdition>>() {
      @Override
      @Nullable
      public List<TemplateEdition> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false);
        try {
          // Each value is a fresh list, and an empty result posts an empty list.
          final List<TemplateEdition> _result = new ArrayList<TemplateEdition>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TemplateEdition _item;
            _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor);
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
   * Reads popupListUrl from ReaderEdition, not TemplateEdition, matching the row by its id column.
   */
  @Override
  public String getPopupListUrlForEditionGuid(final String editionGuid) {
    final String _sql = "SELECT popupListUrl FROM ReaderEdition WHERE id=?";
    // acquire takes a statement from Room's shared pool, sized for one argument. The release in
    // the finally block returns it, so it must not be used after this method ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null guid binds NULL, and `id`=NULL never matches, so a null guid always returns null.
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      // Returns null both when no row matches and when the matching row's popupListUrl is NULL, so
      // callers cannot tell the two apart. Only the first row is read.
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

  /**
   * Uses the same lookup pattern as the popup URL query, here reading publicationId from
   * ReaderEdition by id.
   */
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
      // A missing row and a NULL publicationId both return null.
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

  /**
   * Reads column 0 of the first row as an int: nonzero gives true, and zero or no rows give false.
   * For example, a query returning isBookmarked 1 gives true, and a COUNT(*) of 3 also gives true.
   */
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

  /**
   * Deletes inside a transaction. If the adapter throws, setTransactionSuccessful is skipped and
   * endTransaction rolls the delete back. The number of deleted rows is not returned.
   */
  @Override
  public void delete(final TemplateEdition edition) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateEdition.handle(edition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the first row or null; later rows are ignored, and which row comes first depends on
   * the caller's query.
   */
  @Override
  public TemplateEdition get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final TemplateEdition _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Inserts under OR IGNORE inside a transaction, so an object whose id already exists leaves that
   * row unchanged.
   */
  @Override
  public long insert(final TemplateEdition edition) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Passes back the row id the database reports for this insert.
      final long _result = __insertionAdapterOfTemplateEdition.insertAndReturnId(edition);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the row that has this object's id; nothing is inserted when no row matches.
   */
  @Override
  public void replace(final TemplateEdition edition) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateEdition.handle(edition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the superclass's upsert in a transaction, so all the writes it makes commit together or
   * roll back together.
   */
  @Override
  public void upsert(final TemplateEdition edition) {
    __db.beginTransaction();
    try {
      super.upsert(edition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All deletions share one transaction, so a failure on any element also undoes the deletions
   * already made in this call.
   */
  @Override
  public void delete(final List<TemplateEdition> editions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateEdition.handleMultiple(editions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one id per element in input order. All inserts share one transaction, so an exception
   * undoes the whole batch.
   */
  @Override
  public long[] insert(final List<TemplateEdition> editions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfTemplateEdition.insertAndReturnIdsArray(editions);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates every element by id in one transaction; if one update throws, none of them are kept.
   */
  @Override
  public void replace(final List<TemplateEdition> editions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateEdition.handleMultiple(editions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Each element is inserted, or updated after a key conflict. Because it is one transaction, any
   * other error rolls back the whole list.
   */
  @Override
  public void upsert(final List<TemplateEdition> objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfTemplateEdition.upsert(objs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the caller's query through a read cursor rather than through an adapter, without a
   * transaction. It reports column 0 of the first row as a boolean: nonzero is true, and zero or
   * no row is false.
   */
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

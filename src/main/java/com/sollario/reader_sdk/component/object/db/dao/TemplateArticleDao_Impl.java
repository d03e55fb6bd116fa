/*
 * Stores and loads TemplateArticle rows in the SQLite table `TemplateArticle` through Room,
 * matching rows for update and delete by the `articleGuid` column. The constructor builds four
 * statement adapters on one shared RoomDatabase, and each write method runs one adapter call
 * inside its own transaction. The read methods map each cursor row back into a TemplateArticle by
 * column name. The images and videos lists go through the static Converters methods, which turn
 * them into strings on write and back into lists on read. Every write and read first asserts that
 * it is not inside a suspending transaction, and each transaction commits only when
 * setTransactionSuccessful runs before endTransaction.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements TemplateArticleDao over one RoomDatabase. Each write goes through a prebuilt adapter,
 * and each read builds its SQL inline and fills entities through setters, so the column list in
 * the SQL strings and the bind positions must stay in step.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateArticleDao_Impl extends TemplateArticleDao {
  // Database shared by all four adapters and by the inline queries; every transaction in this
  // class begins and ends on it.
  private final RoomDatabase __db;

  // Adds single rows or lists of rows using INSERT OR IGNORE, so a row whose unique key already
  // exists is skipped rather than raising an error.
  private final EntityInsertionAdapter<TemplateArticle> __insertionAdapterOfTemplateArticle;

  // Deletes by articleGuid only; no other field of the passed entity affects which row goes.
  private final EntityDeletionOrUpdateAdapter<TemplateArticle> __deletionAdapterOfTemplateArticle;

  // Rewrites every column of the row whose articleGuid equals the entity's, using UPDATE OR
  // REPLACE conflict handling.
  private final EntityDeletionOrUpdateAdapter<TemplateArticle> __updateAdapterOfTemplateArticle;

  // Pairs a plain INSERT with a plain UPDATE. The library tries the insert first and, on a
  // uniqueness conflict, runs the update for that entity instead.
  private final EntityUpsertionAdapter<TemplateArticle> __upsertionAdapterOfTemplateArticle;

  // Builds all adapters once per DAO instance. Each adapter holds its SQL text and binds entity
  // fields by position when a write method hands it an entity.
  public TemplateArticleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateArticle = new EntityInsertionAdapter<TemplateArticle>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes parameter positions 1 to 25 in bind below. Reordering a
        // column in this string without moving its bind call would write values into the wrong
        // columns. OR IGNORE means a conflicting row keeps its old values untouched.
        return "INSERT OR IGNORE INTO `TemplateArticle` (`byline`,`images`,`videos`,`headline`,`uniqueId`,`shareLink`,`dateCreated`,`description`,`shortDescription`,`subHeadline`,`label`,`shortHeadline`,`articleTemplate`,`textDescription`,`descriptionNoScript`,`editionGuid`,`sectionColour`,`orderInSection`,`publishDatetime`,`author`,`authoremail`,`authorCredit`,`dropcapsDisabled`,`sectionName`,`articleGuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 25 placeholders of the insert in column order. Each nullable string binds SQL
      // NULL when absent, so a missing field is stored as NULL rather than as an empty string.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateArticle entity) {
        if (entity.getByline() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getByline());
        }
        // The image list is stored as one text column. Whatever string Converters produces is what
        // the read path later passes back to fromStringToTemplateImageList, so the two conversions
        // must agree.
        final String _tmp = Converters.fromTemplateImageListToString(entity.getImages());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // Videos follow the same text-column round trip as images, through the video pair of
        // Converters methods.
        final String _tmp_1 = Converters.fromTemplateVideoListToString(entity.getVideos());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        if (entity.getHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getHeadline());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUniqueId());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShareLink());
        }
        if (entity.getDateCreated() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDateCreated());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDescription());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getShortDescription());
        }
        if (entity.getSubHeadline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSubHeadline());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLabel());
        }
        if (entity.getShortHeadline() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getShortHeadline());
        }
        if (entity.getArticleTemplate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getArticleTemplate());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getTextDescription());
        }
        if (entity.getDescriptionNoScript() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDescriptionNoScript());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEditionGuid());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSectionColour());
        }
        // The section order is bound as an integer with no null branch, unlike the string columns
        // around it.
        statement.bindLong(18, entity.getOrderInSection());
        if (entity.getPublishDatetime() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPublishDatetime());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getAuthor());
        }
        if (entity.getAuthoremail() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getAuthoremail());
        }
        if (entity.getAuthorCredit() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getAuthorCredit());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false. The
        // read path turns any nonzero value back into true.
        final int _tmp_2 = entity.isDropcapsDisabled() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        if (entity.getSectionName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getSectionName());
        }
        // articleGuid goes last at position 25. The update statements reuse this same position and
        // then bind the guid again for their WHERE clause.
        if (entity.getArticleGuid() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getArticleGuid());
        }
      }
    };
    // Single and batch deletes both use this adapter; handleMultiple runs it once per entity.
    this.__deletionAdapterOfTemplateArticle = new EntityDeletionOrUpdateAdapter<TemplateArticle>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A row matches only when its articleGuid equals the bound value. Under SQL rules `= NULL`
        // is never true, so an entity with a null guid deletes nothing.
        return "DELETE FROM `TemplateArticle` WHERE `articleGuid` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateArticle entity) {
        // Only the key is bound. A stale copy of an entity still deletes the current row as long
        // as its guid matches.
        if (entity.getArticleGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getArticleGuid());
        }
      }
    };
    // Used by replace(). It only changes rows that already exist and never inserts a missing one.
    this.__updateAdapterOfTemplateArticle = new EntityDeletionOrUpdateAdapter<TemplateArticle>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE changes how a uniqueness conflict during the update is settled: SQLite
        // removes the other conflicting row instead of aborting. articleGuid is both set and
        // matched, so for a given entity the key value is written back unchanged.
        return "UPDATE OR REPLACE `TemplateArticle` SET `byline` = ?,`images` = ?,`videos` = ?,`headline` = ?,`uniqueId` = ?,`shareLink` = ?,`dateCreated` = ?,`description` = ?,`shortDescription` = ?,`subHeadline` = ?,`label` = ?,`shortHeadline` = ?,`articleTemplate` = ?,`textDescription` = ?,`descriptionNoScript` = ?,`editionGuid` = ?,`sectionColour` = ?,`orderInSection` = ?,`publishDatetime` = ?,`author` = ?,`authoremail` = ?,`authorCredit` = ?,`dropcapsDisabled` = ?,`sectionName` = ?,`articleGuid` = ? WHERE `articleGuid` = ?";
      }

      // Positions 1 to 25 mirror the insert binding exactly. Position 26 is the extra WHERE
      // parameter, so this statement has one more placeholder than the insert.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateArticle entity) {
        if (entity.getByline() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getByline());
        }
        final String _tmp = Converters.fromTemplateImageListToString(entity.getImages());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateVideoListToString(entity.getVideos());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        if (entity.getHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getHeadline());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUniqueId());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShareLink());
        }
        if (entity.getDateCreated() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDateCreated());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDescription());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getShortDescription());
        }
        if (entity.getSubHeadline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSubHeadline());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLabel());
        }
        if (entity.getShortHeadline() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getShortHeadline());
        }
        if (entity.getArticleTemplate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getArticleTemplate());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getTextDescription());
        }
        if (entity.getDescriptionNoScript() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDescriptionNoScript());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEditionGuid());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSectionColour());
        }
        // Same integer binding for the section order as in the insert, kept at position 18 to
        // match the SET list.
        statement.bindLong(18, entity.getOrderInSection());
        if (entity.getPublishDatetime() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPublishDatetime());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getAuthor());
        }
        if (entity.getAuthoremail() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getAuthoremail());
        }
        if (entity.getAuthorCredit() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getAuthorCredit());
        }
        // The dropcaps flag is encoded as 1 or 0 here too, matching the insert path so both writes
        // store the same representation.
        final int _tmp_2 = entity.isDropcapsDisabled() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        if (entity.getSectionName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getSectionName());
        }
        // This binds the new articleGuid value for the SET clause.
        if (entity.getArticleGuid() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getArticleGuid());
        }
        // This binds the same guid again for the WHERE clause. For example, a guid "g1" fills both
        // ?25 and ?26, so the row found by "g1" keeps "g1" as its key.
        if (entity.getArticleGuid() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getArticleGuid());
        }
      }
    };
    // The upsertion adapter wraps an insert adapter and an update adapter. It is the only adapter
    // whose write can end as either an insert or an update, depending on whether the row already
    // exists.
    this.__upsertionAdapterOfTemplateArticle = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<TemplateArticle>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Plain INSERT, with no OR IGNORE, so an existing key raises a constraint error. That
        // error is the signal the upsertion adapter uses to fall back to the update below;
        // ignoring the conflict here would leave existing rows never updated.
        return "INSERT INTO `TemplateArticle` (`byline`,`images`,`videos`,`headline`,`uniqueId`,`shareLink`,`dateCreated`,`description`,`shortDescription`,`subHeadline`,`label`,`shortHeadline`,`articleTemplate`,`textDescription`,`descriptionNoScript`,`editionGuid`,`sectionColour`,`orderInSection`,`publishDatetime`,`author`,`authoremail`,`authorCredit`,`dropcapsDisabled`,`sectionName`,`articleGuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the same 25 positions as the standalone insert. Any change to the column list must
      // be repeated in all three insert and update binders.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateArticle entity) {
        if (entity.getByline() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getByline());
        }
        final String _tmp = Converters.fromTemplateImageListToString(entity.getImages());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateVideoListToString(entity.getVideos());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        if (entity.getHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getHeadline());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUniqueId());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShareLink());
        }
        if (entity.getDateCreated() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDateCreated());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDescription());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getShortDescription());
        }
        if (entity.getSubHeadline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSubHeadline());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLabel());
        }
        if (entity.getShortHeadline() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getShortHeadline());
        }
        if (entity.getArticleTemplate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getArticleTemplate());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getTextDescription());
        }
        if (entity.getDescriptionNoScript() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDescriptionNoScript());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEditionGuid());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSectionColour());
        }
        statement.bindLong(18, entity.getOrderInSection());
        if (entity.getPublishDatetime() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPublishDatetime());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getAuthor());
        }
        if (entity.getAuthoremail() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getAuthoremail());
        }
        if (entity.getAuthorCredit() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getAuthorCredit());
        }
        final int _tmp_2 = entity.isDropcapsDisabled() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        if (entity.getSectionName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getSectionName());
        }
        if (entity.getArticleGuid() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getArticleGuid());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<TemplateArticle>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Plain UPDATE, without the OR REPLACE used by replace(). A conflict raised during the
        // fallback update aborts instead of deleting another row.
        return "UPDATE `TemplateArticle` SET `byline` = ?,`images` = ?,`videos` = ?,`headline` = ?,`uniqueId` = ?,`shareLink` = ?,`dateCreated` = ?,`description` = ?,`shortDescription` = ?,`subHeadline` = ?,`label` = ?,`shortHeadline` = ?,`articleTemplate` = ?,`textDescription` = ?,`descriptionNoScript` = ?,`editionGuid` = ?,`sectionColour` = ?,`orderInSection` = ?,`publishDatetime` = ?,`author` = ?,`authoremail` = ?,`authorCredit` = ?,`dropcapsDisabled` = ?,`sectionName` = ?,`articleGuid` = ? WHERE `articleGuid` = ?";
      }

      // Uses the same 26-parameter layout as the replace binder: 25 SET values followed by the
      // WHERE key.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateArticle entity) {
        if (entity.getByline() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getByline());
        }
        final String _tmp = Converters.fromTemplateImageListToString(entity.getImages());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateVideoListToString(entity.getVideos());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        if (entity.getHeadline() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getHeadline());
        }
        if (entity.getUniqueId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUniqueId());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShareLink());
        }
        if (entity.getDateCreated() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDateCreated());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDescription());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getShortDescription());
        }
        if (entity.getSubHeadline() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSubHeadline());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLabel());
        }
        if (entity.getShortHeadline() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getShortHeadline());
        }
        if (entity.getArticleTemplate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getArticleTemplate());
        }
        if (entity.getTextDescription() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getTextDescription());
        }
        if (entity.getDescriptionNoScript() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDescriptionNoScript());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEditionGuid());
        }
        if (entity.getSectionColour() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSectionColour());
        }
        statement.bindLong(18, entity.getOrderInSection());
        if (entity.getPublishDatetime() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPublishDatetime());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getAuthor());
        }
        if (entity.getAuthoremail() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getAuthoremail());
        }
        if (entity.getAuthorCredit() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getAuthorCredit());
        }
        final int _tmp_2 = entity.isDropcapsDisabled() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        if (entity.getSectionName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getSectionName());
        }
        if (entity.getArticleGuid() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getArticleGuid());
        }
        // WHERE key for the upsert's update step. It uses the guid of the same entity whose insert
        // has just conflicted.
        if (entity.getArticleGuid() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getArticleGuid());
        }
      }
    });
  }

  // Returns an empty list: Converters is only called through static methods, so the DAO needs no
  // converter instance supplied to it.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Removes every row whose articleGuid appears in the list, all in one statement run within a
  // transaction.
  @Override
  public void deleteByGuid(final List<String> articleGuids) {
    // Fails fast if called on a thread inside a suspending transaction, before any SQL is
    // compiled.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM TemplateArticle WHERE `articleGuid` in (");
    // A null list still gets one placeholder, bound to NULL below. `IN (NULL)` matches no row, so
    // a null list deletes nothing. An empty list gives `in ()`, which SQLite accepts and which
    // also matches nothing.
    final int _inputSize = articleGuids == null ? 1 : articleGuids.size();
    // Appends one comma-separated "?" per guid. For example, 3 guids give "...in (?,?,?)". Each
    // guid uses one host parameter, so the list size counts against SQLite's limit on bound
    // parameters.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh for each call because its text changes with the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Binding follows list order starting at 1. Null entries bind NULL and cannot match any row;
    // duplicate guids are harmless because IN tests membership.
    if (articleGuids == null) {
      _stmt.bindNull(1);
    } else {
      int _argIndex = 1;
      // For example, ["a", null, "b"] binds 1 to "a", 2 to NULL and 3 to "b", and deletes only the
      // rows for "a" and "b".
      for (String _item : articleGuids) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // The delete runs inside a transaction, so a failure rolls it back through endTransaction
    // without a successful mark.
    __db.beginTransaction();
    try {
      // The count of deleted rows that this call returns is not used, so callers cannot tell how
      // many guids matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction. It commits only if setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  // Loads every row of the table. With no ORDER BY, the order of the result is whatever SQLite
  // returns and should not be relied on.
  @Override
  public List<TemplateArticle> getAllArticlesUnordered() {
    final String _sql = "SELECT * FROM TemplateArticle";
    // Takes a pooled query object with zero bind arguments. The finally block gives it back
    // through release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database. The cursor must be closed on every path, which the
    // finally block guarantees.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are resolved by name once, before the row loop. getColumnIndexOrThrow
      // fails immediately if the table lacks any expected column, rather than reading a wrong
      // index on each row.
      final int _cursorIndexOfByline = CursorUtil.getColumnIndexOrThrow(_cursor, "byline");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "videos");
      final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
      final int _cursorIndexOfSubHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadline");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfShortHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "shortHeadline");
      final int _cursorIndexOfArticleTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "articleTemplate");
      final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "textDescription");
      final int _cursorIndexOfDescriptionNoScript = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionNoScript");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
      final int _cursorIndexOfOrderInSection = CursorUtil.getColumnIndexOrThrow(_cursor, "orderInSection");
      final int _cursorIndexOfPublishDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDatetime");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfAuthoremail = CursorUtil.getColumnIndexOrThrow(_cursor, "authoremail");
      final int _cursorIndexOfAuthorCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "authorCredit");
      final int _cursorIndexOfDropcapsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dropcapsDisabled");
      final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
      final int _cursorIndexOfArticleGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "articleGuid");
      // Pre-sizes the list to the cursor's row count. An empty table returns an empty list, not
      // null.
      final List<TemplateArticle> _result = new ArrayList<TemplateArticle>(_cursor.getCount());
      // Each row becomes a new entity filled field by field through setters, so TemplateArticle
      // needs a no-argument constructor and a setter for every column.
      while (_cursor.moveToNext()) {
        final TemplateArticle _item;
        _item = new TemplateArticle();
        final String _tmpByline;
        if (_cursor.isNull(_cursorIndexOfByline)) {
          _tmpByline = null;
        } else {
          _tmpByline = _cursor.getString(_cursorIndexOfByline);
        }
        _item.setByline(_tmpByline);
        final String _tmp;
        // The stored images string is read as null when the column is NULL and then handed to
        // Converters. What comes back for a null string depends on Converters.
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfImages);
        }
        // Rebuilds the image list from its stored text. This is the inverse of
        // fromTemplateImageListToString on the write path.
        _item.setImages(Converters.fromStringToTemplateImageList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfVideos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfVideos);
        }
        // Rebuilds the video list the same way, from the text written by
        // fromTemplateVideoListToString.
        _item.setVideos(Converters.fromStringToTemplateVideoList(_tmp_1));
        final String _tmpHeadline;
        if (_cursor.isNull(_cursorIndexOfHeadline)) {
          _tmpHeadline = null;
        } else {
          _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
        }
        _item.setHeadline(_tmpHeadline);
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpShareLink;
        if (_cursor.isNull(_cursorIndexOfShareLink)) {
          _tmpShareLink = null;
        } else {
          _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
        }
        _item.setShareLink(_tmpShareLink);
        final String _tmpDateCreated;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmpDateCreated = null;
        } else {
          _tmpDateCreated = _cursor.getString(_cursorIndexOfDateCreated);
        }
        _item.setDateCreated(_tmpDateCreated);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpShortDescription;
        if (_cursor.isNull(_cursorIndexOfShortDescription)) {
          _tmpShortDescription = null;
        } else {
          _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        }
        _item.setShortDescription(_tmpShortDescription);
        final String _tmpSubHeadline;
        if (_cursor.isNull(_cursorIndexOfSubHeadline)) {
          _tmpSubHeadline = null;
        } else {
          _tmpSubHeadline = _cursor.getString(_cursorIndexOfSubHeadline);
        }
        _item.setSubHeadline(_tmpSubHeadline);
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        _item.setLabel(_tmpLabel);
        final String _tmpShortHeadline;
        if (_cursor.isNull(_cursorIndexOfShortHeadline)) {
          _tmpShortHeadline = null;
        } else {
          _tmpShortHeadline = _cursor.getString(_cursorIndexOfShortHeadline);
        }
        _item.setShortHeadline(_tmpShortHeadline);
        final String _tmpArticleTemplate;
        if (_cursor.isNull(_cursorIndexOfArticleTemplate)) {
          _tmpArticleTemplate = null;
        } else {
          _tmpArticleTemplate = _cursor.getString(_cursorIndexOfArticleTemplate);
        }
        _item.setArticleTemplate(_tmpArticleTemplate);
        final String _tmpTextDescription;
        if (_cursor.isNull(_cursorIndexOfTextDescription)) {
          _tmpTextDescription = null;
        } else {
          _tmpTextDescription = _cursor.getString(_cursorIndexOfTextDescription);
        }
        _item.setTextDescription(_tmpTextDescription);
        final String _tmpDescriptionNoScript;
        if (_cursor.isNull(_cursorIndexOfDescriptionNoScript)) {
          _tmpDescriptionNoScript = null;
        } else {
          _tmpDescriptionNoScript = _cursor.getString(_cursorIndexOfDescriptionNoScript);
        }
        _item.setDescriptionNoScript(_tmpDescriptionNoScript);
        final String _tmpEditionGuid;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmpEditionGuid = null;
        } else {
          _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _item.setEditionGuid(_tmpEditionGuid);
        final String _tmpSectionColour;
        if (_cursor.isNull(_cursorIndexOfSectionColour)) {
          _tmpSectionColour = null;
        } else {
          _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
        }
        _item.setSectionColour(_tmpSectionColour);
        // The section order is read as a plain int with no isNull check, mirroring how it is bound
        // on write.
        _item.setOrderInSection(_cursor.getInt(_cursorIndexOfOrderInSection));
        final String _tmpPublishDatetime;
        if (_cursor.isNull(_cursorIndexOfPublishDatetime)) {
          _tmpPublishDatetime = null;
        } else {
          _tmpPublishDatetime = _cursor.getString(_cursorIndexOfPublishDatetime);
        }
        _item.setPublishDatetime(_tmpPublishDatetime);
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmpAuthor);
        final String _tmpAuthoremail;
        if (_cursor.isNull(_cursorIndexOfAuthoremail)) {
          _tmpAuthoremail = null;
        } else {
          _tmpAuthoremail = _cursor.getString(_cursorIndexOfAuthoremail);
        }
        _item.setAuthoremail(_tmpAuthoremail);
        final String _tmpAuthorCredit;
        if (_cursor.isNull(_cursorIndexOfAuthorCredit)) {
          _tmpAuthorCredit = null;
        } else {
          _tmpAuthorCredit = _cursor.getString(_cursorIndexOfAuthorCredit);
        }
        _item.setAuthorCredit(_tmpAuthorCredit);
        final boolean _tmpDropcapsDisabled;
        final int _tmp_2;
        // The dropcaps flag comes back as the integer stored by the write path.
        _tmp_2 = _cursor.getInt(_cursorIndexOfDropcapsDisabled);
        // Any nonzero value counts as true. For example, 1 gives true and 0 gives false.
        _tmpDropcapsDisabled = _tmp_2 != 0;
        _item.setDropcapsDisabled(_tmpDropcapsDisabled);
        final String _tmpSectionName;
        if (_cursor.isNull(_cursorIndexOfSectionName)) {
          _tmpSectionName = null;
        } else {
          _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
        }
        _item.setSectionName(_tmpSectionName);
        final String _tmpArticleGuid;
        if (_cursor.isNull(_cursorIndexOfArticleGuid)) {
          _tmpArticleGuid = null;
        } else {
          _tmpArticleGuid = _cursor.getString(_cursorIndexOfArticleGuid);
        }
        _item.setArticleGuid(_tmpArticleGuid);
        _result.add(_item);
      }
      // Reached only after every row is mapped. An exception partway through still closes the
      // cursor and releases the query through finally.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  // Loads the rows whose articleGuid is in the list. Guids with no matching row are simply absent,
  // and the result order is not tied to the input order.
  @Override
  public List<TemplateArticle> getArticlesUnordered(final List<String> articleGuids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM TemplateArticle WHERE `articleGuid` in (");
    // Follows the same placeholder rule as deleteByGuid. A null list becomes one NULL parameter
    // and an empty list becomes `in ()`, and both yield an empty result.
    final int _inputSize = articleGuids == null ? 1 : articleGuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the placeholder count, so the pooled query gets exactly as many
    // bind slots as the SQL has "?" marks.
    final int _argCount = 0 + _inputSize;
    // Acquired with that count so that binding index 1 through _inputSize stays in range. For
    // example, 2 guids give SQL with "(?,?)" and a query with 2 slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The index starts at 1 and advances once per list entry, null entries included, so positions
    // stay aligned with the placeholders.
    if (articleGuids == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : articleGuids) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // Here the assertion runs after binding, which touches only the local query object; the
    // database is first used by the query on the next line.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfByline = CursorUtil.getColumnIndexOrThrow(_cursor, "byline");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "videos");
      final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
      final int _cursorIndexOfSubHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadline");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfShortHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "shortHeadline");
      final int _cursorIndexOfArticleTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "articleTemplate");
      final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "textDescription");
      final int _cursorIndexOfDescriptionNoScript = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionNoScript");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
      final int _cursorIndexOfOrderInSection = CursorUtil.getColumnIndexOrThrow(_cursor, "orderInSection");
      final int _cursorIndexOfPublishDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDatetime");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfAuthoremail = CursorUtil.getColumnIndexOrThrow(_cursor, "authoremail");
      final int _cursorIndexOfAuthorCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "authorCredit");
      final int _cursorIndexOfDropcapsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dropcapsDisabled");
      final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
      final int _cursorIndexOfArticleGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "articleGuid");
      // Pre-sized to the number of matched rows. Duplicate guids in the input still return each
      // matching row once, because IN tests membership.
      final List<TemplateArticle> _result = new ArrayList<TemplateArticle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateArticle _item_1;
        _item_1 = new TemplateArticle();
        final String _tmpByline;
        if (_cursor.isNull(_cursorIndexOfByline)) {
          _tmpByline = null;
        } else {
          _tmpByline = _cursor.getString(_cursorIndexOfByline);
        }
        _item_1.setByline(_tmpByline);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfImages);
        }
        // Images and videos are decoded exactly as in getAllArticlesUnordered, so both reads
        // return equal entities for the same row.
        _item_1.setImages(Converters.fromStringToTemplateImageList(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfVideos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfVideos);
        }
        _item_1.setVideos(Converters.fromStringToTemplateVideoList(_tmp_1));
        final String _tmpHeadline;
        if (_cursor.isNull(_cursorIndexOfHeadline)) {
          _tmpHeadline = null;
        } else {
          _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
        }
        _item_1.setHeadline(_tmpHeadline);
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        _item_1.setUniqueId(_tmpUniqueId);
        final String _tmpShareLink;
        if (_cursor.isNull(_cursorIndexOfShareLink)) {
          _tmpShareLink = null;
        } else {
          _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
        }
        _item_1.setShareLink(_tmpShareLink);
        final String _tmpDateCreated;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmpDateCreated = null;
        } else {
          _tmpDateCreated = _cursor.getString(_cursorIndexOfDateCreated);
        }
        _item_1.setDateCreated(_tmpDateCreated);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item_1.setDescription(_tmpDescription);
        final String _tmpShortDescription;
        if (_cursor.isNull(_cursorIndexOfShortDescription)) {
          _tmpShortDescription = null;
        } else {
          _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        }
        _item_1.setShortDescription(_tmpShortDescription);
        final String _tmpSubHeadline;
        if (_cursor.isNull(_cursorIndexOfSubHeadline)) {
          _tmpSubHeadline = null;
        } else {
          _tmpSubHeadline = _cursor.getString(_cursorIndexOfSubHeadline);
        }
        _item_1.setSubHeadline(_tmpSubHeadline);
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        _item_1.setLabel(_tmpLabel);
        final String _tmpShortHeadline;
        if (_cursor.isNull(_cursorIndexOfShortHeadline)) {
          _tmpShortHeadline = null;
        } else {
          _tmpShortHeadline = _cursor.getString(_cursorIndexOfShortHeadline);
        }
        _item_1.setShortHeadline(_tmpShortHeadline);
        final String _tmpArticleTemplate;
        if (_cursor.isNull(_cursorIndexOfArticleTemplate)) {
          _tmpArticleTemplate = null;
        } else {
          _tmpArticleTemplate = _cursor.getString(_cursorIndexOfArticleTemplate);
        }
        _item_1.setArticleTemplate(_tmpArticleTemplate);
        final String _tmpTextDescription;
        if (_cursor.isNull(_cursorIndexOfTextDescription)) {
          _tmpTextDescription = null;
        } else {
          _tmpTextDescription = _cursor.getString(_cursorIndexOfTextDescription);
        }
        _item_1.setTextDescription(_tmpTextDescription);
        final String _tmpDescriptionNoScript;
        if (_cursor.isNull(_cursorIndexOfDescriptionNoScript)) {
          _tmpDescriptionNoScript = null;
        } else {
          _tmpDescriptionNoScript = _cursor.getString(_cursorIndexOfDescriptionNoScript);
        }
        _item_1.setDescriptionNoScript(_tmpDescriptionNoScript);
        final String _tmpEditionGuid;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmpEditionGuid = null;
        } else {
          _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _item_1.setEditionGuid(_tmpEditionGuid);
        final String _tmpSectionColour;
        if (_cursor.isNull(_cursorIndexOfSectionColour)) {
          _tmpSectionColour = null;
        } else {
          _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
        }
        _item_1.setSectionColour(_tmpSectionColour);
        // The section order is read without a null check, as in the full-table read.
        _item_1.setOrderInSection(_cursor.getInt(_cursorIndexOfOrderInSection));
        final String _tmpPublishDatetime;
        if (_cursor.isNull(_cursorIndexOfPublishDatetime)) {
          _tmpPublishDatetime = null;
        } else {
          _tmpPublishDatetime = _cursor.getString(_cursorIndexOfPublishDatetime);
        }
        _item_1.setPublishDatetime(_tmpPublishDatetime);
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item_1.setAuthor(_tmpAuthor);
        final String _tmpAuthoremail;
        if (_cursor.isNull(_cursorIndexOfAuthoremail)) {
          _tmpAuthoremail = null;
        } else {
          _tmpAuthoremail = _cursor.getString(_cursorIndexOfAuthoremail);
        }
        _item_1.setAuthoremail(_tmpAuthoremail);
        final String _tmpAuthorCredit;
        if (_cursor.isNull(_cursorIndexOfAuthorCredit)) {
          _tmpAuthorCredit = null;
        } else {
          _tmpAuthorCredit = _cursor.getString(_cursorIndexOfAuthorCredit);
        }
        _item_1.setAuthorCredit(_tmpAuthorCredit);
        final boolean _tmpDropcapsDisabled;
        final int _tmp_2;
        // Same 0 or nonzero decoding of the dropcaps flag as the full-table read.
        _tmp_2 = _cursor.getInt(_cursorIndexOfDropcapsDisabled);
        _tmpDropcapsDisabled = _tmp_2 != 0;
        _item_1.setDropcapsDisabled(_tmpDropcapsDisabled);
        final String _tmpSectionName;
        if (_cursor.isNull(_cursorIndexOfSectionName)) {
          _tmpSectionName = null;
        } else {
          _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
        }
        _item_1.setSectionName(_tmpSectionName);
        final String _tmpArticleGuid;
        if (_cursor.isNull(_cursorIndexOfArticleGuid)) {
          _tmpArticleGuid = null;
        } else {
          _tmpArticleGuid = _cursor.getString(_cursorIndexOfArticleGuid);
        }
        _item_1.setArticleGuid(_tmpArticleGuid);
        _result.add(_item_1);
      }
      // Returns a list that may hold fewer entries than the input, or none, when guids are
      // unknown.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the row matching this entity's articleGuid inside its own transaction. An entity whose
  // guid matches no row changes nothing.
  @Override
  public void delete(final TemplateArticle templateArticle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows that handle returns is not used.
      __deletionAdapterOfTemplateArticle.handle(templateArticle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the SQLite rowid of the new row. Because of OR IGNORE, a duplicate key does not throw,
  // and Android's SQLite binding then reports -1 rather than a rowid.
  @Override
  public long insert(final TemplateArticle templateArticle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rowid is captured before setTransactionSuccessful so it can be returned after the
      // transaction commits in finally.
      final long _result = __insertionAdapterOfTemplateArticle.insertAndReturnId(templateArticle);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites an existing row matched by articleGuid and never inserts. Use upsert when the row
  // may be missing.
  @Override
  public void replace(final TemplateArticle templateArticle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the OR REPLACE update adapter, so a uniqueness conflict on another column removes the
      // other conflicting row instead of failing.
      __updateAdapterOfTemplateArticle.handle(templateArticle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the entity, or updates the existing row when its key already exists, all in one
  // transaction.
  @Override
  public void upsert(final TemplateArticle templateArticle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If neither the insert nor the fallback update succeeds, the exception propagates and
      // endTransaction rolls back.
      __upsertionAdapterOfTemplateArticle.upsert(templateArticle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each entity by articleGuid inside one shared transaction, so the batch commits as a
  // whole or not at all.
  @Override
  public void delete(final List<TemplateArticle> articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete statement once per entity. If one throws, the rows already
      // deleted in this call are rolled back.
      __deletionAdapterOfTemplateArticle.handleMultiple(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts each entity in list order inside one transaction, so a failure on any entity undoes
  // the whole batch.
  @Override
  public long[] insert(final List<TemplateArticle> templatearticles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned array lines up with the input list by index. An entity skipped by OR IGNORE
      // gets -1 in its slot instead of a rowid.
      final long[] _result = __insertionAdapterOfTemplateArticle.insertAndReturnIdsArray(templatearticles);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each entity's existing row inside one transaction. Entities whose guid matches no row
  // are passed over without an error.
  @Override
  public void replace(final List<TemplateArticle> articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per entity. A later entity with the same guid overwrites the values
      // an earlier one wrote.
      __updateAdapterOfTemplateArticle.handleMultiple(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Upserts every entity within one outer transaction, so either all inserts and updates commit
  // together or none do.
  @Override
  public void upsert(final List<TemplateArticle> articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity gets its own try-insert-then-update step, so one list can mix new rows and
      // updated rows.
      __upsertionAdapterOfTemplateArticle.upsert(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}

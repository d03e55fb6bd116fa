/*
 * Stores TemplatePage objects as rows of the `TemplatePage` SQLite table through Room, and
 * rebuilds TemplatePage objects from query results. The constructor builds statement adapters for
 * insert-or-ignore, delete by id, update-or-replace by id, and an insert-then-update upsert pair.
 * All of them share one fixed positional layout of 57 columns. Each write method opens a
 * transaction on the shared __db, runs one adapter or a parent-class method, and commits only if
 * nothing threw. Read methods either run fixed SQL and look up every column strictly, or run
 * caller-built queries through convertCursorToTemplatePage, which accepts any subset of columns.
 * The two LiveData methods re-run their query whenever one of the tables they list is invalidated.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.Converters;

import util.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked suppression covers getRequiredConverters, which returns the raw
 * Collections.EMPTY_LIST where a List<Class<?>> is declared.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplatePageDao_Impl extends TemplatePageDao {
    // The one database handle used by every adapter, transaction and query in this class. The
    // Callables inside the LiveData methods reach it through the static getDatabase accessor
    // instead of reading the field directly.
    private final RoomDatabase __db;

    // Backs both insert overloads. Its statement uses OR IGNORE, so inserting a page whose key is
    // already stored leaves the stored row as it is and does not fail the surrounding transaction.
    private final EntityInsertionAdapter<TemplatePage> __insertionAdapterOfTemplatePage;

    // Backs both delete(entity) overloads. It matches rows on the `id` column alone, so no other
    // field of the page passed in affects which row is removed.
    private final EntityDeletionOrUpdateAdapter<TemplatePage> __deletionAdapterOfTemplatePage;

    // Backs both replace overloads. Its statement is an UPDATE, so replace never adds a page that
    // is not already stored under the same id.
    private final EntityDeletionOrUpdateAdapter<TemplatePage> __updateAdapterOfTemplatePage;

    // Used only by the list upsert. It pairs a plain INSERT adapter with a plain UPDATE adapter.
    // For each entity it tries the insert first and runs the update only when the insert hits a
    // uniqueness conflict.
    private final EntityUpsertionAdapter<TemplatePage> __upsertionAdapterOfTemplatePage;

    // Builds every adapter once, each tied to the same database. The adapters hold SQL text and
    // binding logic; a statement is compiled from createQuery when it is first used, so the
    // constructor does no database work.
    public TemplatePageDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter. createQuery fixes the order of the columns, and bind must fill exactly
        // those positions from a TemplatePage.
        this.__insertionAdapterOfTemplatePage = new EntityInsertionAdapter<TemplatePage>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // 57 columns and 57 placeholders, matched by position: placeholder n receives
                // whatever bind writes at index n. OR IGNORE makes SQLite skip, without an error,
                // a row that clashes with an existing primary key or unique value. In that case
                // the platform's executeInsert reports -1, which insertAndReturnId passes on. A
                // new entity column has to be added here, in the other three SQL strings, in every
                // bind method and in every reader below.
                return "INSERT OR IGNORE INTO `TemplatePage` (`level`,`section`,`articles`,`mAdverts`,`isFullPage`,`platformId`,`originalTemplateName`,`templateName`,`sectionColour`,`orderBy`,`isSectionPage`,`mPuzzles`,`mHyperlinks`,`appendToUrl`,`external`,`interactive`,`disableDoubleTap`,`disableLoadInAdvance`,`pullout`,`isPage0`,`advertType`,`highResImageUrl`,`pagesInImage`,`customUniqueId`,`author`,`customArticleId`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills all 57 parameters for one page. bindString rejects null, so each nullable
            // String is checked first and stored as SQL NULL when absent. Primitive fields go
            // straight to bindLong. List and enum fields are first turned into text by the static
            // Converters methods.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final TemplatePage entity) {
                // Index 1 is `level`. A null level is stored as NULL, not as an empty string, so
                // the readers can restore null exactly.
                if (entity.getLevel() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getLevel());
                }
                // Index 2 is `section`. Every String field below repeats this null-or-text
                // pattern; only the index and the getter change.
                if (entity.getSection() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSection());
                }
                // The article stub list is turned into one text value for `articles` at index 3.
                // If Converters returns null, the column gets NULL. The readers pass that NULL
                // back into fromStringToTemplateArticleStubsList.
                final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                // Index 4 is the `mAdverts` column, filled from getAdverts. The column keeps its
                // m-prefixed name while the accessor does not, and the readers map it back through
                // setAdverts.
                final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                // SQLite has no boolean type, so isFullPage is stored at index 5 as 1 for true and
                // 0 for false. The readers treat any nonzero value as true.
                final int _tmp_2 = entity.isFullPage() ? 1 : 0;
                statement.bindLong(5, _tmp_2);
                // platformId is a primitive and cannot be null, so it is bound at index 6 without
                // a null check.
                statement.bindLong(6, entity.getPlatformId());
                // Indices 7 to 9 hold the original template name, the template name and the
                // section colour as nullable text. `originalTemplateName` is the column that the
                // advert-excluding queries below filter on.
                if (entity.getOriginalTemplateName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getOriginalTemplateName());
                }
                if (entity.getTemplateName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getTemplateName());
                }
                if (entity.getSectionColour() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSectionColour());
                }
                // orderBy at index 10 is a primitive number bound as a long.
                statement.bindLong(10, entity.getOrderBy());
                // The section marker is converted from its enum form to text for `isSectionPage`
                // at index 11. The readers convert it back with fromStringToSectionEnum, so both
                // directions must agree on the text form.
                final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
                if (_tmp_3 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, _tmp_3);
                }
                // Index 12 is the `mPuzzles` column, which stores the puzzle list as converter
                // text.
                final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
                if (_tmp_4 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, _tmp_4);
                }
                // `mHyperlinks` at index 13 uses the generic list converter rather than a
                // type-specific one. The readers rebuild it with fromStringToList.
                final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
                if (_tmp_5 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_5);
                }
                // appendToUrl at index 14 is plain nullable text.
                if (entity.getAppendToUrl() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getAppendToUrl());
                }
                // Indices 15 to 20 hold six flags in a fixed order, each as 1 or 0. For example,
                // external set and interactive clear bind 1 at 15 and 0 at 16.
                final int _tmp_6 = entity.isExternal() ? 1 : 0;
                statement.bindLong(15, _tmp_6);
                final int _tmp_7 = entity.isInteractive() ? 1 : 0;
                statement.bindLong(16, _tmp_7);
                final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
                statement.bindLong(17, _tmp_8);
                final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
                statement.bindLong(18, _tmp_9);
                final int _tmp_10 = entity.isPullout() ? 1 : 0;
                statement.bindLong(19, _tmp_10);
                final int _tmp_11 = entity.isPage0() ? 1 : 0;
                statement.bindLong(20, _tmp_11);
                // Indices 21 and 22, `advertType` and `highResImageUrl`, are nullable text.
                if (entity.getAdvertType() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getAdvertType());
                }
                if (entity.getHighResImageUrl() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getHighResImageUrl());
                }
                // pagesInImage at index 23 is a primitive count bound as a long.
                statement.bindLong(23, entity.getPagesInImage());
                // Indices 24 to 26 hold the custom unique id, the author and the custom article
                // id, all nullable text.
                if (entity.getCustomUniqueId() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getCustomUniqueId());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getAuthor());
                }
                if (entity.getCustomArticleId() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getCustomArticleId());
                }
                // loadedSafely at index 27 is another 1-or-0 flag.
                final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
                statement.bindLong(27, _tmp_12);
                // The media object list is turned into text for `mediaObjects` at index 28. The
                // file name and URL that follow at 29 and 30 are stored as plain text.
                final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
                if (_tmp_13 == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, _tmp_13);
                }
                if (entity.getMediaObjectsFileName() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getMediaObjectsFileName());
                }
                if (entity.getMediaObjectsUrl() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getMediaObjectsUrl());
                }
                // pageFileName at index 31.
                if (entity.getPageFileName() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.getPageFileName());
                }
                // preview and suggestDoublePageMode take indices 32 and 33 as 1-or-0 flags.
                final int _tmp_14 = entity.isPreview() ? 1 : 0;
                statement.bindLong(32, _tmp_14);
                final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
                statement.bindLong(33, _tmp_15);
                // Indices 34 to 37 hold the thumbnail file name, the thumbnail URL, the thumbs
                // page id and the view id as nullable text.
                if (entity.getThumbnailFileName() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getThumbnailFileName());
                }
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, entity.getThumbnailUrl());
                }
                if (entity.getThumbsPageId() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getThumbsPageId());
                }
                if (entity.getViewId() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.getViewId());
                }
                // `editionGuid` at index 38 is the value the edition-scoped queries below filter
                // on. A page stored with a null edition guid gets NULL there, and no
                // `editionGuid`=? comparison ever matches NULL.
                if (entity.getEditionGuid() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getEditionGuid());
                }
                // name at index 39 is nullable text.
                if (entity.getName() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, entity.getName());
                }
                // pageCount, pageNum and parentPage fill indices 40 to 42 as numbers. pageNum is
                // the sort key of every ordered query in this class.
                statement.bindLong(40, entity.getPageCount());
                statement.bindLong(41, entity.getPageNum());
                statement.bindLong(42, entity.getParentPage());
                // The `uniqueId` column at index 43 is filled from getPubGuid. The readers put it
                // back with setPubGuid, so the column name and the accessor name differ but the
                // value round-trips.
                if (entity.getPubGuid() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.getPubGuid());
                }
                // iosPid at index 44 is nullable text.
                if (entity.getIosPid() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getIosPid());
                }
                // `id` at index 45 is the column that the delete statement and both update
                // statements match on.
                if (entity.getId() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getId());
                }
                // Indices 46 to 49 hold the display name, the content directory, the content type
                // and the file name as nullable text.
                if (entity.getDisplayName() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getDisplayName());
                }
                if (entity.getContentDir() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getContentDir());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getContentType());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getFileName());
                }
                // isBookmarked at index 50 is written as 1 when set. That is the exact value the
                // bookmark queries below test for with `isBookmarked`== 1.
                final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(50, _tmp_16);
                // isDownloaded at index 51 is a 1-or-0 flag.
                final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(51, _tmp_17);
                // Indices 52 to 54 hold the page type, the URL and the key as nullable text.
                if (entity.getPageType() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getPageType());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.getUrl());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getKey());
                }
                // isFromZip and isEncrypted at indices 55 and 56 are 1-or-0 flags.
                final int _tmp_18 = entity.isFromZip() ? 1 : 0;
                statement.bindLong(55, _tmp_18);
                final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
                statement.bindLong(56, _tmp_19);
                // lastModified is the last of the 57 parameters. It is a long, and the readers
                // fetch it with getLong, so its full range round-trips.
                statement.bindLong(57, entity.getLastModified());
            }
        };
        // Delete adapter. Its statement has a single parameter, the page id.
        this.__deletionAdapterOfTemplatePage = new EntityDeletionOrUpdateAdapter<TemplatePage>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Matches on `id` only. When no row has that id, the statement changes nothing and
                // raises no error.
                return "DELETE FROM `TemplatePage` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final TemplatePage entity) {
                // A null id binds NULL, and `id` = NULL is never true in SQL, so deleting a page
                // without an id removes no row.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }
        };
        // Update adapter used by replace. It binds the same 57 column values as the insert
        // adapter, plus a 58th for the WHERE clause.
        this.__updateAdapterOfTemplatePage = new EntityDeletionOrUpdateAdapter<TemplatePage>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Overwrites all 57 columns of the row whose `id` equals parameter 58. OR REPLACE
                // means that if the new values break a uniqueness constraint held by a different
                // row, SQLite deletes that other row and finishes the update. When no row has the
                // id, nothing changes and nothing is inserted.
                return "UPDATE OR REPLACE `TemplatePage` SET `level` = ?,`section` = ?,`articles` = ?,`mAdverts` = ?,`isFullPage` = ?,`platformId` = ?,`originalTemplateName` = ?,`templateName` = ?,`sectionColour` = ?,`orderBy` = ?,`isSectionPage` = ?,`mPuzzles` = ?,`mHyperlinks` = ?,`appendToUrl` = ?,`external` = ?,`interactive` = ?,`disableDoubleTap` = ?,`disableLoadInAdvance` = ?,`pullout` = ?,`isPage0` = ?,`advertType` = ?,`highResImageUrl` = ?,`pagesInImage` = ?,`customUniqueId` = ?,`author` = ?,`customArticleId` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
            }

            // Positions 1 to 57 are bound exactly as in the insert adapter; only position 58 is
            // extra.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final TemplatePage entity) {
                // The null-or-text handling matches the insert adapter. SQLite accepts any value
                // in any column, so an index that drifts out of step with the SET list would
                // silently write a field into the wrong column.
                if (entity.getLevel() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getLevel());
                }
                if (entity.getSection() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSection());
                }
                // The list fields must use the same converters as the insert path. Otherwise rows
                // written by replace could not be decoded by the readers' fromString converters.
                final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                // Flag encoding matches the insert path: 1 for true, 0 for false.
                final int _tmp_2 = entity.isFullPage() ? 1 : 0;
                statement.bindLong(5, _tmp_2);
                // platformId at index 6 is bound directly because it is a primitive.
                statement.bindLong(6, entity.getPlatformId());
                if (entity.getOriginalTemplateName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getOriginalTemplateName());
                }
                if (entity.getTemplateName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getTemplateName());
                }
                if (entity.getSectionColour() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSectionColour());
                }
                statement.bindLong(10, entity.getOrderBy());
                // The enum converter output goes into `isSectionPage` at index 11, as on insert.
                final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
                if (_tmp_3 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, _tmp_3);
                }
                final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
                if (_tmp_4 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, _tmp_4);
                }
                // The hyperlink list again goes through the generic list converter, at index 13.
                final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
                if (_tmp_5 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_5);
                }
                if (entity.getAppendToUrl() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getAppendToUrl());
                }
                // The six flags at indices 15 to 20 keep the same order as in the SET list of this
                // statement.
                final int _tmp_6 = entity.isExternal() ? 1 : 0;
                statement.bindLong(15, _tmp_6);
                final int _tmp_7 = entity.isInteractive() ? 1 : 0;
                statement.bindLong(16, _tmp_7);
                final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
                statement.bindLong(17, _tmp_8);
                final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
                statement.bindLong(18, _tmp_9);
                final int _tmp_10 = entity.isPullout() ? 1 : 0;
                statement.bindLong(19, _tmp_10);
                final int _tmp_11 = entity.isPage0() ? 1 : 0;
                statement.bindLong(20, _tmp_11);
                if (entity.getAdvertType() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getAdvertType());
                }
                if (entity.getHighResImageUrl() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getHighResImageUrl());
                }
                // pagesInImage at index 23, bound as a number.
                statement.bindLong(23, entity.getPagesInImage());
                if (entity.getCustomUniqueId() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getCustomUniqueId());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getAuthor());
                }
                if (entity.getCustomArticleId() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getCustomArticleId());
                }
                // loadedSafely at index 27.
                final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
                statement.bindLong(27, _tmp_12);
                // Media objects serialized for index 28, matching the insert path.
                final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
                if (_tmp_13 == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, _tmp_13);
                }
                if (entity.getMediaObjectsFileName() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getMediaObjectsFileName());
                }
                if (entity.getMediaObjectsUrl() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getMediaObjectsUrl());
                }
                if (entity.getPageFileName() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.getPageFileName());
                }
                final int _tmp_14 = entity.isPreview() ? 1 : 0;
                statement.bindLong(32, _tmp_14);
                final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
                statement.bindLong(33, _tmp_15);
                if (entity.getThumbnailFileName() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getThumbnailFileName());
                }
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, entity.getThumbnailUrl());
                }
                if (entity.getThumbsPageId() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getThumbsPageId());
                }
                if (entity.getViewId() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.getViewId());
                }
                // editionGuid at index 38.
                if (entity.getEditionGuid() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getEditionGuid());
                }
                if (entity.getName() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, entity.getName());
                }
                // pageCount, pageNum and parentPage at indices 40 to 42.
                statement.bindLong(40, entity.getPageCount());
                statement.bindLong(41, entity.getPageNum());
                statement.bindLong(42, entity.getParentPage());
                // `uniqueId` at index 43 is again filled from getPubGuid.
                if (entity.getPubGuid() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.getPubGuid());
                }
                if (entity.getIosPid() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getIosPid());
                }
                // Binding the page's own id at index 45 sets `id` to the same value the WHERE
                // clause matches on, so replace never changes a row's key.
                if (entity.getId() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getId());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getDisplayName());
                }
                if (entity.getContentDir() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getContentDir());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getContentType());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getFileName());
                }
                // isBookmarked at index 50. Replacing a page with this flag cleared removes it
                // from the bookmark queries.
                final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(50, _tmp_16);
                final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(51, _tmp_17);
                if (entity.getPageType() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getPageType());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.getUrl());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getKey());
                }
                final int _tmp_18 = entity.isFromZip() ? 1 : 0;
                statement.bindLong(55, _tmp_18);
                final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
                statement.bindLong(56, _tmp_19);
                // lastModified at index 57 is the last SET value; only the WHERE key follows it.
                statement.bindLong(57, entity.getLastModified());
                // Parameter 58 feeds WHERE `id` = ? and repeats the id bound at 45. For a page
                // with a null id it binds NULL, which matches no row, so replace has no effect on
                // such a page.
                if (entity.getId() == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, entity.getId());
                }
            }
        };
        // Upsert adapter. It wraps an insert-only adapter and an update-only adapter. For each
        // entity it tries the insert, and when SQLite reports a uniqueness conflict it runs the
        // update for that entity instead.
        this.__upsertionAdapterOfTemplatePage = new EntityUpsertionAdapter<TemplatePage>(new EntityInsertionAdapter<TemplatePage>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // A plain INSERT with no conflict clause. A clash has to raise an exception,
                // because that exception is what makes the upsertion adapter switch to the update.
                // With OR IGNORE here, conflicting pages would be skipped and never updated.
                return "INSERT INTO `TemplatePage` (`level`,`section`,`articles`,`mAdverts`,`isFullPage`,`platformId`,`originalTemplateName`,`templateName`,`sectionColour`,`orderBy`,`isSectionPage`,`mPuzzles`,`mHyperlinks`,`appendToUrl`,`external`,`interactive`,`disableDoubleTap`,`disableLoadInAdvance`,`pullout`,`isPage0`,`advertType`,`highResImageUrl`,`pagesInImage`,`customUniqueId`,`author`,`customArticleId`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // The 57-position binding is identical to the other insert statement; both must follow
            // the column list above.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final TemplatePage entity) {
                // level at index 1, NULL when absent.
                if (entity.getLevel() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getLevel());
                }
                if (entity.getSection() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSection());
                }
                // The article list uses the same converter as every other write path, so rows
                // written by upsert decode like any other row.
                final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                // isFullPage as 1 or 0 at index 5.
                final int _tmp_2 = entity.isFullPage() ? 1 : 0;
                statement.bindLong(5, _tmp_2);
                statement.bindLong(6, entity.getPlatformId());
                if (entity.getOriginalTemplateName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getOriginalTemplateName());
                }
                if (entity.getTemplateName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getTemplateName());
                }
                if (entity.getSectionColour() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSectionColour());
                }
                statement.bindLong(10, entity.getOrderBy());
                // Section enum as text at index 11.
                final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
                if (_tmp_3 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, _tmp_3);
                }
                final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
                if (_tmp_4 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, _tmp_4);
                }
                final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
                if (_tmp_5 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_5);
                }
                if (entity.getAppendToUrl() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getAppendToUrl());
                }
                // The flags at indices 15 to 20 in the usual order.
                final int _tmp_6 = entity.isExternal() ? 1 : 0;
                statement.bindLong(15, _tmp_6);
                final int _tmp_7 = entity.isInteractive() ? 1 : 0;
                statement.bindLong(16, _tmp_7);
                final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
                statement.bindLong(17, _tmp_8);
                final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
                statement.bindLong(18, _tmp_9);
                final int _tmp_10 = entity.isPullout() ? 1 : 0;
                statement.bindLong(19, _tmp_10);
                final int _tmp_11 = entity.isPage0() ? 1 : 0;
                statement.bindLong(20, _tmp_11);
                if (entity.getAdvertType() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getAdvertType());
                }
                if (entity.getHighResImageUrl() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getHighResImageUrl());
                }
                // pagesInImage at index 23.
                statement.bindLong(23, entity.getPagesInImage());
                if (entity.getCustomUniqueId() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getCustomUniqueId());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getAuthor());
                }
                if (entity.getCustomArticleId() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getCustomArticleId());
                }
                final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
                statement.bindLong(27, _tmp_12);
                // Media objects serialized for index 28.
                final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
                if (_tmp_13 == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, _tmp_13);
                }
                if (entity.getMediaObjectsFileName() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getMediaObjectsFileName());
                }
                if (entity.getMediaObjectsUrl() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getMediaObjectsUrl());
                }
                if (entity.getPageFileName() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.getPageFileName());
                }
                final int _tmp_14 = entity.isPreview() ? 1 : 0;
                statement.bindLong(32, _tmp_14);
                final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
                statement.bindLong(33, _tmp_15);
                if (entity.getThumbnailFileName() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getThumbnailFileName());
                }
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, entity.getThumbnailUrl());
                }
                if (entity.getThumbsPageId() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getThumbsPageId());
                }
                if (entity.getViewId() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.getViewId());
                }
                // editionGuid at index 38.
                if (entity.getEditionGuid() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getEditionGuid());
                }
                if (entity.getName() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, entity.getName());
                }
                // The three numbers at indices 40 to 42.
                statement.bindLong(40, entity.getPageCount());
                statement.bindLong(41, entity.getPageNum());
                statement.bindLong(42, entity.getParentPage());
                // The `uniqueId` column at index 43 takes getPubGuid, as in every binder here.
                if (entity.getPubGuid() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.getPubGuid());
                }
                if (entity.getIosPid() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getIosPid());
                }
                // id at index 45, whose clash is one of the conflicts that triggers the update
                // fallback.
                if (entity.getId() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getId());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getDisplayName());
                }
                if (entity.getContentDir() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getContentDir());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getContentType());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getFileName());
                }
                // Bookmark and download flags at indices 50 and 51.
                final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(50, _tmp_16);
                final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(51, _tmp_17);
                if (entity.getPageType() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getPageType());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.getUrl());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getKey());
                }
                final int _tmp_18 = entity.isFromZip() ? 1 : 0;
                statement.bindLong(55, _tmp_18);
                final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
                statement.bindLong(56, _tmp_19);
                // lastModified closes the 57 parameters of the insert half.
                statement.bindLong(57, entity.getLastModified());
            }
        }, new EntityDeletionOrUpdateAdapter<TemplatePage>(__db) {
            // Update half of the upsert pair. It runs only for entities whose insert failed on a
            // uniqueness conflict.
            @Override
            @NonNull
            public String createQuery() {
                // A plain UPDATE without OR REPLACE. If the fallback update itself breaks a
                // uniqueness constraint against another row, it fails rather than deleting that
                // row, unlike the statement behind replace.
                return "UPDATE `TemplatePage` SET `level` = ?,`section` = ?,`articles` = ?,`mAdverts` = ?,`isFullPage` = ?,`platformId` = ?,`originalTemplateName` = ?,`templateName` = ?,`sectionColour` = ?,`orderBy` = ?,`isSectionPage` = ?,`mPuzzles` = ?,`mHyperlinks` = ?,`appendToUrl` = ?,`external` = ?,`interactive` = ?,`disableDoubleTap` = ?,`disableLoadInAdvance` = ?,`pullout` = ?,`isPage0` = ?,`advertType` = ?,`highResImageUrl` = ?,`pagesInImage` = ?,`customUniqueId` = ?,`author` = ?,`customArticleId` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
            }

            // Binds 58 parameters: the 57 SET values, then the id for WHERE.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final TemplatePage entity) {
                // Positions 1 to 57 mirror the insert half, so an upsert that falls back to the
                // update stores the same values the insert would have.
                if (entity.getLevel() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getLevel());
                }
                if (entity.getSection() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSection());
                }
                final String _tmp = Converters.fromTemplateArticleStubsListToString(entity.getArticles());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                final String _tmp_1 = Converters.fromTemplateAdvertListToString(entity.getAdverts());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                // isFullPage as 1 or 0 at index 5.
                final int _tmp_2 = entity.isFullPage() ? 1 : 0;
                statement.bindLong(5, _tmp_2);
                statement.bindLong(6, entity.getPlatformId());
                if (entity.getOriginalTemplateName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getOriginalTemplateName());
                }
                if (entity.getTemplateName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getTemplateName());
                }
                if (entity.getSectionColour() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSectionColour());
                }
                statement.bindLong(10, entity.getOrderBy());
                // Section enum text at index 11.
                final String _tmp_3 = Converters.fromSectionEnumToString(entity.getIsSectionPage());
                if (_tmp_3 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, _tmp_3);
                }
                final String _tmp_4 = Converters.fromTemplatePuzzleListToString(entity.getPuzzles());
                if (_tmp_4 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, _tmp_4);
                }
                final String _tmp_5 = Converters.fromListToString(entity.getHyperlinks());
                if (_tmp_5 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_5);
                }
                if (entity.getAppendToUrl() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getAppendToUrl());
                }
                // Flags at indices 15 to 20.
                final int _tmp_6 = entity.isExternal() ? 1 : 0;
                statement.bindLong(15, _tmp_6);
                final int _tmp_7 = entity.isInteractive() ? 1 : 0;
                statement.bindLong(16, _tmp_7);
                final int _tmp_8 = entity.isDisableDoubleTap() ? 1 : 0;
                statement.bindLong(17, _tmp_8);
                final int _tmp_9 = entity.isDisableLoadInAdvance() ? 1 : 0;
                statement.bindLong(18, _tmp_9);
                final int _tmp_10 = entity.isPullout() ? 1 : 0;
                statement.bindLong(19, _tmp_10);
                final int _tmp_11 = entity.isPage0() ? 1 : 0;
                statement.bindLong(20, _tmp_11);
                if (entity.getAdvertType() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getAdvertType());
                }
                if (entity.getHighResImageUrl() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getHighResImageUrl());
                }
                statement.bindLong(23, entity.getPagesInImage());
                if (entity.getCustomUniqueId() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getCustomUniqueId());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getAuthor());
                }
                if (entity.getCustomArticleId() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getCustomArticleId());
                }
                final int _tmp_12 = entity.isLoadedSafely() ? 1 : 0;
                statement.bindLong(27, _tmp_12);
                final String _tmp_13 = Converters.fromMediaObjectListToString(entity.getMediaObjects());
                if (_tmp_13 == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, _tmp_13);
                }
                if (entity.getMediaObjectsFileName() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getMediaObjectsFileName());
                }
                if (entity.getMediaObjectsUrl() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getMediaObjectsUrl());
                }
                if (entity.getPageFileName() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.getPageFileName());
                }
                final int _tmp_14 = entity.isPreview() ? 1 : 0;
                statement.bindLong(32, _tmp_14);
                final int _tmp_15 = entity.isSuggestDoublePageMode() ? 1 : 0;
                statement.bindLong(33, _tmp_15);
                if (entity.getThumbnailFileName() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getThumbnailFileName());
                }
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, entity.getThumbnailUrl());
                }
                if (entity.getThumbsPageId() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getThumbsPageId());
                }
                if (entity.getViewId() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.getViewId());
                }
                if (entity.getEditionGuid() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getEditionGuid());
                }
                if (entity.getName() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, entity.getName());
                }
                statement.bindLong(40, entity.getPageCount());
                statement.bindLong(41, entity.getPageNum());
                statement.bindLong(42, entity.getParentPage());
                // `uniqueId` at index 43 from getPubGuid.
                if (entity.getPubGuid() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.getPubGuid());
                }
                if (entity.getIosPid() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getIosPid());
                }
                // id at index 45 in the SET list leaves the key unchanged, because the same id is
                // matched at 58.
                if (entity.getId() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getId());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getDisplayName());
                }
                if (entity.getContentDir() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getContentDir());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getContentType());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getFileName());
                }
                final int _tmp_16 = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(50, _tmp_16);
                final int _tmp_17 = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(51, _tmp_17);
                if (entity.getPageType() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getPageType());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.getUrl());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getKey());
                }
                final int _tmp_18 = entity.isFromZip() ? 1 : 0;
                statement.bindLong(55, _tmp_18);
                final int _tmp_19 = entity.isEncrypted() ? 1 : 0;
                statement.bindLong(56, _tmp_19);
                // lastModified at index 57.
                statement.bindLong(57, entity.getLastModified());
                // Parameter 58 is the WHERE key and locates the stored row with the same id. If
                // the insert clashed on some other unique column instead, this update touches only
                // the row with this id, if one exists.
                if (entity.getId() == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, entity.getId());
                }
            }
        });
    }

    // Inserts one page and returns its SQLite row id, or -1 when OR IGNORE skipped it because the
    // key was already stored.
    @Override
    public long insert(final TemplatePage page) {
        // Throws if this thread is inside a suspending (coroutine) Room transaction, where this
        // blocking path must not be used.
        __db.assertNotSuspendingTransaction();
        // Even a single insert runs in an explicit transaction. It joins any transaction already
        // open on this thread, and it commits or rolls back as a unit otherwise.
        __db.beginTransaction();
        try {
            // The row id comes from the executed insert statement. It is the SQLite rowid, not the
            // `id` column.
            final long _result = __insertionAdapterOfTemplatePage.insertAndReturnId(page);
            // Reached only if the insert returned normally. If insertAndReturnId throws, this line
            // is skipped and endTransaction rolls the work back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on every exit path, after the return value has been computed. It commits when
            // the transaction was marked successful and rolls back otherwise.
            __db.endTransaction();
        }
    }

    // Deletes the row whose `id` matches the page's id. The affected-row count from handle is
    // discarded, so callers cannot tell whether a row was removed.
    @Override
    public void delete(final TemplatePage page) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the id into the shared delete statement and executes it once.
            __deletionAdapterOfTemplatePage.handle(page);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Overwrites the stored row that has the same id, using UPDATE OR REPLACE. A page whose id is
    // not stored is not added.
    @Override
    public void replace(final TemplatePage page) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A failure here, such as a constraint the REPLACE policy cannot resolve, skips the
            // success mark, and the update is rolled back.
            __updateAdapterOfTemplatePage.handle(page);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the parent class's upsert inside a transaction opened here, so every statement it
    // issues commits or rolls back together. Transactions opened by any DAO methods it calls nest
    // inside this one.
    @Override
    public void upsert(final TemplatePage page) {
        __db.beginTransaction();
        try {
            // Qualified super calls the parent's implementation, not this override, so the call
            // does not recurse.
            TemplatePageDao_Impl.super.upsert(page);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Inserts the pages in list order within one transaction and returns an array of the same
    // length, with -1 for each ignored page. For three pages where only the second one's key is
    // already stored, the result is [rowid1, -1, rowid3].
    @Override
    public long[] insert(final List<TemplatePage> pages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If any insert throws, setTransactionSuccessful is skipped and the earlier inserts of
            // the batch are rolled back too.
            final long[] _result = __insertionAdapterOfTemplatePage.insertAndReturnIdsArray(pages);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes each page by id within one transaction. Pages with null or unknown ids are passed
    // over without error.
    @Override
    public void delete(final List<TemplatePage> pages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple reuses the one compiled delete statement for every page, rebinding
            // the id each time.
            __deletionAdapterOfTemplatePage.handleMultiple(pages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Applies the update-or-replace statement to every page in one transaction. A failure on any
    // page rolls back the updates of the whole batch.
    @Override
    public void replace(final List<TemplatePage> pages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfTemplatePage.handleMultiple(pages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Upserts each page through the insert-then-update pair. All inserts and fallback updates
    // share one transaction.
    @Override
    public void upsert(final List<TemplatePage> pages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Only uniqueness conflicts trigger the update fallback. Any other failure propagates,
            // skips the success mark and undoes the whole batch.
            __upsertionAdapterOfTemplatePage.upsert(pages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the parent's deletion logic for the given edition, section, page filter and minimum
    // page inside one transaction, so its statements take effect all together or not at all.
    @Override
    public void deletePages(final String editionGuid, final String sectionName,
            final String pageFilter, final int minPage) {
        __db.beginTransaction();
        try {
            // All four arguments are passed through unchanged; this override adds nothing but the
            // transaction.
            TemplatePageDao_Impl.super.deletePages(editionGuid, sectionName, pageFilter, minPage);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the parent's implementation inside a transaction and returns its list unchanged.
    @Override
    public List<LiveData<TemplatePage>> getDistinctPages(final String editionGuid,
            final String sectionName) {
        __db.beginTransaction();
        try {
            // The result is computed before the commit and returned after endTransaction runs in
            // the finally block.
            final List<LiveData<TemplatePage>> _result = TemplatePageDao_Impl.super.getDistinctPages(editionGuid, sectionName);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // The parent's lookup runs inside a transaction, so the statements it issues see one
    // consistent state of the database.
    @Override
    public TemplatePage getPage(final String editionGuid, final String sectionName,
            final String pageFilter) {
        __db.beginTransaction();
        try {
            final TemplatePage _result = TemplatePageDao_Impl.super.getPage(editionGuid, sectionName, pageFilter);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the parent's page listing for an edition and section inside a transaction; the
    // metered-connection flag is only passed through.
    @Override
    public List<TemplatePage> getPages(final String editionGuid, final String sectionName,
            final boolean isMeteredConnection) {
        __db.beginTransaction();
        try {
            final List<TemplatePage> _result = TemplatePageDao_Impl.super.getPages(editionGuid, sectionName, isMeteredConnection);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the parent's single-page upsert inside a transaction, so the statements it uses commit
    // together.
    @Override
    public void upsertPage(final TemplatePage page) {
        __db.beginTransaction();
        try {
            TemplatePageDao_Impl.super.upsertPage(page);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Runs a query built by the caller and maps only its first row. Extra rows are ignored, and an
    // empty result gives null.
    @Override
    public TemplatePage get(final SupportSQLiteQuery queryString) {
        __db.assertNotSuspendingTransaction();
        // maybeCopy is false, so rows are read straight from the query cursor without being copied
        // first. The cursor must therefore be closed, which the finally block does.
        final Cursor _cursor = DBUtil.query(__db, queryString, false);
        try {
            final TemplatePage _result;
            // moveToFirst returns false for an empty result, which is the only path to null here.
            if (_cursor.moveToFirst()) {
                // convertCursorToTemplatePage tolerates absent columns, so the query may select
                // any subset of TemplatePage columns.
                _result = convertCursorToTemplatePage(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed even when mapping the row throws.
            _cursor.close();
        }
    }

    // Returns LiveData that re-runs the query whenever any of the seven listed tables is
    // invalidated, as long as the LiveData is observed. inTransaction is false, so each run is a
    // plain query. Only these tables are watched; a change to any other table the query reads
    // would not refresh the value.
    @Override
    public LiveData<TemplatePage> getLive(final SupportSQLiteQuery queryString) {
        return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition", "ReaderPage", "PopupPage", "TemplatePage", "TemplateEdition", "TemplateSection", "TemplatePullout"}, false, new Callable<TemplatePage>() {
            @Override
            @Nullable
            public TemplatePage call() throws Exception {
                // The Callable runs later on Room's query executor, not on the calling thread, and
                // reaches the database through the static accessor.
                final Cursor _cursor = DBUtil.query(getDatabase(TemplatePageDao_Impl.this), queryString, false);
                try {
                    final TemplatePage _result;
                    // Only the first row is mapped. An empty result yields null as the LiveData's
                    // value.
                    if (_cursor.moveToFirst()) {
                        // Same missing-column-tolerant mapping as get(SupportSQLiteQuery), reached
                        // through the static bridge.
                        _result = readPageFromCursor(TemplatePageDao_Impl.this, _cursor);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Each recomputation closes its own cursor, so repeated invalidations do not
                    // leak cursors.
                    _cursor.close();
                }
            }
        });
    }

    // Runs the given query and reports whether the first column of its first row is nonzero: a
    // value of 3 gives true, 0 gives false, and no row at all gives false. Only that single value
    // is returned.
    @Override
    public boolean delete(final SupportSQLiteQuery queryString) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, queryString, false);
        try {
            final boolean _result;
            // An empty result skips the read entirely and yields false.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Column 0 is read whatever its name, so the query must place the value to test
                // first in its select list.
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

    // Maps every row of a caller-built query with the missing-column-tolerant converter, in the
    // order the query returns them.
    @Override
    public List<TemplatePage> getList(final SupportSQLiteQuery queryString) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, queryString, false);
        try {
            // The list is created with the row count as its capacity, so for N rows it never has
            // to resize.
            final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
            // moveToNext starts before the first row, so the first call lands on row 0. An empty
            // result gives an empty list, not null.
            while (_cursor.moveToNext()) {
                final TemplatePage _item;
                _item = convertCursorToTemplatePage(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    // Applies the same first-row, first-column rule as delete(SupportSQLiteQuery): nonzero means
    // bookmarked, and no rows means not bookmarked.
    @Override
    public boolean isBookmarkedQuery(final SupportSQLiteQuery queryString) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, queryString, false);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // For a query that returns the stored isBookmarked flag, the 1 written for true
                // gives true here.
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

    // Like getLive, but maps every row. Its watch list has six tables and leaves out
    // TemplatePullout, so a change to that table alone does not re-run this query, while getLive
    // would re-run.
    @Override
    public LiveData<List<TemplatePage>> getLiveList(final SupportSQLiteQuery queryString) {
        return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition", "ReaderPage", "PopupPage", "TemplatePage", "TemplateEdition", "TemplateSection"}, false, new Callable<List<TemplatePage>>() {
            @Override
            @Nullable
            public List<TemplatePage> call() throws Exception {
                // Each recomputation runs the query afresh on the shared database, reached through
                // the static accessor.
                final Cursor _cursor = DBUtil.query(getDatabase(TemplatePageDao_Impl.this), queryString, false);
                try {
                    // Every recomputation builds a new list; an empty result produces an empty
                    // list.
                    final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TemplatePage _item;
                        // Rows are mapped with the tolerant converter, so partial projections are
                        // allowed here as well.
                        _item = readPageFromCursor(TemplatePageDao_Impl.this, _cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    // Returns the bookmarked pages of one edition, ascending by pageNum. The columns are looked up
    // strictly, since SELECT * always yields every column of the table.
    @Override
    public List<TemplatePage> getBookmarksForEdition(final String editionGuid) {
        // Only rows whose flag is exactly 1 match, which is the value every adapter writes for a
        // set bookmark.
        final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? AND `isBookmarked`== 1 ORDER BY pageNum";
        // Takes a pooled query object sized for one argument. release in the finally block hands
        // it back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null edition guid binds NULL, and `editionGuid`=NULL matches nothing, so the result is
        // an empty list rather than an error.
        if (editionGuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, editionGuid);
        }
        __db.assertNotSuspendingTransaction();
        // The query runs directly on the database; no transaction is opened for this single
        // SELECT.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Every column position is looked up once before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException for an absent name, which with SELECT * happens only
            // if the table lacks a column the entity expects.
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
            final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
            final int _cursorIndexOfMAdverts = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
            final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
            final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
            final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
            final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
            final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
            final int _cursorIndexOfMPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
            final int _cursorIndexOfMHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
            final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
            final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
            final int _cursorIndexOfInteractive = CursorUtil.getColumnIndexOrThrow(_cursor, "interactive");
            final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndexOrThrow(_cursor, "disableDoubleTap");
            final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "disableLoadInAdvance");
            final int _cursorIndexOfPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
            final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndexOrThrow(_cursor, "isPage0");
            final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndexOrThrow(_cursor, "advertType");
            final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "highResImageUrl");
            final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesInImage");
            final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "customArticleId");
            final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
            final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
            final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
            final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
            final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
            final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
            final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
            final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
            final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
            final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
            // The pub guid is read from the `uniqueId` column, mirroring how the adapters store
            // getPubGuid there.
            final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
            final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            // Capacity equals the row count, and an edition with no bookmarks returns an empty
            // list.
            final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TemplatePage _item;
                // Each row gets a new TemplatePage filled through its setters, one column at a
                // time.
                _item = new TemplatePage();
                final String _tmpLevel;
                // A NULL text column becomes a null field rather than an empty string; this same
                // check recurs for every String column below.
                if (_cursor.isNull(_cursorIndexOfLevel)) {
                    _tmpLevel = null;
                } else {
                    _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                }
                _item.setLevel(_tmpLevel);
                final String _tmpSection;
                if (_cursor.isNull(_cursorIndexOfSection)) {
                    _tmpSection = null;
                } else {
                    _tmpSection = _cursor.getString(_cursorIndexOfSection);
                }
                _item.setSection(_tmpSection);
                final String _tmpArticles;
                if (_cursor.isNull(_cursorIndexOfArticles)) {
                    _tmpArticles = null;
                } else {
                    _tmpArticles = _cursor.getString(_cursorIndexOfArticles);
                }
                // A NULL `articles` value is passed as null to the converter, and whatever it
                // returns becomes the page's article list.
                _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmpArticles));
                final String _tmpMAdverts;
                if (_cursor.isNull(_cursorIndexOfMAdverts)) {
                    _tmpMAdverts = null;
                } else {
                    _tmpMAdverts = _cursor.getString(_cursorIndexOfMAdverts);
                }
                // `mAdverts` is decoded by the advert-list converter and set through setAdverts.
                _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmpMAdverts));
                final boolean _tmpIsFullPage;
                final int _tmp;
                // Flags are read back with a nonzero test, so a stored 1 gives true and 0 gives
                // false.
                _tmp = _cursor.getInt(_cursorIndexOfIsFullPage);
                _tmpIsFullPage = _tmp != 0;
                _item.setFullPage(_tmpIsFullPage);
                final int _tmpPlatformId;
                // Numeric columns are read without a NULL check. The adapters always bind a number
                // for them, so rows written through this class always carry a value.
                _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
                _item.setPlatformId(_tmpPlatformId);
                final String _tmpOriginalTemplateName;
                if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
                    _tmpOriginalTemplateName = null;
                } else {
                    _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
                }
                _item.setOriginalTemplateName(_tmpOriginalTemplateName);
                final String _tmpTemplateName;
                if (_cursor.isNull(_cursorIndexOfTemplateName)) {
                    _tmpTemplateName = null;
                } else {
                    _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
                }
                _item.setTemplateName(_tmpTemplateName);
                final String _tmpSectionColour;
                if (_cursor.isNull(_cursorIndexOfSectionColour)) {
                    _tmpSectionColour = null;
                } else {
                    _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
                }
                _item.setSectionColour(_tmpSectionColour);
                final int _tmpOrderBy;
                // orderBy is read as an int.
                _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
                _item.setOrderBy(_tmpOrderBy);
                final String _tmpIsSectionPage;
                if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
                    _tmpIsSectionPage = null;
                } else {
                    _tmpIsSectionPage = _cursor.getString(_cursorIndexOfIsSectionPage);
                }
                // The stored section text goes back through fromStringToSectionEnum before it is
                // set.
                _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
                final String _tmpMPuzzles;
                if (_cursor.isNull(_cursorIndexOfMPuzzles)) {
                    _tmpMPuzzles = null;
                } else {
                    _tmpMPuzzles = _cursor.getString(_cursorIndexOfMPuzzles);
                }
                // Puzzle list decoded from `mPuzzles`.
                _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmpMPuzzles));
                final String _tmpMHyperlinks;
                if (_cursor.isNull(_cursorIndexOfMHyperlinks)) {
                    _tmpMHyperlinks = null;
                } else {
                    _tmpMHyperlinks = _cursor.getString(_cursorIndexOfMHyperlinks);
                }
                // Hyperlinks decoded with the generic list converter, the inverse of
                // fromListToString on the write side.
                _item.setHyperlinks(Converters.fromStringToList(_tmpMHyperlinks));
                final String _tmpAppendToUrl;
                if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
                    _tmpAppendToUrl = null;
                } else {
                    _tmpAppendToUrl = _cursor.getString(_cursorIndexOfAppendToUrl);
                }
                _item.setAppendToUrl(_tmpAppendToUrl);
                final boolean _tmpExternal;
                final int _tmp_1;
                // The six flags from `external` to `isPage0` are each decoded with the same
                // nonzero test.
                _tmp_1 = _cursor.getInt(_cursorIndexOfExternal);
                _tmpExternal = _tmp_1 != 0;
                _item.setExternal(_tmpExternal);
                final boolean _tmpInteractive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInteractive);
                _tmpInteractive = _tmp_2 != 0;
                _item.setInteractive(_tmpInteractive);
                final boolean _tmpDisableDoubleTap;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDisableDoubleTap);
                _tmpDisableDoubleTap = _tmp_3 != 0;
                _item.setDisableDoubleTap(_tmpDisableDoubleTap);
                final boolean _tmpDisableLoadInAdvance;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
                _tmpDisableLoadInAdvance = _tmp_4 != 0;
                _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
                final boolean _tmpPullout;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPullout);
                _tmpPullout = _tmp_5 != 0;
                _item.setPullout(_tmpPullout);
                final boolean _tmpIsPage0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsPage0);
                _tmpIsPage0 = _tmp_6 != 0;
                _item.setPage0(_tmpIsPage0);
                final String _tmpAdvertType;
                if (_cursor.isNull(_cursorIndexOfAdvertType)) {
                    _tmpAdvertType = null;
                } else {
                    _tmpAdvertType = _cursor.getString(_cursorIndexOfAdvertType);
                }
                _item.setAdvertType(_tmpAdvertType);
                final String _tmpHighResImageUrl;
                if (_cursor.isNull(_cursorIndexOfHighResImageUrl)) {
                    _tmpHighResImageUrl = null;
                } else {
                    _tmpHighResImageUrl = _cursor.getString(_cursorIndexOfHighResImageUrl);
                }
                _item.setHighResImageUrl(_tmpHighResImageUrl);
                final int _tmpPagesInImage;
                // pagesInImage read as an int.
                _tmpPagesInImage = _cursor.getInt(_cursorIndexOfPagesInImage);
                _item.setPagesInImage(_tmpPagesInImage);
                final String _tmpCustomUniqueId;
                if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
                    _tmpCustomUniqueId = null;
                } else {
                    _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
                }
                _item.setCustomUniqueId(_tmpCustomUniqueId);
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(_tmpAuthor);
                final String _tmpCustomArticleId;
                if (_cursor.isNull(_cursorIndexOfCustomArticleId)) {
                    _tmpCustomArticleId = null;
                } else {
                    _tmpCustomArticleId = _cursor.getString(_cursorIndexOfCustomArticleId);
                }
                _item.setCustomArticleId(_tmpCustomArticleId);
                final boolean _tmpLoadedSafely;
                final int _tmp_7;
                // loadedSafely decoded as a flag.
                _tmp_7 = _cursor.getInt(_cursorIndexOfLoadedSafely);
                _tmpLoadedSafely = _tmp_7 != 0;
                _item.setLoadedSafely(_tmpLoadedSafely);
                final String _tmpMediaObjects;
                if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
                    _tmpMediaObjects = null;
                } else {
                    _tmpMediaObjects = _cursor.getString(_cursorIndexOfMediaObjects);
                }
                // Media objects rebuilt from their stored text.
                _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmpMediaObjects));
                final String _tmpMediaObjectsFileName;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
                    _tmpMediaObjectsFileName = null;
                } else {
                    _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
                }
                _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
                final String _tmpMediaObjectsUrl;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
                    _tmpMediaObjectsUrl = null;
                } else {
                    _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
                }
                _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
                final String _tmpPageFileName;
                if (_cursor.isNull(_cursorIndexOfPageFileName)) {
                    _tmpPageFileName = null;
                } else {
                    _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
                }
                _item.setPageFileName(_tmpPageFileName);
                final boolean _tmpPreview;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfPreview);
                _tmpPreview = _tmp_8 != 0;
                _item.setPreview(_tmpPreview);
                final boolean _tmpSuggestDoublePageMode;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
                _tmpSuggestDoublePageMode = _tmp_9 != 0;
                _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
                final String _tmpThumbnailFileName;
                if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
                    _tmpThumbnailFileName = null;
                } else {
                    _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
                }
                _item.setThumbnailFileName(_tmpThumbnailFileName);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbsPageId;
                if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
                    _tmpThumbsPageId = null;
                } else {
                    _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
                }
                _item.setThumbsPageId(_tmpThumbsPageId);
                final String _tmpViewId;
                if (_cursor.isNull(_cursorIndexOfViewId)) {
                    _tmpViewId = null;
                } else {
                    _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
                }
                _item.setViewId(_tmpViewId);
                final String _tmpEditionGuid;
                if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
                    _tmpEditionGuid = null;
                } else {
                    _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
                }
                _item.setEditionGuid(_tmpEditionGuid);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final int _tmpPageCount;
                // pageCount, pageNum and parentPage are read as ints.
                _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _item.setPageCount(_tmpPageCount);
                final int _tmpPageNum;
                _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
                _item.setPageNum(_tmpPageNum);
                final int _tmpParentPage;
                _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
                _item.setParentPage(_tmpParentPage);
                final String _tmpPubGuid;
                // The `uniqueId` value, possibly null, is handed to setPubGuid.
                if (_cursor.isNull(_cursorIndexOfPubGuid)) {
                    _tmpPubGuid = null;
                } else {
                    _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
                }
                _item.setPubGuid(_tmpPubGuid);
                final String _tmpIosPid;
                if (_cursor.isNull(_cursorIndexOfIosPid)) {
                    _tmpIosPid = null;
                } else {
                    _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
                }
                _item.setIosPid(_tmpIosPid);
                final String _tmpId;
                // The id read here is the key that later delete or replace calls with this page
                // will match on.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.setDisplayName(_tmpDisplayName);
                final String _tmpContentDir;
                if (_cursor.isNull(_cursorIndexOfContentDir)) {
                    _tmpContentDir = null;
                } else {
                    _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
                }
                _item.setContentDir(_tmpContentDir);
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                _item.setContentType(_tmpContentType);
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                _item.setFileName(_tmpFileName);
                final boolean _tmpIsBookmarked;
                final int _tmp_10;
                // isBookmarked decoded; every row here has it set, because of the WHERE clause.
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsBookmarked);
                _tmpIsBookmarked = _tmp_10 != 0;
                _item.setIsBookmarked(_tmpIsBookmarked);
                final boolean _tmpIsDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_11 != 0;
                _item.setIsDownloaded(_tmpIsDownloaded);
                final String _tmpPageType;
                if (_cursor.isNull(_cursorIndexOfPageType)) {
                    _tmpPageType = null;
                } else {
                    _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
                }
                _item.setPageType(_tmpPageType);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.setUrl(_tmpUrl);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                _item.setKey(_tmpKey);
                final boolean _tmpIsFromZip;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfIsFromZip);
                _tmpIsFromZip = _tmp_12 != 0;
                _item.setIsFromZip(_tmpIsFromZip);
                final boolean _tmpIsEncrypted;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfIsEncrypted);
                _tmpIsEncrypted = _tmp_13 != 0;
                _item.setIsEncrypted(_tmpIsEncrypted);
                final long _tmpLastModified;
                // lastModified is the one column read with getLong.
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.setLastModified(_tmpLastModified);
                // Rows are added in cursor order, which is ascending pageNum because of ORDER BY.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released, and both happen even
            // if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every bookmarked page across all editions, ascending by pageNum. Pages of different
    // editions that share a page number come back in an order SQLite does not guarantee.
    @Override
    public List<TemplatePage> getAllBookmarks() {
        // The same flag test as getBookmarksForEdition, but without an edition filter.
        final String _sql = "SELECT * FROM TemplatePage WHERE `isBookmarked`== 1 ORDER BY pageNum";
        // Acquired with zero arguments because the SQL has no placeholders; nothing needs binding.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Strict column lookup as in the other SELECT * readers; an absent column throws
            // before any row is read.
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
            final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
            final int _cursorIndexOfMAdverts = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
            final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
            final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
            final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
            final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
            final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
            final int _cursorIndexOfMPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
            final int _cursorIndexOfMHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
            final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
            final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
            final int _cursorIndexOfInteractive = CursorUtil.getColumnIndexOrThrow(_cursor, "interactive");
            final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndexOrThrow(_cursor, "disableDoubleTap");
            final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "disableLoadInAdvance");
            final int _cursorIndexOfPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
            final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndexOrThrow(_cursor, "isPage0");
            final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndexOrThrow(_cursor, "advertType");
            final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "highResImageUrl");
            final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesInImage");
            final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "customArticleId");
            final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
            final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
            final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
            final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
            final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
            final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
            final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
            final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
            final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
            final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
            // `uniqueId` again maps to the pub guid.
            final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
            final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            // An empty table, or one with no bookmarks, yields an empty list.
            final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TemplatePage _item;
                // Each row gets a new TemplatePage populated field by field.
                _item = new TemplatePage();
                final String _tmpLevel;
                if (_cursor.isNull(_cursorIndexOfLevel)) {
                    _tmpLevel = null;
                } else {
                    _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                }
                _item.setLevel(_tmpLevel);
                final String _tmpSection;
                if (_cursor.isNull(_cursorIndexOfSection)) {
                    _tmpSection = null;
                } else {
                    _tmpSection = _cursor.getString(_cursorIndexOfSection);
                }
                _item.setSection(_tmpSection);
                final String _tmpArticles;
                if (_cursor.isNull(_cursorIndexOfArticles)) {
                    _tmpArticles = null;
                } else {
                    _tmpArticles = _cursor.getString(_cursorIndexOfArticles);
                }
                // The article list is decoded with the same converter used on write.
                _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmpArticles));
                final String _tmpMAdverts;
                if (_cursor.isNull(_cursorIndexOfMAdverts)) {
                    _tmpMAdverts = null;
                } else {
                    _tmpMAdverts = _cursor.getString(_cursorIndexOfMAdverts);
                }
                _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmpMAdverts));
                final boolean _tmpIsFullPage;
                final int _tmp;
                // Flags are decoded by comparing with zero.
                _tmp = _cursor.getInt(_cursorIndexOfIsFullPage);
                _tmpIsFullPage = _tmp != 0;
                _item.setFullPage(_tmpIsFullPage);
                final int _tmpPlatformId;
                _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
                _item.setPlatformId(_tmpPlatformId);
                final String _tmpOriginalTemplateName;
                if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
                    _tmpOriginalTemplateName = null;
                } else {
                    _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
                }
                _item.setOriginalTemplateName(_tmpOriginalTemplateName);
                final String _tmpTemplateName;
                if (_cursor.isNull(_cursorIndexOfTemplateName)) {
                    _tmpTemplateName = null;
                } else {
                    _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
                }
                _item.setTemplateName(_tmpTemplateName);
                final String _tmpSectionColour;
                if (_cursor.isNull(_cursorIndexOfSectionColour)) {
                    _tmpSectionColour = null;
                } else {
                    _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
                }
                _item.setSectionColour(_tmpSectionColour);
                final int _tmpOrderBy;
                _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
                _item.setOrderBy(_tmpOrderBy);
                final String _tmpIsSectionPage;
                if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
                    _tmpIsSectionPage = null;
                } else {
                    _tmpIsSectionPage = _cursor.getString(_cursorIndexOfIsSectionPage);
                }
                // The section marker text is converted back to its enum.
                _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
                final String _tmpMPuzzles;
                if (_cursor.isNull(_cursorIndexOfMPuzzles)) {
                    _tmpMPuzzles = null;
                } else {
                    _tmpMPuzzles = _cursor.getString(_cursorIndexOfMPuzzles);
                }
                _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmpMPuzzles));
                final String _tmpMHyperlinks;
                if (_cursor.isNull(_cursorIndexOfMHyperlinks)) {
                    _tmpMHyperlinks = null;
                } else {
                    _tmpMHyperlinks = _cursor.getString(_cursorIndexOfMHyperlinks);
                }
                _item.setHyperlinks(Converters.fromStringToList(_tmpMHyperlinks));
                final String _tmpAppendToUrl;
                if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
                    _tmpAppendToUrl = null;
                } else {
                    _tmpAppendToUrl = _cursor.getString(_cursorIndexOfAppendToUrl);
                }
                _item.setAppendToUrl(_tmpAppendToUrl);
                final boolean _tmpExternal;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfExternal);
                _tmpExternal = _tmp_1 != 0;
                _item.setExternal(_tmpExternal);
                final boolean _tmpInteractive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInteractive);
                _tmpInteractive = _tmp_2 != 0;
                _item.setInteractive(_tmpInteractive);
                final boolean _tmpDisableDoubleTap;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDisableDoubleTap);
                _tmpDisableDoubleTap = _tmp_3 != 0;
                _item.setDisableDoubleTap(_tmpDisableDoubleTap);
                final boolean _tmpDisableLoadInAdvance;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
                _tmpDisableLoadInAdvance = _tmp_4 != 0;
                _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
                final boolean _tmpPullout;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPullout);
                _tmpPullout = _tmp_5 != 0;
                _item.setPullout(_tmpPullout);
                final boolean _tmpIsPage0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsPage0);
                _tmpIsPage0 = _tmp_6 != 0;
                _item.setPage0(_tmpIsPage0);
                final String _tmpAdvertType;
                if (_cursor.isNull(_cursorIndexOfAdvertType)) {
                    _tmpAdvertType = null;
                } else {
                    _tmpAdvertType = _cursor.getString(_cursorIndexOfAdvertType);
                }
                _item.setAdvertType(_tmpAdvertType);
                final String _tmpHighResImageUrl;
                if (_cursor.isNull(_cursorIndexOfHighResImageUrl)) {
                    _tmpHighResImageUrl = null;
                } else {
                    _tmpHighResImageUrl = _cursor.getString(_cursorIndexOfHighResImageUrl);
                }
                _item.setHighResImageUrl(_tmpHighResImageUrl);
                final int _tmpPagesInImage;
                _tmpPagesInImage = _cursor.getInt(_cursorIndexOfPagesInImage);
                _item.setPagesInImage(_tmpPagesInImage);
                final String _tmpCustomUniqueId;
                if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
                    _tmpCustomUniqueId = null;
                } else {
                    _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
                }
                _item.setCustomUniqueId(_tmpCustomUniqueId);
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(_tmpAuthor);
                final String _tmpCustomArticleId;
                if (_cursor.isNull(_cursorIndexOfCustomArticleId)) {
                    _tmpCustomArticleId = null;
                } else {
                    _tmpCustomArticleId = _cursor.getString(_cursorIndexOfCustomArticleId);
                }
                _item.setCustomArticleId(_tmpCustomArticleId);
                final boolean _tmpLoadedSafely;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfLoadedSafely);
                _tmpLoadedSafely = _tmp_7 != 0;
                _item.setLoadedSafely(_tmpLoadedSafely);
                final String _tmpMediaObjects;
                if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
                    _tmpMediaObjects = null;
                } else {
                    _tmpMediaObjects = _cursor.getString(_cursorIndexOfMediaObjects);
                }
                _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmpMediaObjects));
                final String _tmpMediaObjectsFileName;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
                    _tmpMediaObjectsFileName = null;
                } else {
                    _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
                }
                _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
                final String _tmpMediaObjectsUrl;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
                    _tmpMediaObjectsUrl = null;
                } else {
                    _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
                }
                _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
                final String _tmpPageFileName;
                if (_cursor.isNull(_cursorIndexOfPageFileName)) {
                    _tmpPageFileName = null;
                } else {
                    _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
                }
                _item.setPageFileName(_tmpPageFileName);
                final boolean _tmpPreview;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfPreview);
                _tmpPreview = _tmp_8 != 0;
                _item.setPreview(_tmpPreview);
                final boolean _tmpSuggestDoublePageMode;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
                _tmpSuggestDoublePageMode = _tmp_9 != 0;
                _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
                final String _tmpThumbnailFileName;
                if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
                    _tmpThumbnailFileName = null;
                } else {
                    _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
                }
                _item.setThumbnailFileName(_tmpThumbnailFileName);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbsPageId;
                if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
                    _tmpThumbsPageId = null;
                } else {
                    _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
                }
                _item.setThumbsPageId(_tmpThumbsPageId);
                final String _tmpViewId;
                if (_cursor.isNull(_cursorIndexOfViewId)) {
                    _tmpViewId = null;
                } else {
                    _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
                }
                _item.setViewId(_tmpViewId);
                final String _tmpEditionGuid;
                if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
                    _tmpEditionGuid = null;
                } else {
                    _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
                }
                _item.setEditionGuid(_tmpEditionGuid);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final int _tmpPageCount;
                _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _item.setPageCount(_tmpPageCount);
                final int _tmpPageNum;
                // pageNum, the sort key of this query, is restored as an int.
                _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
                _item.setPageNum(_tmpPageNum);
                final int _tmpParentPage;
                _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
                _item.setParentPage(_tmpParentPage);
                final String _tmpPubGuid;
                if (_cursor.isNull(_cursorIndexOfPubGuid)) {
                    _tmpPubGuid = null;
                } else {
                    _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
                }
                // The pub guid is restored from the `uniqueId` column.
                _item.setPubGuid(_tmpPubGuid);
                final String _tmpIosPid;
                if (_cursor.isNull(_cursorIndexOfIosPid)) {
                    _tmpIosPid = null;
                } else {
                    _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
                }
                _item.setIosPid(_tmpIosPid);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.setDisplayName(_tmpDisplayName);
                final String _tmpContentDir;
                if (_cursor.isNull(_cursorIndexOfContentDir)) {
                    _tmpContentDir = null;
                } else {
                    _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
                }
                _item.setContentDir(_tmpContentDir);
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                _item.setContentType(_tmpContentType);
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                _item.setFileName(_tmpFileName);
                final boolean _tmpIsBookmarked;
                final int _tmp_10;
                // Always true for rows returned here.
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsBookmarked);
                _tmpIsBookmarked = _tmp_10 != 0;
                _item.setIsBookmarked(_tmpIsBookmarked);
                final boolean _tmpIsDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_11 != 0;
                _item.setIsDownloaded(_tmpIsDownloaded);
                final String _tmpPageType;
                if (_cursor.isNull(_cursorIndexOfPageType)) {
                    _tmpPageType = null;
                } else {
                    _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
                }
                _item.setPageType(_tmpPageType);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.setUrl(_tmpUrl);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                _item.setKey(_tmpKey);
                final boolean _tmpIsFromZip;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfIsFromZip);
                _tmpIsFromZip = _tmp_12 != 0;
                _item.setIsFromZip(_tmpIsFromZip);
                final boolean _tmpIsEncrypted;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfIsEncrypted);
                _tmpIsEncrypted = _tmp_13 != 0;
                _item.setIsEncrypted(_tmpIsEncrypted);
                final long _tmpLastModified;
                // lastModified is read as a long.
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.setLastModified(_tmpLastModified);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup order matches the other readers: close the cursor, then return the statement
            // to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    // For each listed edition, returns one row with its edition guid, level and original template
    // name, taken from a page that is not an article, an advert or a raw jpeg or pdf page.
    // Editions with no such page produce no row.
    @Override
    public List<PageTypeInfo> getPageTypeInfoForEditions(final List<String> editionGuids) {
        // Only the three selected columns are read back, by positions 0, 1 and 2, so the order of
        // this select list must match the reads below.
        final StringBuilder _sb = ToStringHelper.newStringBuilder("SELECT `editionGuid`, `level`, `originalTemplateName` FROM TemplatePage WHERE `editionGuid` IN (");
        // The placeholder count follows the list size, and a null list still gets one placeholder.
        // For ["A", "B"] the clause becomes IN (?,?); for null it is IN (?) bound to NULL, which
        // matches no row.
        final int _inputSize = editionGuids == null ? 1 : editionGuids.size();
        // An empty list appends no placeholders and gives IN (), which SQLite accepts as a test
        // that is never true, so no rows come back.
        StringUtil.appendPlaceholders(_sb, _inputSize);
        // Excludes article-level rows and five template names. Rows whose `level` or
        // `originalTemplateName` is NULL also drop out, because a != comparison with NULL is never
        // true. GROUP BY `editionGuid` yields at most one row per edition; the two other columns
        // are not aggregated, so SQLite takes them from one arbitrary row of each group.
        _sb.append(") AND `level` != 'article' AND `originalTemplateName` != 'advert_html'AND `originalTemplateName` != 'advert'AND `originalTemplateName` != 'jpeg'AND `originalTemplateName` != 'pdf' AND `originalTemplateName` != 'advert_pdf' GROUP BY `editionGuid`");
        final String _sql = _sb.toString();
        // The pooled statement is sized with the same count used for the placeholders, so binding
        // positions 1 to N line up with them.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        // The null-list case binds its single placeholder to NULL.
        if (editionGuids == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Binds the guids at consecutive positions starting from 1, in list order; null
            // entries are bound as NULL and match nothing.
            for (String _item : editionGuids) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                // Advancing after each bind keeps position n paired with the n-th guid; two guids
                // use positions 1 and 2.
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // One result per qualifying edition, so for two editions the list has at most two
            // entries.
            final List<PageTypeInfo> _result = new ArrayList<PageTypeInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PageTypeInfo _item_1;
                // PageTypeInfo is filled through its fields, not setters, by position.
                _item_1 = new PageTypeInfo();
                // Position 0 is `editionGuid`, first in the select list.
                if (_cursor.isNull(0)) {
                    _item_1.editionGuid = null;
                } else {
                    _item_1.editionGuid = _cursor.getString(0);
                }
                // Position 1 is `level`; because of the WHERE clause it is never NULL in practice,
                // but the check is kept.
                if (_cursor.isNull(1)) {
                    _item_1.level = null;
                } else {
                    _item_1.level = _cursor.getString(1);
                }
                // Position 2 is `originalTemplateName`, the same column the exclusions test.
                if (_cursor.isNull(2)) {
                    _item_1.originalTemplateName = null;
                } else {
                    _item_1.originalTemplateName = _cursor.getString(2);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released whatever happens during
            // mapping.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the lowest-numbered page of an edition whose original template name is none of the
    // five excluded names, or null when no page qualifies.
    @Override
    public TemplatePage getFirstNonAdvertPage(final String editionGuid) {
        // Same five-name exclusion as getPageTypeInfoForEditions but without the level test, so
        // article-level pages can qualify. Pages whose originalTemplateName is NULL never qualify.
        // LIMIT 1 after ORDER BY pageNum picks the page with the smallest pageNum.
        final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid` == ? AND `originalTemplateName` != 'advert_html'AND `originalTemplateName` != 'advert'AND `originalTemplateName` != 'jpeg'AND `originalTemplateName` != 'pdf' AND `originalTemplateName` != 'advert_pdf' ORDER BY pageNum LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null edition guid binds NULL and matches nothing, giving null.
        if (editionGuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, editionGuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Strict column lookup; all 57 names must be present in the SELECT * result.
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
            final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
            final int _cursorIndexOfMAdverts = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
            final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
            final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
            final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
            final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
            final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
            final int _cursorIndexOfMPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
            final int _cursorIndexOfMHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
            final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
            final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
            final int _cursorIndexOfInteractive = CursorUtil.getColumnIndexOrThrow(_cursor, "interactive");
            final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndexOrThrow(_cursor, "disableDoubleTap");
            final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "disableLoadInAdvance");
            final int _cursorIndexOfPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
            final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndexOrThrow(_cursor, "isPage0");
            final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndexOrThrow(_cursor, "advertType");
            final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "highResImageUrl");
            final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesInImage");
            final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "customArticleId");
            final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
            final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
            final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
            final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
            final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
            final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
            final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
            final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
            final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
            final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
            final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
            final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            final TemplatePage _result;
            // LIMIT 1 allows at most one row, so a single moveToFirst is enough; an empty result
            // takes the else branch.
            if (_cursor.moveToFirst()) {
                // The page object is created only when a row exists.
                _result = new TemplatePage();
                final String _tmpLevel;
                if (_cursor.isNull(_cursorIndexOfLevel)) {
                    _tmpLevel = null;
                } else {
                    _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                }
                _result.setLevel(_tmpLevel);
                final String _tmpSection;
                if (_cursor.isNull(_cursorIndexOfSection)) {
                    _tmpSection = null;
                } else {
                    _tmpSection = _cursor.getString(_cursorIndexOfSection);
                }
                _result.setSection(_tmpSection);
                final String _tmpArticles;
                if (_cursor.isNull(_cursorIndexOfArticles)) {
                    _tmpArticles = null;
                } else {
                    _tmpArticles = _cursor.getString(_cursorIndexOfArticles);
                }
                // The article list is decoded with the shared converter.
                _result.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmpArticles));
                final String _tmpMAdverts;
                if (_cursor.isNull(_cursorIndexOfMAdverts)) {
                    _tmpMAdverts = null;
                } else {
                    _tmpMAdverts = _cursor.getString(_cursorIndexOfMAdverts);
                }
                _result.setAdverts(Converters.fromStringToTemplateAdvertList(_tmpMAdverts));
                final boolean _tmpIsFullPage;
                final int _tmp;
                // Flags are restored with the nonzero test.
                _tmp = _cursor.getInt(_cursorIndexOfIsFullPage);
                _tmpIsFullPage = _tmp != 0;
                _result.setFullPage(_tmpIsFullPage);
                final int _tmpPlatformId;
                _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
                _result.setPlatformId(_tmpPlatformId);
                final String _tmpOriginalTemplateName;
                if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
                    _tmpOriginalTemplateName = null;
                } else {
                    _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
                }
                _result.setOriginalTemplateName(_tmpOriginalTemplateName);
                final String _tmpTemplateName;
                if (_cursor.isNull(_cursorIndexOfTemplateName)) {
                    _tmpTemplateName = null;
                } else {
                    _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
                }
                _result.setTemplateName(_tmpTemplateName);
                final String _tmpSectionColour;
                if (_cursor.isNull(_cursorIndexOfSectionColour)) {
                    _tmpSectionColour = null;
                } else {
                    _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
                }
                _result.setSectionColour(_tmpSectionColour);
                final int _tmpOrderBy;
                _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
                _result.setOrderBy(_tmpOrderBy);
                final String _tmpIsSectionPage;
                if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
                    _tmpIsSectionPage = null;
                } else {
                    _tmpIsSectionPage = _cursor.getString(_cursorIndexOfIsSectionPage);
                }
                // The section enum is restored from its text.
                _result.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
                final String _tmpMPuzzles;
                if (_cursor.isNull(_cursorIndexOfMPuzzles)) {
                    _tmpMPuzzles = null;
                } else {
                    _tmpMPuzzles = _cursor.getString(_cursorIndexOfMPuzzles);
                }
                _result.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmpMPuzzles));
                final String _tmpMHyperlinks;
                if (_cursor.isNull(_cursorIndexOfMHyperlinks)) {
                    _tmpMHyperlinks = null;
                } else {
                    _tmpMHyperlinks = _cursor.getString(_cursorIndexOfMHyperlinks);
                }
                _result.setHyperlinks(Converters.fromStringToList(_tmpMHyperlinks));
                final String _tmpAppendToUrl;
                if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
                    _tmpAppendToUrl = null;
                } else {
                    _tmpAppendToUrl = _cursor.getString(_cursorIndexOfAppendToUrl);
                }
                _result.setAppendToUrl(_tmpAppendToUrl);
                final boolean _tmpExternal;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfExternal);
                _tmpExternal = _tmp_1 != 0;
                _result.setExternal(_tmpExternal);
                final boolean _tmpInteractive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInteractive);
                _tmpInteractive = _tmp_2 != 0;
                _result.setInteractive(_tmpInteractive);
                final boolean _tmpDisableDoubleTap;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDisableDoubleTap);
                _tmpDisableDoubleTap = _tmp_3 != 0;
                _result.setDisableDoubleTap(_tmpDisableDoubleTap);
                final boolean _tmpDisableLoadInAdvance;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
                _tmpDisableLoadInAdvance = _tmp_4 != 0;
                _result.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
                final boolean _tmpPullout;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPullout);
                _tmpPullout = _tmp_5 != 0;
                _result.setPullout(_tmpPullout);
                final boolean _tmpIsPage0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsPage0);
                _tmpIsPage0 = _tmp_6 != 0;
                _result.setPage0(_tmpIsPage0);
                final String _tmpAdvertType;
                if (_cursor.isNull(_cursorIndexOfAdvertType)) {
                    _tmpAdvertType = null;
                } else {
                    _tmpAdvertType = _cursor.getString(_cursorIndexOfAdvertType);
                }
                _result.setAdvertType(_tmpAdvertType);
                final String _tmpHighResImageUrl;
                if (_cursor.isNull(_cursorIndexOfHighResImageUrl)) {
                    _tmpHighResImageUrl = null;
                } else {
                    _tmpHighResImageUrl = _cursor.getString(_cursorIndexOfHighResImageUrl);
                }
                _result.setHighResImageUrl(_tmpHighResImageUrl);
                final int _tmpPagesInImage;
                _tmpPagesInImage = _cursor.getInt(_cursorIndexOfPagesInImage);
                _result.setPagesInImage(_tmpPagesInImage);
                final String _tmpCustomUniqueId;
                if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
                    _tmpCustomUniqueId = null;
                } else {
                    _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
                }
                _result.setCustomUniqueId(_tmpCustomUniqueId);
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                _result.setAuthor(_tmpAuthor);
                final String _tmpCustomArticleId;
                if (_cursor.isNull(_cursorIndexOfCustomArticleId)) {
                    _tmpCustomArticleId = null;
                } else {
                    _tmpCustomArticleId = _cursor.getString(_cursorIndexOfCustomArticleId);
                }
                _result.setCustomArticleId(_tmpCustomArticleId);
                final boolean _tmpLoadedSafely;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfLoadedSafely);
                _tmpLoadedSafely = _tmp_7 != 0;
                _result.setLoadedSafely(_tmpLoadedSafely);
                final String _tmpMediaObjects;
                if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
                    _tmpMediaObjects = null;
                } else {
                    _tmpMediaObjects = _cursor.getString(_cursorIndexOfMediaObjects);
                }
                _result.setMediaObjects(Converters.fromStringToMediaObjectList(_tmpMediaObjects));
                final String _tmpMediaObjectsFileName;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
                    _tmpMediaObjectsFileName = null;
                } else {
                    _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
                }
                _result.setMediaObjectsFileName(_tmpMediaObjectsFileName);
                final String _tmpMediaObjectsUrl;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
                    _tmpMediaObjectsUrl = null;
                } else {
                    _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
                }
                _result.setMediaObjectsUrl(_tmpMediaObjectsUrl);
                final String _tmpPageFileName;
                if (_cursor.isNull(_cursorIndexOfPageFileName)) {
                    _tmpPageFileName = null;
                } else {
                    _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
                }
                _result.setPageFileName(_tmpPageFileName);
                final boolean _tmpPreview;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfPreview);
                _tmpPreview = _tmp_8 != 0;
                _result.setPreview(_tmpPreview);
                final boolean _tmpSuggestDoublePageMode;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
                _tmpSuggestDoublePageMode = _tmp_9 != 0;
                _result.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
                final String _tmpThumbnailFileName;
                if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
                    _tmpThumbnailFileName = null;
                } else {
                    _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
                }
                _result.setThumbnailFileName(_tmpThumbnailFileName);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _result.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbsPageId;
                if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
                    _tmpThumbsPageId = null;
                } else {
                    _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
                }
                _result.setThumbsPageId(_tmpThumbsPageId);
                final String _tmpViewId;
                if (_cursor.isNull(_cursorIndexOfViewId)) {
                    _tmpViewId = null;
                } else {
                    _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
                }
                _result.setViewId(_tmpViewId);
                final String _tmpEditionGuid;
                if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
                    _tmpEditionGuid = null;
                } else {
                    _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
                }
                _result.setEditionGuid(_tmpEditionGuid);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final int _tmpPageCount;
                _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _result.setPageCount(_tmpPageCount);
                final int _tmpPageNum;
                _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
                // pageNum of the chosen page, the smallest among qualifying pages.
                _result.setPageNum(_tmpPageNum);
                final int _tmpParentPage;
                _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
                _result.setParentPage(_tmpParentPage);
                final String _tmpPubGuid;
                if (_cursor.isNull(_cursorIndexOfPubGuid)) {
                    _tmpPubGuid = null;
                } else {
                    // The `uniqueId` value restored as the pub guid.
                    _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
                }
                _result.setPubGuid(_tmpPubGuid);
                final String _tmpIosPid;
                if (_cursor.isNull(_cursorIndexOfIosPid)) {
                    _tmpIosPid = null;
                } else {
                    _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
                }
                _result.setIosPid(_tmpIosPid);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _result.setDisplayName(_tmpDisplayName);
                final String _tmpContentDir;
                if (_cursor.isNull(_cursorIndexOfContentDir)) {
                    _tmpContentDir = null;
                } else {
                    _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
                }
                _result.setContentDir(_tmpContentDir);
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                _result.setContentType(_tmpContentType);
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                _result.setFileName(_tmpFileName);
                final boolean _tmpIsBookmarked;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsBookmarked);
                _tmpIsBookmarked = _tmp_10 != 0;
                _result.setIsBookmarked(_tmpIsBookmarked);
                final boolean _tmpIsDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_11 != 0;
                _result.setIsDownloaded(_tmpIsDownloaded);
                final String _tmpPageType;
                if (_cursor.isNull(_cursorIndexOfPageType)) {
                    _tmpPageType = null;
                } else {
                    _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
                }
                _result.setPageType(_tmpPageType);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _result.setUrl(_tmpUrl);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                _result.setKey(_tmpKey);
                final boolean _tmpIsFromZip;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfIsFromZip);
                _tmpIsFromZip = _tmp_12 != 0;
                _result.setIsFromZip(_tmpIsFromZip);
                final boolean _tmpIsEncrypted;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfIsEncrypted);
                _tmpIsEncrypted = _tmp_13 != 0;
                _result.setIsEncrypted(_tmpIsEncrypted);
                final long _tmpLastModified;
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                // lastModified is the last field set.
                _result.setLastModified(_tmpLastModified);
            } else {
                // No qualifying page gives null, not an empty TemplatePage.
                _result = null;
            }
            return _result;
        } finally {
            // Cleanup runs for both the found and the not-found paths.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every page of one edition, ascending by pageNum, including adverts and bookmarked or
    // unbookmarked pages alike.
    @Override
    public List<TemplatePage> getTemplatePagesByEditionGuid(final String editionGuid) {
        // Pages sharing a pageNum come back in an order SQLite does not guarantee.
        final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? ORDER BY pageNum";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null edition guid binds NULL and yields an empty list.
        if (editionGuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, editionGuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Strict lookup of all 57 column positions before reading any row.
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
            final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
            final int _cursorIndexOfMAdverts = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
            final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
            final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
            final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
            final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
            final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
            final int _cursorIndexOfMPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
            final int _cursorIndexOfMHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
            final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
            final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
            final int _cursorIndexOfInteractive = CursorUtil.getColumnIndexOrThrow(_cursor, "interactive");
            final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndexOrThrow(_cursor, "disableDoubleTap");
            final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "disableLoadInAdvance");
            final int _cursorIndexOfPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
            final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndexOrThrow(_cursor, "isPage0");
            final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndexOrThrow(_cursor, "advertType");
            final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "highResImageUrl");
            final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesInImage");
            final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "customArticleId");
            final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
            final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
            final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
            final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
            final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
            final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
            final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
            final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
            final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
            final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
            // `uniqueId` is looked up under the pub guid index.
            final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
            final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            // Capacity is the number of pages in the edition; an unknown edition gives an empty
            // list.
            final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TemplatePage _item;
                // A new TemplatePage for each row.
                _item = new TemplatePage();
                final String _tmpLevel;
                if (_cursor.isNull(_cursorIndexOfLevel)) {
                    _tmpLevel = null;
                } else {
                    _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                }
                _item.setLevel(_tmpLevel);
                final String _tmpSection;
                if (_cursor.isNull(_cursorIndexOfSection)) {
                    _tmpSection = null;
                } else {
                    _tmpSection = _cursor.getString(_cursorIndexOfSection);
                }
                _item.setSection(_tmpSection);
                final String _tmpArticles;
                if (_cursor.isNull(_cursorIndexOfArticles)) {
                    _tmpArticles = null;
                } else {
                    _tmpArticles = _cursor.getString(_cursorIndexOfArticles);
                }
                // Articles decoded with the shared converter.
                _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmpArticles));
                final String _tmpMAdverts;
                if (_cursor.isNull(_cursorIndexOfMAdverts)) {
                    _tmpMAdverts = null;
                } else {
                    _tmpMAdverts = _cursor.getString(_cursorIndexOfMAdverts);
                }
                _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmpMAdverts));
                final boolean _tmpIsFullPage;
                final int _tmp;
                // isFullPage decoded with the nonzero test.
                _tmp = _cursor.getInt(_cursorIndexOfIsFullPage);
                _tmpIsFullPage = _tmp != 0;
                _item.setFullPage(_tmpIsFullPage);
                final int _tmpPlatformId;
                _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
                _item.setPlatformId(_tmpPlatformId);
                final String _tmpOriginalTemplateName;
                if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
                    _tmpOriginalTemplateName = null;
                } else {
                    _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
                }
                _item.setOriginalTemplateName(_tmpOriginalTemplateName);
                final String _tmpTemplateName;
                if (_cursor.isNull(_cursorIndexOfTemplateName)) {
                    _tmpTemplateName = null;
                } else {
                    _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
                }
                _item.setTemplateName(_tmpTemplateName);
                final String _tmpSectionColour;
                if (_cursor.isNull(_cursorIndexOfSectionColour)) {
                    _tmpSectionColour = null;
                } else {
                    _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
                }
                _item.setSectionColour(_tmpSectionColour);
                final int _tmpOrderBy;
                _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
                _item.setOrderBy(_tmpOrderBy);
                final String _tmpIsSectionPage;
                if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
                    _tmpIsSectionPage = null;
                } else {
                    _tmpIsSectionPage = _cursor.getString(_cursorIndexOfIsSectionPage);
                }
                // Section enum restored from its text.
                _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
                final String _tmpMPuzzles;
                if (_cursor.isNull(_cursorIndexOfMPuzzles)) {
                    _tmpMPuzzles = null;
                } else {
                    _tmpMPuzzles = _cursor.getString(_cursorIndexOfMPuzzles);
                }
                _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmpMPuzzles));
                final String _tmpMHyperlinks;
                if (_cursor.isNull(_cursorIndexOfMHyperlinks)) {
                    _tmpMHyperlinks = null;
                } else {
                    _tmpMHyperlinks = _cursor.getString(_cursorIndexOfMHyperlinks);
                }
                _item.setHyperlinks(Converters.fromStringToList(_tmpMHyperlinks));
                final String _tmpAppendToUrl;
                if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
                    _tmpAppendToUrl = null;
                } else {
                    _tmpAppendToUrl = _cursor.getString(_cursorIndexOfAppendToUrl);
                }
                _item.setAppendToUrl(_tmpAppendToUrl);
                final boolean _tmpExternal;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfExternal);
                _tmpExternal = _tmp_1 != 0;
                _item.setExternal(_tmpExternal);
                final boolean _tmpInteractive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInteractive);
                _tmpInteractive = _tmp_2 != 0;
                _item.setInteractive(_tmpInteractive);
                final boolean _tmpDisableDoubleTap;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDisableDoubleTap);
                _tmpDisableDoubleTap = _tmp_3 != 0;
                _item.setDisableDoubleTap(_tmpDisableDoubleTap);
                final boolean _tmpDisableLoadInAdvance;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
                _tmpDisableLoadInAdvance = _tmp_4 != 0;
                _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
                final boolean _tmpPullout;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPullout);
                _tmpPullout = _tmp_5 != 0;
                _item.setPullout(_tmpPullout);
                final boolean _tmpIsPage0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsPage0);
                _tmpIsPage0 = _tmp_6 != 0;
                _item.setPage0(_tmpIsPage0);
                final String _tmpAdvertType;
                if (_cursor.isNull(_cursorIndexOfAdvertType)) {
                    _tmpAdvertType = null;
                } else {
                    _tmpAdvertType = _cursor.getString(_cursorIndexOfAdvertType);
                }
                _item.setAdvertType(_tmpAdvertType);
                final String _tmpHighResImageUrl;
                if (_cursor.isNull(_cursorIndexOfHighResImageUrl)) {
                    _tmpHighResImageUrl = null;
                } else {
                    _tmpHighResImageUrl = _cursor.getString(_cursorIndexOfHighResImageUrl);
                }
                _item.setHighResImageUrl(_tmpHighResImageUrl);
                final int _tmpPagesInImage;
                _tmpPagesInImage = _cursor.getInt(_cursorIndexOfPagesInImage);
                _item.setPagesInImage(_tmpPagesInImage);
                final String _tmpCustomUniqueId;
                if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
                    _tmpCustomUniqueId = null;
                } else {
                    _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
                }
                _item.setCustomUniqueId(_tmpCustomUniqueId);
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(_tmpAuthor);
                final String _tmpCustomArticleId;
                if (_cursor.isNull(_cursorIndexOfCustomArticleId)) {
                    _tmpCustomArticleId = null;
                } else {
                    _tmpCustomArticleId = _cursor.getString(_cursorIndexOfCustomArticleId);
                }
                _item.setCustomArticleId(_tmpCustomArticleId);
                final boolean _tmpLoadedSafely;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfLoadedSafely);
                _tmpLoadedSafely = _tmp_7 != 0;
                _item.setLoadedSafely(_tmpLoadedSafely);
                final String _tmpMediaObjects;
                if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
                    _tmpMediaObjects = null;
                } else {
                    _tmpMediaObjects = _cursor.getString(_cursorIndexOfMediaObjects);
                }
                // Media objects rebuilt from `mediaObjects`.
                _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmpMediaObjects));
                final String _tmpMediaObjectsFileName;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
                    _tmpMediaObjectsFileName = null;
                } else {
                    _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
                }
                _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
                final String _tmpMediaObjectsUrl;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
                    _tmpMediaObjectsUrl = null;
                } else {
                    _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
                }
                _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
                final String _tmpPageFileName;
                if (_cursor.isNull(_cursorIndexOfPageFileName)) {
                    _tmpPageFileName = null;
                } else {
                    _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
                }
                _item.setPageFileName(_tmpPageFileName);
                final boolean _tmpPreview;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfPreview);
                _tmpPreview = _tmp_8 != 0;
                _item.setPreview(_tmpPreview);
                final boolean _tmpSuggestDoublePageMode;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
                _tmpSuggestDoublePageMode = _tmp_9 != 0;
                _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
                final String _tmpThumbnailFileName;
                if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
                    _tmpThumbnailFileName = null;
                } else {
                    _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
                }
                _item.setThumbnailFileName(_tmpThumbnailFileName);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbsPageId;
                if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
                    _tmpThumbsPageId = null;
                } else {
                    _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
                }
                _item.setThumbsPageId(_tmpThumbsPageId);
                final String _tmpViewId;
                if (_cursor.isNull(_cursorIndexOfViewId)) {
                    _tmpViewId = null;
                } else {
                    _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
                }
                _item.setViewId(_tmpViewId);
                final String _tmpEditionGuid;
                if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
                    _tmpEditionGuid = null;
                } else {
                    _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
                }
                _item.setEditionGuid(_tmpEditionGuid);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final int _tmpPageCount;
                _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _item.setPageCount(_tmpPageCount);
                final int _tmpPageNum;
                // pageNum, the column this list is ordered by.
                _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
                _item.setPageNum(_tmpPageNum);
                final int _tmpParentPage;
                _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
                _item.setParentPage(_tmpParentPage);
                final String _tmpPubGuid;
                if (_cursor.isNull(_cursorIndexOfPubGuid)) {
                    _tmpPubGuid = null;
                } else {
                    // Pub guid restored from `uniqueId`.
                    _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
                }
                _item.setPubGuid(_tmpPubGuid);
                final String _tmpIosPid;
                if (_cursor.isNull(_cursorIndexOfIosPid)) {
                    _tmpIosPid = null;
                } else {
                    _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
                }
                _item.setIosPid(_tmpIosPid);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.setDisplayName(_tmpDisplayName);
                final String _tmpContentDir;
                if (_cursor.isNull(_cursorIndexOfContentDir)) {
                    _tmpContentDir = null;
                } else {
                    _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
                }
                _item.setContentDir(_tmpContentDir);
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                _item.setContentType(_tmpContentType);
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                _item.setFileName(_tmpFileName);
                final boolean _tmpIsBookmarked;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsBookmarked);
                _tmpIsBookmarked = _tmp_10 != 0;
                _item.setIsBookmarked(_tmpIsBookmarked);
                final boolean _tmpIsDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_11 != 0;
                _item.setIsDownloaded(_tmpIsDownloaded);
                final String _tmpPageType;
                if (_cursor.isNull(_cursorIndexOfPageType)) {
                    _tmpPageType = null;
                } else {
                    _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
                }
                _item.setPageType(_tmpPageType);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.setUrl(_tmpUrl);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                _item.setKey(_tmpKey);
                final boolean _tmpIsFromZip;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfIsFromZip);
                _tmpIsFromZip = _tmp_12 != 0;
                _item.setIsFromZip(_tmpIsFromZip);
                final boolean _tmpIsEncrypted;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfIsEncrypted);
                _tmpIsEncrypted = _tmp_13 != 0;
                _item.setIsEncrypted(_tmpIsEncrypted);
                final long _tmpLastModified;
                // lastModified is read as a long, preserving values beyond int range.
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.setLastModified(_tmpLastModified);
                // Added in ascending pageNum order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released in the finally block.
            _cursor.close();
            _statement.release();
        }
    }

    // Columns missing from the cursor (index -1) are skipped, leaving the page's defaults.
    private TemplatePage convertCursorToTemplatePage(@NonNull final Cursor _cursor) {
        // getColumnIndex returns -1 for an absent column instead of throwing, so raw queries may
        // select only some columns.
        final int _cursorIndexOfLevel = CursorUtil.getColumnIndex(_cursor, "level");
        final int _cursorIndexOfSection = CursorUtil.getColumnIndex(_cursor, "section");
        final int _cursorIndexOfArticles = CursorUtil.getColumnIndex(_cursor, "articles");
        final int _cursorIndexOfMAdverts = CursorUtil.getColumnIndex(_cursor, "mAdverts");
        final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndex(_cursor, "isFullPage");
        final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndex(_cursor, "platformId");
        final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndex(_cursor, "originalTemplateName");
        final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndex(_cursor, "templateName");
        final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndex(_cursor, "sectionColour");
        final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndex(_cursor, "orderBy");
        final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndex(_cursor, "isSectionPage");
        final int _cursorIndexOfMPuzzles = CursorUtil.getColumnIndex(_cursor, "mPuzzles");
        final int _cursorIndexOfMHyperlinks = CursorUtil.getColumnIndex(_cursor, "mHyperlinks");
        final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndex(_cursor, "appendToUrl");
        final int _cursorIndexOfExternal = CursorUtil.getColumnIndex(_cursor, "external");
        final int _cursorIndexOfInteractive = CursorUtil.getColumnIndex(_cursor, "interactive");
        final int _cursorIndexOfDisableDoubleTap = CursorUtil.getColumnIndex(_cursor, "disableDoubleTap");
        final int _cursorIndexOfDisableLoadInAdvance = CursorUtil.getColumnIndex(_cursor, "disableLoadInAdvance");
        final int _cursorIndexOfPullout = CursorUtil.getColumnIndex(_cursor, "pullout");
        final int _cursorIndexOfIsPage0 = CursorUtil.getColumnIndex(_cursor, "isPage0");
        final int _cursorIndexOfAdvertType = CursorUtil.getColumnIndex(_cursor, "advertType");
        final int _cursorIndexOfHighResImageUrl = CursorUtil.getColumnIndex(_cursor, "highResImageUrl");
        final int _cursorIndexOfPagesInImage = CursorUtil.getColumnIndex(_cursor, "pagesInImage");
        final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndex(_cursor, "customUniqueId");
        final int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(_cursor, "author");
        final int _cursorIndexOfCustomArticleId = CursorUtil.getColumnIndex(_cursor, "customArticleId");
        final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndex(_cursor, "loadedSafely");
        final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndex(_cursor, "mediaObjects");
        final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndex(_cursor, "mediaObjectsFileName");
        final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndex(_cursor, "mediaObjectsUrl");
        final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndex(_cursor, "pageFileName");
        final int _cursorIndexOfPreview = CursorUtil.getColumnIndex(_cursor, "preview");
        final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndex(_cursor, "suggestDoublePageMode");
        final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndex(_cursor, "thumbnailFileName");
        final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(_cursor, "thumbnailUrl");
        final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndex(_cursor, "thumbsPageId");
        final int _cursorIndexOfViewId = CursorUtil.getColumnIndex(_cursor, "viewId");
        final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndex(_cursor, "editionGuid");
        final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
        final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(_cursor, "pageCount");
        final int _cursorIndexOfPageNum = CursorUtil.getColumnIndex(_cursor, "pageNum");
        final int _cursorIndexOfParentPage = CursorUtil.getColumnIndex(_cursor, "parentPage");
        // The pub guid index is looked up under the column name `uniqueId`, matching the adapters.
        final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndex(_cursor, "uniqueId");
        final int _cursorIndexOfIosPid = CursorUtil.getColumnIndex(_cursor, "iosPid");
        final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
        final int _cursorIndexOfContentDir = CursorUtil.getColumnIndex(_cursor, "contentDir");
        final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(_cursor, "contentType");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndex(_cursor, "fileName");
        final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndex(_cursor, "isBookmarked");
        final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndex(_cursor, "isDownloaded");
        final int _cursorIndexOfPageType = CursorUtil.getColumnIndex(_cursor, "pageType");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
        final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key");
        final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndex(_cursor, "isFromZip");
        final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndex(_cursor, "isEncrypted");
        final int _cursorIndexOfLastModified = CursorUtil.getColumnIndex(_cursor, "lastModified");
        // Created before any column is read, so a cursor with none of these columns still yields a
        // non-null TemplatePage holding only constructor defaults.
        final TemplatePage _item = new TemplatePage();
        if (_cursorIndexOfLevel != -1) {
            final String _tmpLevel;
            // A NULL value sets level to null; an absent column leaves level untouched.
            if (_cursor.isNull(_cursorIndexOfLevel)) {
                _tmpLevel = null;
            } else {
                _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
            }
            _item.setLevel(_tmpLevel);
        }
        if (_cursorIndexOfSection != -1) {
            final String _tmpSection;
            if (_cursor.isNull(_cursorIndexOfSection)) {
                _tmpSection = null;
            } else {
                _tmpSection = _cursor.getString(_cursorIndexOfSection);
            }
            _item.setSection(_tmpSection);
        }
        if (_cursorIndexOfArticles != -1) {
            final String _tmpArticles;
            if (_cursor.isNull(_cursorIndexOfArticles)) {
                _tmpArticles = null;
            } else {
                _tmpArticles = _cursor.getString(_cursorIndexOfArticles);
            }
            // Articles are decoded only when the column is present; a NULL value is passed to the
            // converter as null.
            _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmpArticles));
        }
        if (_cursorIndexOfMAdverts != -1) {
            final String _tmpMAdverts;
            if (_cursor.isNull(_cursorIndexOfMAdverts)) {
                _tmpMAdverts = null;
            } else {
                _tmpMAdverts = _cursor.getString(_cursorIndexOfMAdverts);
            }
            // Adverts are decoded from `mAdverts` when that column was selected.
            _item.setAdverts(Converters.fromStringToTemplateAdvertList(_tmpMAdverts));
        }
        if (_cursorIndexOfIsFullPage != -1) {
            final boolean _tmpIsFullPage;
            final int _tmp;
            // A present flag column is decoded with the nonzero test; an absent one leaves the
            // constructor's value.
            _tmp = _cursor.getInt(_cursorIndexOfIsFullPage);
            _tmpIsFullPage = _tmp != 0;
            _item.setFullPage(_tmpIsFullPage);
        }
        if (_cursorIndexOfPlatformId != -1) {
            final int _tmpPlatformId;
            _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
            // platformId is set only when selected, and is read without a NULL check.
            _item.setPlatformId(_tmpPlatformId);
        }
        if (_cursorIndexOfOriginalTemplateName != -1) {
            final String _tmpOriginalTemplateName;
            if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
                _tmpOriginalTemplateName = null;
            } else {
                _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
            }
            _item.setOriginalTemplateName(_tmpOriginalTemplateName);
        }
        if (_cursorIndexOfTemplateName != -1) {
            final String _tmpTemplateName;
            if (_cursor.isNull(_cursorIndexOfTemplateName)) {
                _tmpTemplateName = null;
            } else {
                _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
            }
            _item.setTemplateName(_tmpTemplateName);
        }
        if (_cursorIndexOfSectionColour != -1) {
            final String _tmpSectionColour;
            if (_cursor.isNull(_cursorIndexOfSectionColour)) {
                _tmpSectionColour = null;
            } else {
                _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
            }
            _item.setSectionColour(_tmpSectionColour);
        }
        if (_cursorIndexOfOrderBy != -1) {
            final int _tmpOrderBy;
            _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
            _item.setOrderBy(_tmpOrderBy);
        }
        if (_cursorIndexOfIsSectionPage != -1) {
            final String _tmpIsSectionPage;
            if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
                _tmpIsSectionPage = null;
            } else {
                _tmpIsSectionPage = _cursor.getString(_cursorIndexOfIsSectionPage);
            }
            // The section enum is restored only if `isSectionPage` is in the projection.
            _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmpIsSectionPage));
        }
        if (_cursorIndexOfMPuzzles != -1) {
            final String _tmpMPuzzles;
            if (_cursor.isNull(_cursorIndexOfMPuzzles)) {
                _tmpMPuzzles = null;
            } else {
                _tmpMPuzzles = _cursor.getString(_cursorIndexOfMPuzzles);
            }
            // Puzzle list decoded when present.
            _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_tmpMPuzzles));
        }
        if (_cursorIndexOfMHyperlinks != -1) {
            final String _tmpMHyperlinks;
            if (_cursor.isNull(_cursorIndexOfMHyperlinks)) {
                _tmpMHyperlinks = null;
            } else {
                _tmpMHyperlinks = _cursor.getString(_cursorIndexOfMHyperlinks);
            }
            // Hyperlinks decoded with the generic list converter when present.
            _item.setHyperlinks(Converters.fromStringToList(_tmpMHyperlinks));
        }
        if (_cursorIndexOfAppendToUrl != -1) {
            final String _tmpAppendToUrl;
            if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
                _tmpAppendToUrl = null;
            } else {
                _tmpAppendToUrl = _cursor.getString(_cursorIndexOfAppendToUrl);
            }
            _item.setAppendToUrl(_tmpAppendToUrl);
        }
        if (_cursorIndexOfExternal != -1) {
            final boolean _tmpExternal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfExternal);
            _tmpExternal = _tmp_1 != 0;
            _item.setExternal(_tmpExternal);
        }
        if (_cursorIndexOfInteractive != -1) {
            final boolean _tmpInteractive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfInteractive);
            _tmpInteractive = _tmp_2 != 0;
            _item.setInteractive(_tmpInteractive);
        }
        if (_cursorIndexOfDisableDoubleTap != -1) {
            final boolean _tmpDisableDoubleTap;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDisableDoubleTap);
            _tmpDisableDoubleTap = _tmp_3 != 0;
            _item.setDisableDoubleTap(_tmpDisableDoubleTap);
        }
        if (_cursorIndexOfDisableLoadInAdvance != -1) {
            final boolean _tmpDisableLoadInAdvance;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDisableLoadInAdvance);
            _tmpDisableLoadInAdvance = _tmp_4 != 0;
            _item.setDisableLoadInAdvance(_tmpDisableLoadInAdvance);
        }
        if (_cursorIndexOfPullout != -1) {
            final boolean _tmpPullout;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPullout);
            _tmpPullout = _tmp_5 != 0;
            _item.setPullout(_tmpPullout);
        }
        if (_cursorIndexOfIsPage0 != -1) {
            final boolean _tmpIsPage0;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsPage0);
            _tmpIsPage0 = _tmp_6 != 0;
            _item.setPage0(_tmpIsPage0);
        }
        if (_cursorIndexOfAdvertType != -1) {
            final String _tmpAdvertType;
            if (_cursor.isNull(_cursorIndexOfAdvertType)) {
                _tmpAdvertType = null;
            } else {
                _tmpAdvertType = _cursor.getString(_cursorIndexOfAdvertType);
            }
            _item.setAdvertType(_tmpAdvertType);
        }
        if (_cursorIndexOfHighResImageUrl != -1) {
            final String _tmpHighResImageUrl;
            if (_cursor.isNull(_cursorIndexOfHighResImageUrl)) {
                _tmpHighResImageUrl = null;
            } else {
                _tmpHighResImageUrl = _cursor.getString(_cursorIndexOfHighResImageUrl);
            }
            _item.setHighResImageUrl(_tmpHighResImageUrl);
        }
        if (_cursorIndexOfPagesInImage != -1) {
            final int _tmpPagesInImage;
            // pagesInImage read as an int when present.
            _tmpPagesInImage = _cursor.getInt(_cursorIndexOfPagesInImage);
            _item.setPagesInImage(_tmpPagesInImage);
        }
        if (_cursorIndexOfCustomUniqueId != -1) {
            final String _tmpCustomUniqueId;
            if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
                _tmpCustomUniqueId = null;
            } else {
                _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
            }
            _item.setCustomUniqueId(_tmpCustomUniqueId);
        }
        if (_cursorIndexOfAuthor != -1) {
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
                _tmpAuthor = null;
            } else {
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            _item.setAuthor(_tmpAuthor);
        }
        if (_cursorIndexOfCustomArticleId != -1) {
            final String _tmpCustomArticleId;
            if (_cursor.isNull(_cursorIndexOfCustomArticleId)) {
                _tmpCustomArticleId = null;
            } else {
                _tmpCustomArticleId = _cursor.getString(_cursorIndexOfCustomArticleId);
            }
            _item.setCustomArticleId(_tmpCustomArticleId);
        }
        if (_cursorIndexOfLoadedSafely != -1) {
            final boolean _tmpLoadedSafely;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfLoadedSafely);
            _tmpLoadedSafely = _tmp_7 != 0;
            _item.setLoadedSafely(_tmpLoadedSafely);
        }
        if (_cursorIndexOfMediaObjects != -1) {
            final String _tmpMediaObjects;
            if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
                _tmpMediaObjects = null;
            } else {
                _tmpMediaObjects = _cursor.getString(_cursorIndexOfMediaObjects);
            }
            // Media objects decoded when the column was selected.
            _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmpMediaObjects));
        }
        if (_cursorIndexOfMediaObjectsFileName != -1) {
            final String _tmpMediaObjectsFileName;
            if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
                _tmpMediaObjectsFileName = null;
            } else {
                _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
            }
            _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
        }
        if (_cursorIndexOfMediaObjectsUrl != -1) {
            final String _tmpMediaObjectsUrl;
            if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
                _tmpMediaObjectsUrl = null;
            } else {
                _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
            }
            _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
        }
        if (_cursorIndexOfPageFileName != -1) {
            final String _tmpPageFileName;
            if (_cursor.isNull(_cursorIndexOfPageFileName)) {
                _tmpPageFileName = null;
            } else {
                _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
            }
            _item.setPageFileName(_tmpPageFileName);
        }
        if (_cursorIndexOfPreview != -1) {
            final boolean _tmpPreview;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfPreview);
            _tmpPreview = _tmp_8 != 0;
            _item.setPreview(_tmpPreview);
        }
        if (_cursorIndexOfSuggestDoublePageMode != -1) {
            final boolean _tmpSuggestDoublePageMode;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
            _tmpSuggestDoublePageMode = _tmp_9 != 0;
            _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
        }
        if (_cursorIndexOfThumbnailFileName != -1) {
            final String _tmpThumbnailFileName;
            if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
                _tmpThumbnailFileName = null;
            } else {
                _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
            }
            _item.setThumbnailFileName(_tmpThumbnailFileName);
        }
        if (_cursorIndexOfThumbnailUrl != -1) {
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                _tmpThumbnailUrl = null;
            } else {
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            _item.setThumbnailUrl(_tmpThumbnailUrl);
        }
        if (_cursorIndexOfThumbsPageId != -1) {
            final String _tmpThumbsPageId;
            if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
                _tmpThumbsPageId = null;
            } else {
                _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
            }
            _item.setThumbsPageId(_tmpThumbsPageId);
        }
        if (_cursorIndexOfViewId != -1) {
            final String _tmpViewId;
            if (_cursor.isNull(_cursorIndexOfViewId)) {
                _tmpViewId = null;
            } else {
                _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
            }
            _item.setViewId(_tmpViewId);
        }
        if (_cursorIndexOfEditionGuid != -1) {
            final String _tmpEditionGuid;
            if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
                _tmpEditionGuid = null;
            } else {
                _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
            }
            // editionGuid restored when present; partial queries that omit it leave it unset.
            _item.setEditionGuid(_tmpEditionGuid);
        }
        if (_cursorIndexOfName != -1) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
            } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
        }
        if (_cursorIndexOfPageCount != -1) {
            final int _tmpPageCount;
            _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
            _item.setPageCount(_tmpPageCount);
        }
        if (_cursorIndexOfPageNum != -1) {
            final int _tmpPageNum;
            // pageNum restored when present.
            _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
            _item.setPageNum(_tmpPageNum);
        }
        if (_cursorIndexOfParentPage != -1) {
            final int _tmpParentPage;
            _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
            _item.setParentPage(_tmpParentPage);
        }
        if (_cursorIndexOfPubGuid != -1) {
            final String _tmpPubGuid;
            if (_cursor.isNull(_cursorIndexOfPubGuid)) {
                _tmpPubGuid = null;
            } else {
                _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
            }
            // The `uniqueId` value becomes the pub guid.
            _item.setPubGuid(_tmpPubGuid);
        }
        if (_cursorIndexOfIosPid != -1) {
            final String _tmpIosPid;
            if (_cursor.isNull(_cursorIndexOfIosPid)) {
                _tmpIosPid = null;
            } else {
                _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
            }
            _item.setIosPid(_tmpIosPid);
        }
        if (_cursorIndexOfId != -1) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
            } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            // id restored when present. A page read without its id cannot later be matched by
            // delete or replace.
            _item.setId(_tmpId);
        }
        if (_cursorIndexOfDisplayName != -1) {
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                _tmpDisplayName = null;
            } else {
                _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            _item.setDisplayName(_tmpDisplayName);
        }
        if (_cursorIndexOfContentDir != -1) {
            final String _tmpContentDir;
            if (_cursor.isNull(_cursorIndexOfContentDir)) {
                _tmpContentDir = null;
            } else {
                _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
            }
            _item.setContentDir(_tmpContentDir);
        }
        if (_cursorIndexOfContentType != -1) {
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
            } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
        }
        if (_cursorIndexOfFileName != -1) {
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
                _tmpFileName = null;
            } else {
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFileName(_tmpFileName);
        }
        if (_cursorIndexOfIsBookmarked != -1) {
            final boolean _tmpIsBookmarked;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsBookmarked);
            _tmpIsBookmarked = _tmp_10 != 0;
            // isBookmarked decoded when present.
            _item.setIsBookmarked(_tmpIsBookmarked);
        }
        if (_cursorIndexOfIsDownloaded != -1) {
            final boolean _tmpIsDownloaded;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_11 != 0;
            _item.setIsDownloaded(_tmpIsDownloaded);
        }
        if (_cursorIndexOfPageType != -1) {
            final String _tmpPageType;
            if (_cursor.isNull(_cursorIndexOfPageType)) {
                _tmpPageType = null;
            } else {
                _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
            }
            _item.setPageType(_tmpPageType);
        }
        if (_cursorIndexOfUrl != -1) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
            } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            _item.setUrl(_tmpUrl);
        }
        if (_cursorIndexOfKey != -1) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
            } else {
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            _item.setKey(_tmpKey);
        }
        if (_cursorIndexOfIsFromZip != -1) {
            final boolean _tmpIsFromZip;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsFromZip);
            _tmpIsFromZip = _tmp_12 != 0;
            _item.setIsFromZip(_tmpIsFromZip);
        }
        if (_cursorIndexOfIsEncrypted != -1) {
            final boolean _tmpIsEncrypted;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfIsEncrypted);
            _tmpIsEncrypted = _tmp_13 != 0;
            _item.setIsEncrypted(_tmpIsEncrypted);
        }
        if (_cursorIndexOfLastModified != -1) {
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            // lastModified read as a long when present.
            _item.setLastModified(_tmpLastModified);
        }
        // Returned whether or not any column matched; callers always get an object, never null.
        return _item;
    }

    // Lists the type converter classes that must be supplied to this DAO at runtime. The list is
    // empty because every Converters method used here is called statically.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    // Static accessor that lets the LiveData Callables reach the private database field; it
    // returns the same handle the rest of the DAO uses.
    public static RoomDatabase getDatabase(TemplatePageDao_Impl impl) {
        return impl.__db;
    }

    // Static bridge to the private row mapper, used by getLive and getLiveList. It maps only the
    // cursor's current row and does not move the cursor.
    public static TemplatePage readPageFromCursor(TemplatePageDao_Impl impl,
            Cursor _cursor) {
        return impl.convertCursorToTemplatePage(_cursor);
    }
}

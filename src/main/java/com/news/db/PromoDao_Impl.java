/*
 * Persists promo rows in a Room-managed SQLite table named promo and reads them back as
 * PromoEntity objects, implementing PromoDao. The constructor builds two reusable adapters over
 * the shared RoomDatabase: an insert-or-replace statement that binds all 24 columns, and a delete
 * keyed on id plus typeKey. The suspending methods pass a Callable and the Kotlin Continuation to
 * CoroutinesRoom.execute, which resumes the caller with the Callable's result; the write paths
 * wrap their work in a transaction. The read paths bind their arguments into pooled
 * RoomSQLiteQuery objects and map cursor rows field by field, and the LiveData variant re-runs its
 * query when the promo table changes.
 */
package com.news.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PromoDao_Impl implements PromoDao {
  // Database handle shared by both adapters and every query. Transactions begin and end on it, and
  // its invalidation tracker drives the LiveData query.
  private final RoomDatabase __db;

  // Built once and reused by insert and insertAll. Its INSERT OR REPLACE statement means a row
  // that conflicts with an existing row's key constraint replaces that row instead of failing the
  // write.
  private final EntityInsertionAdapter<PromoEntity> __insertionAdapterOfPromoEntity;

  // Used only by delete. Its statement matches rows on id and typeKey together, so the other
  // fields of the entity passed in play no part in choosing which rows go.
  private final EntityDeletionOrUpdateAdapter<PromoEntity> __deletionAdapterOfPromoEntity;

  // Only stores the database and builds the adapters. No SQL runs until one of the DAO methods is
  // called.
  public PromoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPromoEntity = new EntityInsertionAdapter<PromoEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes used below: position 1 is id, position 14
        // height, position 24 paywallTier. Adding or moving a column means changing this list, the
        // placeholder count and every bind index in step, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `promo` (`id`,`typeKey`,`typeInternalName`,`view`,`publishDate`,`caption`,`credit`,`creditOverride`,`captionOverride`,`url180x180`,`url1125x750`,`url300x200`,`urlXLarge`,`height`,`width`,`promoDate`,`linkUrl`,`promoView`,`title`,`titleOverride`,`kickerBackgroundColorHex`,`kickerDisplayName`,`kickerFontColorHex`,`paywallTier`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PromoEntity value) {
        // Every field follows the same pattern. A null getter result is bound as SQL NULL, and
        // only a non-null value is passed to bindString, which does not accept null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTypeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTypeKey());
        }
        if (value.getTypeInternalName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTypeInternalName());
        }
        if (value.getView() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getView());
        }
        if (value.getPublishDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublishDate());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCaption());
        }
        if (value.getCredit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCredit());
        }
        if (value.getCreditOverride() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreditOverride());
        }
        if (value.getCaptionOverride() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCaptionOverride());
        }
        if (value.getUrl180x180() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrl180x180());
        }
        if (value.getUrl1125x750() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUrl1125x750());
        }
        if (value.getUrl300x200() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUrl300x200());
        }
        if (value.getUrlXLarge() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUrlXLarge());
        }
        // Height and width are Integer. Checking for null before bindLong avoids a
        // NullPointerException when a null Integer is unboxed, and stores a missing size as NULL
        // rather than as a number. For a non-null value such as 750, the int is widened to a long.
        if (value.getHeight() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getHeight());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getWidth());
        }
        if (value.getPromoDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPromoDate());
        }
        if (value.getLinkUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLinkUrl());
        }
        if (value.getPromoView() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPromoView());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTitle());
        }
        if (value.getTitleOverride() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTitleOverride());
        }
        if (value.getKickerBackgroundColorHex() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getKickerBackgroundColorHex());
        }
        if (value.getKickerDisplayName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getKickerDisplayName());
        }
        if (value.getKickerFontColorHex() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getKickerFontColorHex());
        }
        // Last of the 24 binds. Its index must equal the placeholder count in createQuery.
        if (value.getPaywallTier() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPaywallTier());
        }
      }
    };
    this.__deletionAdapterOfPromoEntity = new EntityDeletionOrUpdateAdapter<PromoEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched with '=', so an entity whose id or typeKey is null binds NULL and
        // matches no row, because NULL = NULL is not true in SQL. Deleting such an entity removes
        // nothing and reports 0.
        return "DELETE FROM `promo` WHERE `id` = ? AND `typeKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PromoEntity value) {
        // Index 1 is id and index 2 is typeKey, matching the order of the two placeholders in the
        // WHERE clause above.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTypeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTypeKey());
        }
      }
    };
  }

  // Returns the coroutine result object that Kotlin suspend functions use. The true flag tells
  // CoroutinesRoom the Callable runs in a transaction, and the Callable also opens that
  // transaction itself on __db.
  @Override
  public Object insert(final PromoEntity promo, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The order of the transaction steps matters. endTransaction in the finally block commits
        // only if setTransactionSuccessful was reached, so an exception thrown by insert skips
        // that call and the write is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPromoEntity.insert(promo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts the whole list with the one reused statement inside a single transaction. If any
  // element fails, the rows already written in this call are rolled back along with it. An empty
  // list writes nothing and commits an empty transaction.
  @Override
  public Object insertAll(final List<PromoEntity> promos,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPromoEntity.insert(promos);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Resumes the caller with the number of rows the delete statement affected. The value is 0 when
  // no row has the same id and typeKey.
  @Override
  public Object delete(final PromoEntity promo, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // The count starts at 0 and adds the affected-row count that handle returns for this one
          // entity. It is read only after the statement has run inside the transaction.
          int _total = 0;
          _total += __deletionAdapterOfPromoEntity.handle(promo);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns every row whose typeKey equals the argument. With no ORDER BY, the row order is
  // whatever SQLite yields. A null typeKey is bound as NULL, matches nothing, and gives an empty
  // list.
  @Override
  public Object getPromos(final String typeKey,
      final Continuation<? super List<PromoEntity>> continuation) {
    final String _sql = "SELECT * FROM promo WHERE typeKey = ?";
    // Takes a query from Room's pool sized for one argument. The finally block in the Callable
    // releases it back to the pool once the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (typeKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeKey);
    }
    // Passed to CoroutinesRoom.execute so that cancelling the calling coroutine can signal the
    // running read to stop.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a plain read that needs no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PromoEntity>>() {
      @Override
      public List<PromoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop, so each row reads by
          // index. getColumnIndexOrThrow throws if a column is missing from the result set, which
          // makes a table without one of these columns fail loudly instead of reading the wrong
          // data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "typeKey");
          final int _cursorIndexOfTypeInternalName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeInternalName");
          final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
          final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "credit");
          final int _cursorIndexOfCreditOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "creditOverride");
          final int _cursorIndexOfCaptionOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "captionOverride");
          final int _cursorIndexOfUrl180x180 = CursorUtil.getColumnIndexOrThrow(_cursor, "url180x180");
          final int _cursorIndexOfUrl1125x750 = CursorUtil.getColumnIndexOrThrow(_cursor, "url1125x750");
          final int _cursorIndexOfUrl300x200 = CursorUtil.getColumnIndexOrThrow(_cursor, "url300x200");
          final int _cursorIndexOfUrlXLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "urlXLarge");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfPromoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "promoDate");
          final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
          final int _cursorIndexOfPromoView = CursorUtil.getColumnIndexOrThrow(_cursor, "promoView");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTitleOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "titleOverride");
          final int _cursorIndexOfKickerBackgroundColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "kickerBackgroundColorHex");
          final int _cursorIndexOfKickerDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "kickerDisplayName");
          final int _cursorIndexOfKickerFontColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "kickerFontColorHex");
          final int _cursorIndexOfPaywallTier = CursorUtil.getColumnIndexOrThrow(_cursor, "paywallTier");
          // The row count is used only as the initial capacity. A query with no matching rows
          // returns this empty list, never null.
          final List<PromoEntity> _result = new ArrayList<PromoEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // returns false after the last row.
          while(_cursor.moveToNext()) {
            final PromoEntity _item;
            final String _tmpId;
            // Each column is checked with isNull before it is read, so SQL NULL comes back as Java
            // null and not as a value from the cursor getter.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTypeKey;
            if (_cursor.isNull(_cursorIndexOfTypeKey)) {
              _tmpTypeKey = null;
            } else {
              _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
            }
            final String _tmpTypeInternalName;
            if (_cursor.isNull(_cursorIndexOfTypeInternalName)) {
              _tmpTypeInternalName = null;
            } else {
              _tmpTypeInternalName = _cursor.getString(_cursorIndexOfTypeInternalName);
            }
            final String _tmpView;
            if (_cursor.isNull(_cursorIndexOfView)) {
              _tmpView = null;
            } else {
              _tmpView = _cursor.getString(_cursorIndexOfView);
            }
            final String _tmpPublishDate;
            if (_cursor.isNull(_cursorIndexOfPublishDate)) {
              _tmpPublishDate = null;
            } else {
              _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpCredit;
            if (_cursor.isNull(_cursorIndexOfCredit)) {
              _tmpCredit = null;
            } else {
              _tmpCredit = _cursor.getString(_cursorIndexOfCredit);
            }
            final String _tmpCreditOverride;
            if (_cursor.isNull(_cursorIndexOfCreditOverride)) {
              _tmpCreditOverride = null;
            } else {
              _tmpCreditOverride = _cursor.getString(_cursorIndexOfCreditOverride);
            }
            final String _tmpCaptionOverride;
            if (_cursor.isNull(_cursorIndexOfCaptionOverride)) {
              _tmpCaptionOverride = null;
            } else {
              _tmpCaptionOverride = _cursor.getString(_cursorIndexOfCaptionOverride);
            }
            final String _tmpUrl180x180;
            if (_cursor.isNull(_cursorIndexOfUrl180x180)) {
              _tmpUrl180x180 = null;
            } else {
              _tmpUrl180x180 = _cursor.getString(_cursorIndexOfUrl180x180);
            }
            final String _tmpUrl1125x750;
            if (_cursor.isNull(_cursorIndexOfUrl1125x750)) {
              _tmpUrl1125x750 = null;
            } else {
              _tmpUrl1125x750 = _cursor.getString(_cursorIndexOfUrl1125x750);
            }
            final String _tmpUrl300x200;
            if (_cursor.isNull(_cursorIndexOfUrl300x200)) {
              _tmpUrl300x200 = null;
            } else {
              _tmpUrl300x200 = _cursor.getString(_cursorIndexOfUrl300x200);
            }
            final String _tmpUrlXLarge;
            if (_cursor.isNull(_cursorIndexOfUrlXLarge)) {
              _tmpUrlXLarge = null;
            } else {
              _tmpUrlXLarge = _cursor.getString(_cursorIndexOfUrlXLarge);
            }
            final Integer _tmpHeight;
            // The isNull check matters most here. Reading NULL with getInt does not yield null, so
            // without the check a missing height would come back as a number and could not be told
            // apart from a real height.
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            }
            final Integer _tmpWidth;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null;
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            }
            final String _tmpPromoDate;
            if (_cursor.isNull(_cursorIndexOfPromoDate)) {
              _tmpPromoDate = null;
            } else {
              _tmpPromoDate = _cursor.getString(_cursorIndexOfPromoDate);
            }
            final String _tmpLinkUrl;
            if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
              _tmpLinkUrl = null;
            } else {
              _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
            }
            final String _tmpPromoView;
            if (_cursor.isNull(_cursorIndexOfPromoView)) {
              _tmpPromoView = null;
            } else {
              _tmpPromoView = _cursor.getString(_cursorIndexOfPromoView);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpTitleOverride;
            if (_cursor.isNull(_cursorIndexOfTitleOverride)) {
              _tmpTitleOverride = null;
            } else {
              _tmpTitleOverride = _cursor.getString(_cursorIndexOfTitleOverride);
            }
            final String _tmpKickerBackgroundColorHex;
            if (_cursor.isNull(_cursorIndexOfKickerBackgroundColorHex)) {
              _tmpKickerBackgroundColorHex = null;
            } else {
              _tmpKickerBackgroundColorHex = _cursor.getString(_cursorIndexOfKickerBackgroundColorHex);
            }
            final String _tmpKickerDisplayName;
            if (_cursor.isNull(_cursorIndexOfKickerDisplayName)) {
              _tmpKickerDisplayName = null;
            } else {
              _tmpKickerDisplayName = _cursor.getString(_cursorIndexOfKickerDisplayName);
            }
            final String _tmpKickerFontColorHex;
            if (_cursor.isNull(_cursorIndexOfKickerFontColorHex)) {
              _tmpKickerFontColorHex = null;
            } else {
              _tmpKickerFontColorHex = _cursor.getString(_cursorIndexOfKickerFontColorHex);
            }
            final String _tmpPaywallTier;
            if (_cursor.isNull(_cursorIndexOfPaywallTier)) {
              _tmpPaywallTier = null;
            } else {
              _tmpPaywallTier = _cursor.getString(_cursorIndexOfPaywallTier);
            }
            // Arguments must follow PromoEntity's constructor parameter order. This is the same
            // 24-column order as the insert statement, so a row read back rebuilds the entity that
            // was written.
            _item = new PromoEntity(_tmpId,_tmpTypeKey,_tmpTypeInternalName,_tmpView,_tmpPublishDate,_tmpCaption,_tmpCredit,_tmpCreditOverride,_tmpCaptionOverride,_tmpUrl180x180,_tmpUrl1125x750,_tmpUrl300x200,_tmpUrlXLarge,_tmpHeight,_tmpWidth,_tmpPromoDate,_tmpLinkUrl,_tmpPromoView,_tmpTitle,_tmpTitleOverride,_tmpKickerBackgroundColorHex,_tmpKickerDisplayName,_tmpKickerFontColorHex,_tmpPaywallTier);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released. Both happen in finally, so a
          // failed column lookup or row read still frees them.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Resumes the caller with a row count, not a boolean. A result of 0 means no row has this id and
  // typeKey pair, and any positive value means at least one does. A null id or typeKey binds NULL,
  // and with '=' the count is then 0.
  @Override
  public Object isPromoPresent(final String id, final String typeKey,
      final Continuation<? super Integer> continuation) {
    // COUNT without GROUP BY returns exactly one row. The count therefore sits in column 0 of the
    // first row, which is where the code below reads it.
    final String _sql = "SELECT COUNT (*) FROM promo WHERE id = ? AND typeKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The second placeholder takes typeKey, so id must be bound at index 1 first for the WHERE
    // clause to line up.
    _argIndex = 2;
    if (typeKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeKey);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The null results here cover a cursor with no first row or a NULL count. For COUNT(*),
          // SQLite returns one non-null value, for example 0 when the table has no match.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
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
    }, continuation);
  }

  // Resumes the caller with the number of rows stored under typeKey. An unknown or null typeKey
  // yields 0.
  @Override
  public Object getPromoCount(final String typeKey,
      final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) from promo WHERE typeKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (typeKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeKey);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // This reads the single value the COUNT query yields from column 0 of its only row,
          // following the same pattern as isPromoPresent.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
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
    }, continuation);
  }

  // Unlike getPromos, nothing runs when this is called. The query runs when the LiveData becomes
  // active and runs again whenever the invalidation tracker reports a change to the promo table.
  // Each run delivers a freshly built list.
  @Override
  public LiveData<List<PromoEntity>> getAllPromosAsLiveData(final String typeKey) {
    final String _sql = "SELECT * FROM promo WHERE typeKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (typeKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeKey);
    }
    // Only writes to the tables named in this array trigger a reload. insert, insertAll and delete
    // all write to promo, so each of them refreshes active observers. The false flag means the
    // query is not run in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"promo"}, false, new Callable<List<PromoEntity>>() {
      @Override
      public List<PromoEntity> call() throws Exception {
        // The same bound statement is queried again on every reload. For that reason it is not
        // released in the finally block below, which closes only the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "typeKey");
          final int _cursorIndexOfTypeInternalName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeInternalName");
          final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
          final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "credit");
          final int _cursorIndexOfCreditOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "creditOverride");
          final int _cursorIndexOfCaptionOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "captionOverride");
          final int _cursorIndexOfUrl180x180 = CursorUtil.getColumnIndexOrThrow(_cursor, "url180x180");
          final int _cursorIndexOfUrl1125x750 = CursorUtil.getColumnIndexOrThrow(_cursor, "url1125x750");
          final int _cursorIndexOfUrl300x200 = CursorUtil.getColumnIndexOrThrow(_cursor, "url300x200");
          final int _cursorIndexOfUrlXLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "urlXLarge");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfPromoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "promoDate");
          final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
          final int _cursorIndexOfPromoView = CursorUtil.getColumnIndexOrThrow(_cursor, "promoView");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTitleOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "titleOverride");
          final int _cursorIndexOfKickerBackgroundColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "kickerBackgroundColorHex");
          final int _cursorIndexOfKickerDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "kickerDisplayName");
          final int _cursorIndexOfKickerFontColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "kickerFontColorHex");
          final int _cursorIndexOfPaywallTier = CursorUtil.getColumnIndexOrThrow(_cursor, "paywallTier");
          // Each reload builds a new list from the current rows, so a list that has already been
          // delivered is not changed by later writes.
          final List<PromoEntity> _result = new ArrayList<PromoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PromoEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTypeKey;
            if (_cursor.isNull(_cursorIndexOfTypeKey)) {
              _tmpTypeKey = null;
            } else {
              _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
            }
            final String _tmpTypeInternalName;
            if (_cursor.isNull(_cursorIndexOfTypeInternalName)) {
              _tmpTypeInternalName = null;
            } else {
              _tmpTypeInternalName = _cursor.getString(_cursorIndexOfTypeInternalName);
            }
            final String _tmpView;
            if (_cursor.isNull(_cursorIndexOfView)) {
              _tmpView = null;
            } else {
              _tmpView = _cursor.getString(_cursorIndexOfView);
            }
            final String _tmpPublishDate;
            if (_cursor.isNull(_cursorIndexOfPublishDate)) {
              _tmpPublishDate = null;
            } else {
              _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final String _tmpCredit;
            if (_cursor.isNull(_cursorIndexOfCredit)) {
              _tmpCredit = null;
            } else {
              _tmpCredit = _cursor.getString(_cursorIndexOfCredit);
            }
            final String _tmpCreditOverride;
            if (_cursor.isNull(_cursorIndexOfCreditOverride)) {
              _tmpCreditOverride = null;
            } else {
              _tmpCreditOverride = _cursor.getString(_cursorIndexOfCreditOverride);
            }
            final String _tmpCaptionOverride;
            if (_cursor.isNull(_cursorIndexOfCaptionOverride)) {
              _tmpCaptionOverride = null;
            } else {
              _tmpCaptionOverride = _cursor.getString(_cursorIndexOfCaptionOverride);
            }
            final String _tmpUrl180x180;
            if (_cursor.isNull(_cursorIndexOfUrl180x180)) {
              _tmpUrl180x180 = null;
            } else {
              _tmpUrl180x180 = _cursor.getString(_cursorIndexOfUrl180x180);
            }
            final String _tmpUrl1125x750;
            if (_cursor.isNull(_cursorIndexOfUrl1125x750)) {
              _tmpUrl1125x750 = null;
            } else {
              _tmpUrl1125x750 = _cursor.getString(_cursorIndexOfUrl1125x750);
            }
            final String _tmpUrl300x200;
            if (_cursor.isNull(_cursorIndexOfUrl300x200)) {
              _tmpUrl300x200 = null;
            } else {
              _tmpUrl300x200 = _cursor.getString(_cursorIndexOfUrl300x200);
            }
            final String _tmpUrlXLarge;
            if (_cursor.isNull(_cursorIndexOfUrlXLarge)) {
              _tmpUrlXLarge = null;
            } else {
              _tmpUrlXLarge = _cursor.getString(_cursorIndexOfUrlXLarge);
            }
            // As in getPromos, NULL sizes stay null here instead of becoming numbers, so the two
            // read paths produce equal entities for the same row.
            final Integer _tmpHeight;
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            }
            final Integer _tmpWidth;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null;
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            }
            final String _tmpPromoDate;
            if (_cursor.isNull(_cursorIndexOfPromoDate)) {
              _tmpPromoDate = null;
            } else {
              _tmpPromoDate = _cursor.getString(_cursorIndexOfPromoDate);
            }
            final String _tmpLinkUrl;
            if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
              _tmpLinkUrl = null;
            } else {
              _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
            }
            final String _tmpPromoView;
            if (_cursor.isNull(_cursorIndexOfPromoView)) {
              _tmpPromoView = null;
            } else {
              _tmpPromoView = _cursor.getString(_cursorIndexOfPromoView);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpTitleOverride;
            if (_cursor.isNull(_cursorIndexOfTitleOverride)) {
              _tmpTitleOverride = null;
            } else {
              _tmpTitleOverride = _cursor.getString(_cursorIndexOfTitleOverride);
            }
            final String _tmpKickerBackgroundColorHex;
            if (_cursor.isNull(_cursorIndexOfKickerBackgroundColorHex)) {
              _tmpKickerBackgroundColorHex = null;
            } else {
              _tmpKickerBackgroundColorHex = _cursor.getString(_cursorIndexOfKickerBackgroundColorHex);
            }
            final String _tmpKickerDisplayName;
            if (_cursor.isNull(_cursorIndexOfKickerDisplayName)) {
              _tmpKickerDisplayName = null;
            } else {
              _tmpKickerDisplayName = _cursor.getString(_cursorIndexOfKickerDisplayName);
            }
            final String _tmpKickerFontColorHex;
            if (_cursor.isNull(_cursorIndexOfKickerFontColorHex)) {
              _tmpKickerFontColorHex = null;
            } else {
              _tmpKickerFontColorHex = _cursor.getString(_cursorIndexOfKickerFontColorHex);
            }
            final String _tmpPaywallTier;
            if (_cursor.isNull(_cursorIndexOfPaywallTier)) {
              _tmpPaywallTier = null;
            } else {
              _tmpPaywallTier = _cursor.getString(_cursorIndexOfPaywallTier);
            }
            // This must stay in step with the constructor call in getPromos and with the insert
            // column order. The three lists of 24 values are kept apart and must be changed
            // together.
            _item = new PromoEntity(_tmpId,_tmpTypeKey,_tmpTypeInternalName,_tmpView,_tmpPublishDate,_tmpCaption,_tmpCredit,_tmpCreditOverride,_tmpCaptionOverride,_tmpUrl180x180,_tmpUrl1125x750,_tmpUrl300x200,_tmpUrlXLarge,_tmpHeight,_tmpWidth,_tmpPromoDate,_tmpLinkUrl,_tmpPromoView,_tmpTitle,_tmpTitleOverride,_tmpKickerBackgroundColorHex,_tmpKickerDisplayName,_tmpKickerFontColorHex,_tmpPaywallTier);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor from this run is closed here. The query object stays bound so that the
          // next invalidation can run it again.
          _cursor.close();
        }
      }

      // Returns the pooled query to Room's pool when the Callable is garbage collected, since the
      // LiveData may re-run the query for as long as the Callable is alive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because the mapping code needs no type converters. Every column is read
  // and written directly as a String or an Integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

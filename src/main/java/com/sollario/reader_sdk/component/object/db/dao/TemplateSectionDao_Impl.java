/*
 * Stores TemplateSection entities as rows of the TemplateSection table, and matches rows by
 * sectionGuid for delete and update. The constructor builds four statement adapters on the shared
 * RoomDatabase. Each adapter pairs SQL text with a bind routine that copies entity fields into
 * numbered placeholders. Every write method wraps one adapter call in its own transaction. The
 * query method maps cursor rows back into entities. The adverts field goes through Converters in
 * both directions and is held in a string column.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateSectionDao_Impl extends TemplateSectionDao {
  // Shared handle; every adapter is built against it, and every method checks and runs
  // transactions on it.
  private final RoomDatabase __db;

  // Backs both insert methods; INSERT OR IGNORE makes a row that breaks a key or constraint get
  // skipped instead of raising an error.
  private final EntityInsertionAdapter<TemplateSection> __insertionAdapterOfTemplateSection;

  // Backs both delete methods and binds only sectionGuid.
  private final EntityDeletionOrUpdateAdapter<TemplateSection> __deletionAdapterOfTemplateSection;

  // Backs both replace methods; UPDATE OR REPLACE removes any other row whose unique constraint
  // the new values would break, so the update itself succeeds.
  private final EntityDeletionOrUpdateAdapter<TemplateSection> __updateAdapterOfTemplateSection;

  // Tries the plain insert first and falls back to the plain update when the insert breaks a
  // unique constraint.
  private final EntityUpsertionAdapter<TemplateSection> __upsertionAdapterOfTemplateSection;

  public TemplateSectionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateSection = new EntityInsertionAdapter<TemplateSection>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // This column order sets the placeholder numbers used in bind: 1 name, 2 editionGuid, 3
        // colour, 4 logoUrl, 5 sectionGuid, 6 adverts.
        return "INSERT OR IGNORE INTO `TemplateSection` (`name`,`editionGuid`,`colour`,`logoUrl`,`sectionGuid`,`adverts`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateSection entity) {
        // Null fields are bound as SQL NULL explicitly, because bindString rejects a null value.
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEditionGuid());
        }
        if (entity.getColour() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getColour());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLogoUrl());
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSectionGuid());
        }
        // Adverts are serialized to one string; a null result is stored as NULL.
        final String _tmp = Converters.fromTemplateAdvertsToString(entity.getAdverts());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
      }
    };
    this.__deletionAdapterOfTemplateSection = new EntityDeletionOrUpdateAdapter<TemplateSection>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `TemplateSection` WHERE `sectionGuid` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateSection entity) {
        // With a null sectionGuid the clause becomes "= NULL", which matches no row in SQL, so
        // nothing is deleted.
        if (entity.getSectionGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSectionGuid());
        }
      }
    };
    this.__updateAdapterOfTemplateSection = new EntityDeletionOrUpdateAdapter<TemplateSection>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Seven placeholders: the six new values, then the key at 7. sectionGuid is both set and
        // matched with the same value, so this statement never moves a row to a new key.
        return "UPDATE OR REPLACE `TemplateSection` SET `name` = ?,`editionGuid` = ?,`colour` = ?,`logoUrl` = ?,`sectionGuid` = ?,`adverts` = ? WHERE `sectionGuid` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateSection entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEditionGuid());
        }
        if (entity.getColour() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getColour());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLogoUrl());
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSectionGuid());
        }
        final String _tmp = Converters.fromTemplateAdvertsToString(entity.getAdverts());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        // The second sectionGuid binding fills the WHERE placeholder, 7, not a column value.
        if (entity.getSectionGuid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSectionGuid());
        }
      }
    };
    this.__upsertionAdapterOfTemplateSection = new EntityUpsertionAdapter<TemplateSection>(
        new EntityInsertionAdapter<TemplateSection>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No conflict clause here, unlike the insertion adapter, so a clash raises the constraint
        // error that triggers the update fallback.
        return "INSERT INTO `TemplateSection` (`name`,`editionGuid`,`colour`,`logoUrl`,`sectionGuid`,`adverts`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateSection entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEditionGuid());
        }
        if (entity.getColour() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getColour());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLogoUrl());
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSectionGuid());
        }
        final String _tmp = Converters.fromTemplateAdvertsToString(entity.getAdverts());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
      }
    }, new EntityDeletionOrUpdateAdapter<TemplateSection>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Plain UPDATE, without OR REPLACE, matched by sectionGuid at placeholder 7.
        return "UPDATE `TemplateSection` SET `name` = ?,`editionGuid` = ?,`colour` = ?,`logoUrl` = ?,`sectionGuid` = ?,`adverts` = ? WHERE `sectionGuid` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final TemplateSection entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getEditionGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEditionGuid());
        }
        if (entity.getColour() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getColour());
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLogoUrl());
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSectionGuid());
        }
        final String _tmp = Converters.fromTemplateAdvertsToString(entity.getAdverts());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getSectionGuid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSectionGuid());
        }
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Lists no converter classes; Converters is called through static methods in bind and in the
    // query mapping.
    return Collections.emptyList();
  }

  @Override
  public List<TemplateSection> getTemplateSectionsByEditionGuid(final String editionGuid) {
    // A null editionGuid binds NULL, and "= NULL" matches nothing, so the result is then an empty
    // list.
    final String _sql = "SELECT * FROM TemplateSection WHERE `editionGuid`=?";
    // Takes a pooled statement sized for one argument; it must go back through release, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    // Room check that this blocking call is not being made from inside a suspending transaction
    // context.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly and is not first copied into memory.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are resolved by name once before the loop, so the order of columns in
      // SELECT * does not matter; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfColour = CursorUtil.getColumnIndexOrThrow(_cursor, "colour");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfSectionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionGuid");
      final int _cursorIndexOfAdverts = CursorUtil.getColumnIndexOrThrow(_cursor, "adverts");
      // Presized from the row count; zero rows give an empty list, never null.
      final List<TemplateSection> _result = new ArrayList<TemplateSection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateSection _item;
        // Each row builds a fresh entity through its no-argument constructor, then fills it
        // through setters.
        _item = new TemplateSection();
        final String _tmpName;
        // The isNull check keeps an SQL NULL as Java null rather than reading it as a string.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpEditionGuid;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmpEditionGuid = null;
        } else {
          _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _item.setEditionGuid(_tmpEditionGuid);
        final String _tmpColour;
        if (_cursor.isNull(_cursorIndexOfColour)) {
          _tmpColour = null;
        } else {
          _tmpColour = _cursor.getString(_cursorIndexOfColour);
        }
        _item.setColour(_tmpColour);
        final String _tmpLogoUrl;
        if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
          _tmpLogoUrl = null;
        } else {
          _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        }
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpSectionGuid;
        if (_cursor.isNull(_cursorIndexOfSectionGuid)) {
          _tmpSectionGuid = null;
        } else {
          _tmpSectionGuid = _cursor.getString(_cursorIndexOfSectionGuid);
        }
        _item.setSectionGuid(_tmpSectionGuid);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAdverts)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAdverts);
        }
        // The raw string, or null, is handed to the converter, which builds the adverts value.
        _item.setAdverts(Converters.fromStringToTemplateAdverts(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is always closed and the pooled statement
      // returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final TemplateSection templateSection) {
    __db.assertNotSuspendingTransaction();
    // One transaction per call: if handle throws, setTransactionSuccessful is skipped and
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateSection.handle(templateSection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final TemplateSection templateSection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id reported for the insert statement.
      final long _result = __insertionAdapterOfTemplateSection.insertAndReturnId(templateSection);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final TemplateSection templateSection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A section whose sectionGuid matches no row changes nothing, because UPDATE then affects
      // zero rows.
      __updateAdapterOfTemplateSection.handle(templateSection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final TemplateSection templateSection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Insert-or-update for one entity, decided by whether the plain insert breaks a unique
      // constraint.
      __upsertionAdapterOfTemplateSection.upsert(templateSection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TemplateSection> templateSections) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each entity in turn within one transaction, so a failure part-way rolls back the
      // deletes already done.
      __deletionAdapterOfTemplateSection.handleMultiple(templateSections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<TemplateSection> templateSections) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per input entity, in list order.
      final long[] _result = __insertionAdapterOfTemplateSection.insertAndReturnIdsArray(templateSections);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final List<TemplateSection> templateSections) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same per-row update as the single form, all committed or rolled back together.
      __updateAdapterOfTemplateSection.handleMultiple(templateSections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<TemplateSection> templateSections) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is upserted separately, but all share this one transaction.
      __upsertionAdapterOfTemplateSection.upsert(templateSections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}

/*
 * Wraps a database cursor over article rows and builds an ArticleMeta from each row's article id
 * and access level columns. The list and map readers walk every row starting from the first one,
 * while the single reader looks only at the first row.
 */
package com.main.paywall.database.delegator;

import android.database.Cursor;

import com.main.paywall.model.ArticleMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleCursorDelegator extends CursorDelegate<ArticleMeta> {
  static final String TAG = "ArticleCursorDelegator";

  public ArticleCursorDelegator(Cursor cursor) {
    super(cursor);
  }

  public void close() {
    cursor.close();
  }

  @Override
  public List<ArticleMeta> getObjectList() {
    List<ArticleMeta> res = new ArrayList<>();

    // When moveToFirst is false there are no rows, so the method returns an empty list rather than
    // null.
    if (cursor.moveToFirst()) {
      do {
        res.add(getObject());
      } while (cursor.moveToNext());
    }

    return res;
  }

  public HashMap<String, ArticleMeta> getObjectMap(String key) {
    HashMap<String, ArticleMeta> res = new HashMap<>();

    if (cursor.moveToFirst()) {
      do {
        // If two rows share the same key value, the later row replaces the earlier one.
        res.put(getString(key), getObject());
      } while (cursor.moveToNext());
    }

    return res;
  }

  public ArticleMeta getSingle() {
    if (cursor.moveToFirst()) {
      return getObject();
    }

    return null;
  }

  @Override
  public ArticleMeta getObject() {
    return new ArticleMeta(
       getString("articleId"), getString("articleAccessLevel"));
  }
}

/*
 * Layout manager for article content whose vertical scrolling can be switched off through a public
 * flag.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;

import com.evrerel.view.selection.SelectableLayoutManager;

public class ArticleLayoutManager extends SelectableLayoutManager {

  public boolean scrollDisabled;

  /**
   * This class stores this flag but never reads it.
   */
  public boolean isDragging;

  public ArticleLayoutManager(Context context) {
    super(context, null, 0, 0);
  }

  @Override
  public final boolean canScrollVertically() {
    return !scrollDisabled;
  }

}

package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager whose vertical scrolling can be turned off through scrollDisabled.
 */
public class ArticleLayoutManager extends LinearLayoutManager {

  public boolean scrollDisabled;

  public boolean isDragging;

  public ArticleLayoutManager(Context context) {
    super(context);
  }

  @Override
  public final boolean canScrollVertically() {
    // While scrollDisabled is true the list ignores vertical scroll gestures.
    return !scrollDisabled;
  }

}

package com.evrerel.flagship.features.articles.recycler;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder for article content rows; bindItem keeps the last bound item in the public item
 * field.
 */
public class ArticleContentViewHolder extends RecyclerView.ViewHolder {

  public Object item;

  public void bindItem(Object item, int paddingLR, RecyclerAdapterHelper adapterHelper) {
    this.item = item;
  }

  public void recycle() {
  }

  /**
   * Subclasses that use a web view must override this, since the base version always throws.
   */
  public void bindWebView(Object object, RecyclerAdapterHelper prevItemType, WebView webView) {
    throw null;
  }

  public ArticleContentViewHolder(View itemView) {
    super(itemView);
  }

}

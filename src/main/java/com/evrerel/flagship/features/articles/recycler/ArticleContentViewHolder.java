package com.evrerel.flagship.features.articles.recycler;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder for article content rows; bind keeps the last bound item in the public item
 * field.
 */
public class ArticleContentViewHolder extends RecyclerView.ViewHolder {

  public Object item;
  public Object content;
  public Object boundContent;
  public Object boundItem;

  public void bind(Object item, int paddingLR, RecyclerAdapterHelper adapterHelper) {
    this.item = item;
  }

  public void recycle() {
  }

  public void unbind() {
  }

  /**
   * Binds a row that shows its item in a pooled web view; the base only keeps the item.
   */
  public void bindWebView(Object object, RecyclerAdapterHelper prevItemType, WebView webView) {
    this.item = object;
  }

  public ArticleContentViewHolder(View itemView) {
    super(itemView);
  }

}

/*
 * Base for RecyclerView adapters, with an empty ClickListener type that UserArticleStatusAdapter
 * uses for its tap callback.
 */
package com.evrerel.flagship.features.articles.mypost;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
  public interface ClickListener {
  }
}

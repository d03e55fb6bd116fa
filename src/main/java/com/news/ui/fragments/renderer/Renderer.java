package com.news.ui.fragments.renderer;

import android.view.View;

import androidx.annotation.NonNull;

import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.ui.fragments.RecyclerFragment;

/**
 * Base view holder for one article block type; T is the block data it draws.
 */
public abstract class Renderer<T> extends RecyclerFragment.ViewHolder {
  public Renderer(@NonNull View view) {
    super(view);
  }

  /**
   * Called on each bind, possibly on a recycled holder, so it must fully reset what an earlier
   * item left behind.
   */
  public abstract void render(BaseFragment<?> fragment, T item);

  /** The list item type, named Renderer.Content by the lists that use these renderers. */
  public static class Content<T> extends com.news.ui.fragments.renderer.Content<T> {
    public Content(int type, T data) {
      super(type, data);
    }
  }
}

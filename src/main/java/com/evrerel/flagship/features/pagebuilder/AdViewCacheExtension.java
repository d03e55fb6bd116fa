/*
 * Lets the RecyclerView take big-box ad views from the adapter's position-keyed cache instead of
 * creating new ones.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class AdViewCacheExtension extends RecyclerView.ViewCacheExtension {

  public final SectionLayoutAdapter adapter;

  public AdViewCacheExtension(SectionLayoutAdapter adapter) {
    super();

    this.adapter = adapter;
  }

  @Override
  public final View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
    // Returning null makes RecyclerView fall back to its normal lookup, which also covers a
    // big-box position with nothing cached.
    if (type == SectionLayoutAdapter.ViewType.TYPE_AD_BIG_BOX.ordinal()) {
      return (View) adapter.adViewCache.get(position);
    }
    return null;
  }
}

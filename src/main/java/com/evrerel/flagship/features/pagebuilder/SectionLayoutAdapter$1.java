package com.evrerel.flagship.features.pagebuilder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SectionLayoutAdapter$1 extends RecyclerView.ViewCacheExtension {

  public final SectionLayoutAdapter adapter;

  public SectionLayoutAdapter$1(SectionLayoutAdapter adapter) {
    super();

    this.adapter = adapter;
  }

  @Override
  public final View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
    if (type == SectionLayoutAdapter.ViewType.TYPE_AD_BIG_BOX.ordinal()) {
      return (View) adapter.adViewCache.get(position);
    }
    return null;
  }
}

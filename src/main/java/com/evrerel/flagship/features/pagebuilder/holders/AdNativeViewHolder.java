/*
 * Holder that paints its item view light gray on every bind, whatever the item; it passes a null
 * view to the base constructor.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.graphics.Color;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Item;

public class AdNativeViewHolder extends SectionLayoutView.VH {
  @Override public final void bind(Item item, int column) {
    itemView.setBackgroundColor(Color.LTGRAY);
  }

  protected AdNativeViewHolder() {
    super(null);
  }
}

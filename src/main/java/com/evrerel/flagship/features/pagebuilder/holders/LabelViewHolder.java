/*
 * Binds a label view that is the item view itself. It sets the item's label with the gravity from
 * the model helper and the environment's large flag. On click it reports the view's tag to the
 * environment when the tag is a String, and null otherwise.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.CellLabelView;
import com.evrerel.flagship.features.pagebuilder.ModelHelper;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Label;

public class LabelViewHolder extends SectionLayoutView.VH implements StyleHolder {
  public static final int viewType = 0;
  public final CellLabelView labelView;

  public LabelViewHolder(View itemView) {
    super(itemView);
    labelView = (CellLabelView) itemView;
  }

  @Override public final void bind(Item item, int y) {
    // The item must be non-null, since getLabel is called on it unchecked.
    Label label = item.getLabel();
    int itemGravity = ModelHelper.getItemGravity(item);
    boolean cellIsLarge = environment.isLarge();
    labelView.setLabel(label, itemGravity, cellIsLarge);
    labelView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        environment.onLabelClicked(
            v.getTag() instanceof String ? v.getTag().toString() : null,
            null);
      }
    });
  }
}

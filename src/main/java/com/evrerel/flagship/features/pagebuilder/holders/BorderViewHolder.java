/*
 * Binds the border view found inside the item view. In horizontal mode it draws the item's bottom
 * border style and is hidden when there is no item or no style. Otherwise it draws a vertical
 * border with a null style, and its top and bottom margins follow the cell's expanded and hidden
 * flags.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;
import android.view.ViewGroup;

import com.dorbeza.R;
import com.evrerel.flagship.features.pagebuilder.CellBorderView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.BorderStyle;
import com.evrerel.flagship.features.sections.model.Item;

public class BorderViewHolder extends SectionLayoutView.VH implements StyleHolder {
  public final CellBorderView borderView;
  /**
   * True selects horizontal mode, which uses the item's bottom border style; false selects
   * vertical mode, which draws with a null style.
   */
  public final boolean hasBorder;
  public final int paddingPx;

  public BorderViewHolder(View itemView, boolean hasBorder) {
    super(itemView);
    borderView = (CellBorderView) this.itemView.findViewById(R.id.border_view);
    this.hasBorder = hasBorder;
    paddingPx = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cell_border_padding);
  }

  @Override public final void bind(Item item, int column) {
    // A null item hides the border in both modes; a missing style hides it only in horizontal
    // mode.
    if (item == null || (hasBorder && item.getBorderBottomStyle() == null)) {
      borderView.setVisibility(View.GONE);
    } else {
      BorderStyle borderStyle = hasBorder ? item.getBorderBottomStyle() : null;
      borderView.isHorizontal = hasBorder;
      borderView.borderStyle = borderStyle;
      borderView.invalidate();
      borderView.requestLayout();

      if (!hasBorder) {
        ViewGroup.LayoutParams lp = borderView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) lp;
          boolean expanded = false;
          boolean hidden = false;
          if (cellInfo != null) {
            expanded = cellInfo.expanded;
            hidden = cellInfo.hidden;
          }
          // Padding goes above when the cell is expanded and below when it is hidden; e.g.
          // expanded only gives margins 0, padding, 0, 0, and without cell info both are zero.
          margin.setMargins(0, expanded ? paddingPx : 0, 0, hidden ? paddingPx : 0);
        }
        borderView.setLayoutParams(lp);
      }

      borderView.setVisibility(View.VISIBLE);
    }
  }
}

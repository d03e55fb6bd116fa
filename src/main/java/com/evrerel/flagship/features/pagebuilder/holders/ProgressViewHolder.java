/*
 * Holder for a progress row; binding ignores the item and only paints the row white, and the class
 * carries the StyleHolder marker.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.graphics.Color;
import android.view.View;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Item;

public class ProgressViewHolder extends SectionLayoutView.SectionViewHolder implements StyleHolder {


    public ProgressViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bind(Item item, int position) {
        this.itemView.setBackgroundColor(Color.WHITE);
    }
}

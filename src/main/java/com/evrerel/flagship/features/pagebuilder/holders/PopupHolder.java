/*
 * Abstract base for dismissible popup rows: the close view is found at construction, and bind
 * makes it ask the environment to remove the bound item.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Item;

public abstract class PopupHolder extends SectionLayoutView.SectionViewHolder {
    public static final int DEFAULT_VALUE;
    public final View closeButton;

    static {
        DEFAULT_VALUE = 0;
    }

    public PopupHolder(View itemView) {
        super(itemView);
        this.closeButton = itemView.findViewById(R.id.close);
    }

    /**
     * Subclasses that override bind must call this, as LiveVideoViewHolder does, or the close
     * button is not tied to the current item.
     */
    @Override
    public void bind(final Item item, int position) {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PopupHolder.DEFAULT_VALUE != 0) {
                }
                if (PopupHolder.this.environment != null) {
                    PopupHolder.this.environment.removeItem(item);
                }
            }
        });
    }
}

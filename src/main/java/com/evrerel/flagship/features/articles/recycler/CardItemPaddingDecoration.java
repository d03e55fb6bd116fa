/*
 * Gives every item the same insets: horizontalPadding on the left and right, and verticalPadding
 * above and below. ArticlesRecyclerView.setUp fills both fields.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardItemPaddingDecoration extends RecyclerView.ItemDecoration {
    public int horizontalPadding;
    public int verticalPadding;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int horizontalPadding = this.horizontalPadding;
        int verticalPadding = this.verticalPadding;
        // For example, 8 and 12 give 8 px on each side and 12 px above and below each item.
        outRect.set(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
}

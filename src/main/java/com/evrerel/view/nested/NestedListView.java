/*
 * A RecyclerView with a fixed vertical LinearLayoutManager that holds a row-click listener; the
 * listener reaches rows only when the adapter is a NestedAdapter, because setAdapter hands this
 * view to it and the adapter reads the listener while binding.
 */
package com.evrerel.view.nested;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that takes its rows from a NestedAdapter and reports row clicks to an
 * OnItemClickListener.
 */
public class NestedListView extends RecyclerView {

    OnItemClickListener itemClickListener;

    public NestedListView(Context context) {
        this(context, null);
    }

    public NestedListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Runs before super.setAdapter, so even the first rows bound already see this view.
        if (adapter instanceof NestedAdapter) {
            ((NestedAdapter) adapter).listView = this;
        }
        super.setAdapter(adapter);
    }
}

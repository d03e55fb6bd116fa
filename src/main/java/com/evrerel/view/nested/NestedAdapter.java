/*
 * Wraps a BaseAdapter for RecyclerView: the count, view types and ids come straight from the
 * wrapped adapter, and a DataSetObserver registered in the constructor turns its change and
 * invalidation notices into notifyDataSetChanged. Each holder is an empty FrameLayout whose single
 * child is the row that the adapter's getView returns. A NestedListView puts itself in the
 * listView field from its setAdapter, and click handlers are attached at bind time only when that
 * field and its listener are set.
 */
package com.evrerel.view.nested;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.nested.NestedItemClickListener;

/**
 * Shows a list adapter's rows in a RecyclerView (so the list can sit inside scrolling parents).
 * Rows are built by the wrapped adapter's getView, recycling the previous row of the same type.
 */
public class NestedAdapter extends RecyclerView.Adapter<NestedAdapter.RowHolder> {

    static class RowHolder extends RecyclerView.ViewHolder {
        final FrameLayout frame;

        RowHolder(FrameLayout frame) {
            super(frame);
            this.frame = frame;
        }
    }

    private final BaseAdapter adapter;
    /**
     * Read on each bind, so a listener set after rows are bound reaches them only once they are
     * bound again.
     */
    NestedListView listView;

    public NestedAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        });
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getItemCount() {
        return adapter.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        // The frame's current child, if any, is offered to getView for reuse; holders are made per
        // view type, so it is a row of the same type.
        View old = holder.frame.getChildCount() > 0 ? holder.frame.getChildAt(0) : null;
        View row = adapter.getView(position, old, holder.frame);
        // A different view replaces the old one and is first detached from any other parent,
        // because addView throws for a view that already has one.
        if (row != old) {
            holder.frame.removeAllViews();
            if (row != null) {
                if (row.getParent() instanceof ViewGroup) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                holder.frame.addView(row);
            }
        }
        // Rows the adapter reports as disabled get no click handler and are made non-clickable.
        final boolean enabled = adapter.isEnabled(position);
        NestedListView list = listView;
        holder.frame.setOnClickListener(enabled && list != null && list.itemClickListener != null
                ? new NestedItemClickListener(list.itemClickListener, list, position) : null);
        holder.frame.setClickable(enabled);
    }
}

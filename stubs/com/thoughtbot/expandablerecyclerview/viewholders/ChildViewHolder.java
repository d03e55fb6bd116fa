// Stand-in for thoughtbot's expandablerecyclerview ChildViewHolder (the published 1.0 needs the
// pre-AndroidX support library): the holder of a child row.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}

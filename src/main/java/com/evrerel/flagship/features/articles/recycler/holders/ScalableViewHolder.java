/*
 * Abstract RecyclerView.ViewHolder base that only passes the item view to the superclass
 * constructor and adds no members.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScalableViewHolder extends RecyclerView.ViewHolder {
    public ScalableViewHolder(View itemView) {
        super(itemView);
    }
}

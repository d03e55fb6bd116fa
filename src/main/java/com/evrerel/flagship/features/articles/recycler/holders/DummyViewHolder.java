/*
 * Scalable holder that adds nothing and only passes its item view up.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

public class DummyViewHolder extends ScalableViewHolder {
    public DummyViewHolder(View itemView) {
        super(itemView);
    }
}

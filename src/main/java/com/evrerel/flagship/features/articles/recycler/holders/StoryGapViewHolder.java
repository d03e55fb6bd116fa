/*
 * Adds nothing to ArticleContentViewHolder beyond passing the item view to its constructor.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;

public class StoryGapViewHolder extends ArticleContentViewHolder {
    public StoryGapViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Binds a half-width content item into one flowable view: a nested media holder shows the media
 * part, and the item's text flows beside it. The float position comes from the media type, and
 * data of any other shape is logged and leaves the views unchanged.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.util.Log;

import com.evrerel.flagship.features.articles.models.HalfWidthContentItem;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.view.ArticleFlowableView;

public class SideContentViewHolder extends ArticleContentViewHolder {
    public final ArticleFlowableView flowableView;
    public final ArticleContentViewHolder nestedHolder;
    public final TextContentViewHolder textHolder;

    /**
     * The text holder wraps the same flowable view, so both write into one view; the media holder
     * is supplied by the caller.
     */
    public SideContentViewHolder(ArticleFlowableView itemView, ArticleContentViewHolder mediaViewHolder) {
        super(itemView);
        this.flowableView = itemView;
        this.textHolder = new TextContentViewHolder(this.flowableView);
        this.nestedHolder = mediaViewHolder;
    }

    @Override
    public final void bind(Object data, int index, RecyclerAdapterHelper helper) {
        this.boundItem = data;
        if (data instanceof HalfWidthContentItem) {
            HalfWidthContentItem halfWidthContentItem = (HalfWidthContentItem) data;
            Object nestedItem = halfWidthContentItem.getContent();
            if (nestedItem instanceof MediaItem) {
                // The float side is set before binding, taken from the nested item's mediaType.
                this.flowableView.setFloatPosition(((MediaItem) nestedItem).mediaType);
                this.nestedHolder.bind(nestedItem, index, helper);
                // The text is bound through the text holder and then also set on the flowable
                // view, which lays it out around the media.
                this.textHolder.bind(halfWidthContentItem.getText(), index, helper);
                this.flowableView.setText(halfWidthContentItem.getText());
                return;
            }
            // boundItem is already set to the data even on this early return, although nothing is
            // bound.
            Log.d("SideContentViewHolder", "Nested item is not a media item");
            return;
        }
        Log.d("SideContentViewHolder", "Item is not a half width content item");
    }
}

/*
 * Shows search results as rows with a text snippet, a title, a labelled page number and a
 * thumbnail loaded through the image manager. The public fields endpointManager, imageManager,
 * imageOptions, imageHeight and pageLabel must be set before rows bind, since each bind reads
 * them. Row views are found once in the holder's init and coloured when the holder is made. The
 * thumbnail is cleared both before each bind and on recycle. Errors in each step are wrapped in a
 * ContentException and reported, not thrown.
 */
package com.sollario.psreadersdk.adapter.search;

import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH;

import java.util.List;

public class PSSearchAdapter extends BaseRecyclerViewAdapter {

    /**
     * Passed as a string to the page-image endpoint to set the height of the thumbnail asked for.
     */
    public String imageHeight;
    public IEndpointManager endpointManager;
    public IImageManager imageManager;
    public ImageOptions imageOptions;
    /**
     * Prefixed to each page number with a space, e.g. "Page" and page 12 give "Page 12"; a null
     * label shows as "null 12".
     */
    public String pageLabel;

    public PSSearchAdapter(View.OnClickListener clickListener) {
        super(clickListener);
    }
    @Override
    public final int getLayout(int viewType) {
        // getItemViewType always returns 1, so rows get the search item layout.
        if(viewType == 1)
        {
            return com.dorbeza.R.layout.item_demo_search;
        }
        else
        {
            return com.sollario.reader_sdk.R.layout.view_simple_text;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return 1;
    }
    @Override
    public final RecyclerView.ViewHolder getViewHolder(View itemView, int viewType) {
        DemoSearchViewHolder vh = new DemoSearchViewHolder(itemView, mItemClickListener);
        // init must run before the colour step, since it finds the views that are null-checked
        // below.
        vh.init(itemView);
        try {
            // A colour of 0 means none is set, so the layout's own text colours are kept.
            if(mTextColour!=0){
                if(vh.titleView!=null)
                    vh.titleView.setTextColor(mTextColour);
                if(vh.pageNumberView!=null)
                    vh.pageNumberView.setTextColor(mTextColour);
                if(vh.contentView!=null)
                    vh.contentView.setTextColor(mTextColour);
            }
        } catch (Throwable t){
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, "PSSearchAdapter");
            contentEx.setInternalException(t);
            ReaderManager.reportError(contentEx);
        }
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DemoSearchViewHolder viewHolder = (DemoSearchViewHolder)holder;
        try {
            // Clears the thumbnail first so a reused row does not show the last result's image
            // while the new one loads.
            resetViewHolder(viewHolder);
            List<SearchResult> list = this.mList;
            // With a null or empty list only the thumbnail is reset; the text views keep what they
            // last showed.
            if (list!=null && list.size()>0) {
                SearchResult item = (SearchResult) this.mList.get(position);
                // The snippet is trimmed and parsed as HTML, so markup in the result text is
                // rendered, not shown literally.
                viewHolder.contentView.setText(Html.fromHtml(item.getText().trim()));
                viewHolder.titleView.setText(item.getDisplayName());
                viewHolder.pageNumberView.setText(pageLabel + " " + item.getPageNum());
                // The thumbnail URL comes from the result id, its page number as a string,
                // imageHeight and 0L; a null endpointManager throws here and is reported by the
                // catch below.
                String imageUrl = endpointManager.getImageByPnumEndpoint(item.getId(), Integer.toString(item.getPageNum()), imageHeight, 0L).toString();
                // The URL is kept as a tag on the image view and set back to null on reset.
                viewHolder.thumbnail.setTag(R.id.tag_imageUrl, imageUrl);
                imageManager.loadImage(viewHolder.thumbnail,imageUrl,imageOptions);
                // The row view carries the bound SearchResult as its tag, replaced on each bind.
                viewHolder.itemView.setTag(item);
            }
        } catch (Throwable t){
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, "PSSearchAdapter");
            contentEx.setInternalException(t);
            ReaderManager.reportError(contentEx);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        DemoSearchViewHolder searchHolder = (DemoSearchViewHolder)holder;
        super.onViewRecycled(searchHolder);
        // After the base class handles the recycle, the thumbnail is cleared so the pooled view
        // holds no image.
        resetViewHolder(searchHolder);
    }


    /**
     * Clears the URL tag and the image and sets the placeholder; a failure such as a null
     * thumbnail is reported, not thrown.
     */
    public static void resetViewHolder(DemoSearchViewHolder holder) {
        try {
            holder.thumbnail.setTag(R.id.tag_imageUrl, null);
            holder.thumbnail.setImageDrawable(null);
            holder.thumbnail.setImageResource(holder.placeholderResId);
            holder.thumbnail.setImageBitmap(null);
        } catch(Throwable t) {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, "PSSearchAdapter");
            contentEx.setInternalException(t);
            ReaderManager.reportError(contentEx);
        }
    }

    public static class DemoSearchViewHolder extends BaseRecyclerViewVH {
        public int placeholderResId;
        public TextView contentView;
        public TextView titleView;
        public TextView pageNumberView;
        public ImageView thumbnail;

        public DemoSearchViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView, clickListener);
        }

        @Override
        public final void init(View itemView) {
            super.init(itemView);
            try {
                // These ids come from the search item layout; a view missing from the layout is
                // left null, which the colour step checks for.
                this.titleView = itemView.findViewById(com.dorbeza.R.id.name);
                this.thumbnail = itemView.findViewById(com.dorbeza.R.id.imageView);
                this.contentView = itemView.findViewById(com.dorbeza.R.id.textView);
                if(this.contentView!=null)
                {
                    // The base holder's primary font is applied to the snippet only when one is
                    // set.
                    Typeface primaryFont = this.mPrimaryFont;
                    if (primaryFont != null)
                    {
                        this.contentView.setTypeface(primaryFont);
                    }
                }
                this.pageNumberView = itemView.findViewById(com.dorbeza.R.id.pnumView);
                this.placeholderResId = R.drawable.cover_placeholder;
            } catch (Exception ex) {
                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, "DemoSearchViewHolder");
                contentEx.setInternalException(ex);
                ReaderManager.reportError(contentEx);
            }
        }

    }

}

/*
 * RecyclerView adapter listing bookmarked reader pages, each row showing the page's display name
 * and a thumbnail from the image-by-page endpoint. getItemViewType picks a normal or popup layout
 * from the page type. onBindViewHolder fills title and image, stores position and page on the row
 * view, and paints selected rows. Errors are caught per call and reported through
 * ReaderManager.reportError.
 */
package com.sollario.reader_sdk.adapter.bookmarks;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;

public class PSBookmarksListAdapter extends BaseRecyclerViewAdapter<IContent, BookmarkVH> {
    private final static String TAG = "PS_" + PSBookmarksListAdapter.class.getSimpleName();
    /**
     * Shared by every row's image load; carries the cover placeholder drawable.
     */
    protected ImageOptions mOptions;

    public PSBookmarksListAdapter(View.OnClickListener itemClickListener,
                                  View.OnLongClickListener longClickListener){
        super(itemClickListener, longClickListener);
        mOptions = new ImageOptions();
        mOptions.placeholderResource = R.drawable.cover_placeholder;
    }

    @Override
    public int getItemViewType(int position) {
        try{
            IContent item = mList.get(position);
            // Page types are compared case-sensitively. Any other type, an item that is not a
            // BaseReaderPage, or a null page type (its exception is reported) yields 100 and the
            // plain text layout.
            if(item instanceof BaseReaderPage){
                BaseContent basePage = (BaseContent)item;
                if(basePage.getPageType().equals("normal")){
                    return 1;
                }
                if(basePage.getPageType().equals("popup")){
                    return 2;
                }
            }
        } catch (Throwable e) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            cex.setInternalException(e);
            ReaderManager.reportError(cex);
        }
        return 100;
    }

    @Override
    public int getLayout(int viewType) {
        if(viewType == 1)
            return R.layout.bookmarks_normal_item;
        else if(viewType == 2)
            return R.layout.bookmarks_popup_item;
        else
            return R.layout.view_simple_text;
    }

    // view holder
    @Override
    public BookmarkVH getViewHolder(View itemView, int viewType) {
        // The font is applied once when a holder is created, not on each bind; only the click
        // listener reaches the holder, not the long-click one.
        BookmarkVH bookmarkVH = new BookmarkVH(itemView, mItemClickListener);
        try{
            if (mPrimaryFont != null){
                bookmarkVH.mTitle.setTypeface(mPrimaryFont);
            }
        } catch (Throwable e) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            cex.setInternalException(e);
            ReaderManager.reportError(cex);
        }
        return bookmarkVH;
    }

    // Bind
    @Override
    public void onBindViewHolder(@NonNull BookmarkVH holder, final int position) {
        try{
            IContent item = mList.get(position);
            // Items that are not a ReaderPage skip the title, thumbnail and tags, yet still get
            // the selection background below.
            if(item instanceof ReaderPage){
                ReaderPage pageItem = (ReaderPage) item;
                holder.mTitle.setText(pageItem.getDisplayName());

                if (holder.mImageView != null) {
                    // Both callbacks are empty, so loaded bytes and load failures are not acted on
                    // here.
                    IContentManager.IContentListener listener = new IContentManager.IContentListener<ByteContent>() {
                        @Override
                        public void deliverContent(ByteContent content) {

                        }

                        @Override
                        public void failed(ContentException exception) {
                        }
                    };
                    // The URL varies only with edition GUID and page number; the "400" and 0L
                    // arguments are the same for every row.
                    String thumbUrl = ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(pageItem.getEditionGuid(), String.valueOf(pageItem.getPageNum()), "400", 0L).toString();

                    holder.mImageView.setTag(R.id.tag_imageUrl, thumbUrl);
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(holder.mImageView,
                            thumbUrl,
                            mOptions,
                            listener);
                }

                // Update the item information. (Details are in the documentation of the setTag(int, Object)
                // method)
                holder.itemView.setTag(R.id.tag_metaPosition, position);
                // With position and page stored on the row view, code given only that View can
                // read them back.
                holder.itemView.setTag(R.id.tag_metaItem,pageItem);
            }

            // The background is set on both branches because a recycled row view would otherwise
            // keep a previous row's highlight.
            if(mSelectedItems.get(position)){
                holder.itemView.setBackgroundColor(mSelectionColour);
            }
            else{
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Throwable e) {
            // Any failure is reported, and the row stays only as far bound as it got before the
            // throw.
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            cex.setInternalException(e);
            ReaderManager.reportError(cex);
        }
    }
}

/*
 * RecyclerView adapter listing downloaded content, with every non-null item using the normal
 * bookmark layout, a title and a thumbnail from the image-by-page endpoint. Unlike the bookmarks
 * adapter, it also applies mTextColour to titles and accepts any IContent. It builds the image
 * request from the item id or, for reader pages, from the edition GUID and page number. Errors are
 * caught per call and reported through ReaderManager.reportError.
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
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;

public class PSDownloadsListAdapter extends BaseRecyclerViewAdapter<IContent, BookmarkVH> {
    private final static String TAG = "PS_" + PSDownloadsListAdapter.class.getSimpleName();
    protected ImageOptions mOptions;

    public PSDownloadsListAdapter(View.OnClickListener itemClickListener,
                                  View.OnLongClickListener longClickListener){
        super(itemClickListener, longClickListener);
        mOptions = new ImageOptions();
        mOptions.placeholderResource = R.drawable.cover_placeholder;
    }

    @Override
    public int getItemViewType(int position) {
        try{
            IContent item = mList.get(position);
            if(item != null){
                // Every non-null item maps to code 1; a null item, or a failed lookup that is
                // reported, gives 100 and the plain text layout.
                return 1;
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
        else
            return R.layout.view_simple_text;
    }

    // view holder
    @Override
    public BookmarkVH getViewHolder(View itemView, int viewType) {
        BookmarkVH bookmarkVH = new BookmarkVH(itemView, mItemClickListener);
        try{
            // A colour of 0 is treated as unset and skipped, so a fully transparent colour cannot
            // be applied this way; colour and font are set once per holder, not on each bind.
            if (mTextColour != 0){
                bookmarkVH.mTitle.setTextColor(mTextColour);
            }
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
            if(item != null) {
                // A missing title view skips the thumbnail and the row tags as well, not just the
                // text.
                if (holder.mTitle != null){
                    holder.mTitle.setText(item.getDisplayName());

                    if (holder.mImageView != null) {
                        // Both callbacks are empty, so loaded bytes and failures are not acted on
                        // here.
                        IContentManager.IContentListener listener = new IContentManager.IContentListener<ByteContent>() {
                            @Override
                            public void deliverContent(ByteContent content) {

                            }

                            @Override
                            public void failed(ContentException exception) {
                            }
                        };
                        String id = item.getId();
                        // These defaults cover content that is not a page: an item whose id is X
                        // requests page 1 of X, while a BaseReaderPage supplies its edition GUID
                        // and its own page number.
                        int pageNum = 1;
                        if(item instanceof BaseReaderPage){
                            BaseReaderPage baseReaderPage = (BaseReaderPage) item;
                            pageNum = baseReaderPage.getPageNum();
                            id = baseReaderPage.getEditionGuid();
                        }
                        // The "400" and 0L arguments stay the same for every row.
                        String thumbUrl = ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(id, String.valueOf(pageNum), "400", 0L).toString();

                        holder.mImageView.setTag(R.id.tag_imageUrl, thumbUrl);
                        ReaderManagerInstance.getInstance().getImageManager().loadImage(holder.mImageView,
                                thumbUrl,
                                mOptions,
                                listener);
                    }

                    // Update the item information. (Details are in the documentation of the setTag(int, Object)
                    // method)
                    holder.itemView.setTag(R.id.tag_metaPosition, position);
                    // Position and item on the row view let code holding only that View read them
                    // back.
                    holder.itemView.setTag(R.id.tag_metaItem,item);
                }
            }

            // This runs for null items too, and both branches set the background so a recycled row
            // never keeps a stale highlight.
            if(mSelectedItems.get(position)){
                holder.itemView.setBackgroundColor(mSelectionColour);
            }
            else{
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Throwable e) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            cex.setInternalException(e);
            ReaderManager.reportError(cex);
        }
    }
}

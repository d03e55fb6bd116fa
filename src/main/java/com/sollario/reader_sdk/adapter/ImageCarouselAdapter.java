/*
 * Shows a list of page thumbnails as RecyclerView cards, or as popup rows with a headline, with a
 * page label under each image. onBindViewHolder hands each page to doBindForViewHolder, which
 * writes the label through bindPageNumber and then bindImage, which posts the image load to the
 * handler, optionally 250 ms later. Each pending load is kept in mRunnables under its holder so
 * onViewRecycled can cancel it. loadImage records the requested URL on the ImageView so
 * recycleViewHolder can cancel that load and restore the placeholder. Errors are passed to
 * ReaderManager.reportError instead of being thrown to RecyclerView.
 */
package com.sollario.reader_sdk.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.listener.OnClickedIndexListener;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.HashMap;

public class ImageCarouselAdapter extends BaseRecyclerViewAdapter<PageBrowserPage, RecyclerView.ViewHolder>
{
    /**
     * Source tag given to every ContentException this adapter reports.
     */
    private static final String TAG = ImageCarouselAdapter.class.getSimpleName();
    /**
     * Read on each bindImage call: when true the image load is posted 250 ms later instead of at
     * once.
     */
    public boolean mAddDelay;
    /**
     * Shared template for every row: each bind copies it into per-item options, and recycling
     * restores its placeholder.
     */
    protected ImageOptions mImageOptions;

    protected boolean mShowPageNumbers = true;
    protected boolean mUsePageDisplayName = false;
    protected boolean mUsePageLabel = true;
    protected boolean mIsPopup = false;
    /**
     * Adapter position whose label is drawn bold; -1 means no row is selected.
     */
    protected int mSelectedPage = -1;
    /**
     * When true, popup headlines are measured after layout and limited to the lines that fit; when
     * false they are shown as set.
     */
    protected boolean applyHeadlineResizing = true;


    public ImageCarouselAdapter(ImageOptions imageOptions)
    {
        super();

        initImageOptions(imageOptions);
    }

    public ImageCarouselAdapter(ImageOptions imageOptions, View.OnClickListener itemClickListener)
    {
        super(itemClickListener);

        initImageOptions(imageOptions);
    }

    /**
     * A null argument gets default options whose placeholder is the cover placeholder drawable.
     */
    public void initImageOptions(ImageOptions imageOptions)
    {
        if(imageOptions == null)
        {
            //Default Options:
            mImageOptions = new ImageOptions();
            mImageOptions.placeholderResource = R.drawable.cover_placeholder;
        }
        else
        {
            mImageOptions = imageOptions;
        }
    }

    /**
     * Stores the argument as given, without the default that initImageOptions supplies for null,
     * then posts a full refresh so every visible row rebinds with it.
     */
    public void setImageOptions(ImageOptions imageOptions)
    {
        mImageOptions = imageOptions;
        mHandler.post(() -> notifyDataSetChanged());
    }

    /**
     * Both the old and the new position are notified so bindPageNumber runs for each and swaps
     * bold and normal, e.g. moving from 2 to 5 rebinds rows 2 and 5; passing -1 only clears the
     * old one.
     */
    public void setSelectedPage(int selectedPage)
    {
        try
        {
            int previous = mSelectedPage;
            mSelectedPage = selectedPage;

            if(previous != -1)
                this.notifyItemChanged(previous);

            if(mSelectedPage != -1)
                this.notifyItemChanged(mSelectedPage);

        }catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    public void setShowPageNumbers(boolean showPageNumbers)
    {
        mShowPageNumbers = showPageNumbers;
    }

    public void setPopup(boolean popup)
    {
        mIsPopup = popup;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            if(mList != null)
            {
                // With no list set, nothing is bound and the holder keeps its recycled state.
                doBindForViewHolder(holder, position, mList.get(position));
            }

        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * A holder going back to the pool is reset, and its pending load is removed from the handler
     * so a delayed load cannot draw an old page into a holder reused for another position.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder)
    {
        super.onViewRecycled(holder);

        try
        {
            if(holder instanceof ImageViewHolder)
            {
                //Calls recycle on Holder
                ((ImageViewHolder) holder).recycleViewHolder();
                Runnable scheduledRunnable = mRunnables.get(holder);
                if (scheduledRunnable != null && mHandler != null) {
                    //Clear Handler Callbacks
                    mHandler.removeCallbacks(scheduledRunnable);
                    mRunnables.remove(holder);
                }
            }

        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Holder to its latest load runnable; a rebind of the same holder replaces the entry, and
     * entries are removed only in onViewRecycled.
     */
    protected HashMap<RecyclerView.ViewHolder, Runnable> mRunnables = new HashMap<RecyclerView.ViewHolder, Runnable>();

    /**
     * Builds a runnable that starts the image load, sets the popup headline, and posts it; all
     * work inside the runnable uses the holder and item captured at bind time.
     */
    public void bindImage(RecyclerView.ViewHolder holder, int position, final PageBrowserPage item)
    {
        try
        {
            final Runnable drawableRunnable = new Runnable() {

                @Override
                public void run() {

                    try
                    {
                        if(item != null && holder instanceof ImageViewHolder)
                        {
                            ImageViewHolder viewHolder = (ImageViewHolder)holder;
                            if(viewHolder != null && viewHolder.imageView != null)
                            {
                                // A fresh copy per bind, so the per-item encryption flag never
                                // changes the shared template.
                                final ImageOptions options = new ImageOptions(mImageOptions);
                                options.isEncrypted = item.isEncrypted;

                                //Copy Existing image options:
                                options.errorResource = mImageOptions.errorResource;
                                options.error = mImageOptions.error;
                                options.errorScaleType = mImageOptions.errorScaleType;
                                options.errorUrl = mImageOptions.errorUrl;

                                options.placeholder = mImageOptions.placeholder;
                                options.placeholderResource = mImageOptions.placeholderResource;
                                options.placeholderScaleType = mImageOptions.placeholderScaleType;
                                options.placeholderUrl = mImageOptions.placeholderUrl;

                                options.fallback = mImageOptions.fallback;
                                options.fallbackResource = mImageOptions.fallbackResource;
                                options.mFallbackScaleType = mImageOptions.mFallbackScaleType;
                                options.fallbackUrl = mImageOptions.fallbackUrl;

                                options.loadedScaleType = mImageOptions.loadedScaleType;
                                options.checkForDownloaded = mImageOptions.checkForDownloaded;

                                final ImageViewHolder imageViewHolder = (ImageViewHolder)holder;

                                //Set Scale type at this point (for error etc);
                                imageViewHolder.imageView.setScaleType(options.placeholderScaleType);

                                loadImage(imageViewHolder.imageView, item.url, options,
                                        new IContentManager.IContentListener<ByteContent>() {

                                            @Override
                                            public void deliverContent(ByteContent content)
                                            {
                                                try
                                                {
                                                    //Display Image if previously failed, otherwise this is already visible;
                                                    if(imageViewHolder.imageView.getVisibility() != View.VISIBLE) {
                                                        imageViewHolder.imageView.post(() -> {
                                                            try
                                                            {
                                                                imageViewHolder.imageView.setVisibility(View.VISIBLE);
                                                            } catch (Throwable t) {
                                                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                                            }
                                                        });
                                                    }

                                                    //Update from placeholder or error scale type
                                                    if(mImageOptions.loadedScaleType != null)
                                                        imageViewHolder.imageView.setScaleType(mImageOptions.loadedScaleType);

                                                } catch (Throwable t) {
                                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                                }
                                            }

                                            @Override
                                            public void failed(ContentException exception)
                                            {
                                                try
                                                {
                                                    //If no connection - strip Last modified from url and load again
                                                    if(NetworkUtils.isNetworkAvailable(ReaderManagerInstance.getInstance().getApplicationContext()) ||
                                                            !item.url.contains("lm")) {
                                                        imageViewHolder.imageView.post(() -> { });
                                                    }else{

                                                        String lastModifiedStr = PSUtils.convertTimeStampToDate(item.lastModified);
                                                        String parsedUrl = PSUtils.stripLastModified(item.url, lastModifiedStr);
                                                        if(mImageOptions.placeholderScaleType != null)
                                                            imageViewHolder.imageView.setScaleType(mImageOptions.placeholderScaleType);

                                                        // The retry has no listener, so a second failure
                                                        // does not retry again and a success leaves the
                                                        // placeholder scale type in place.
                                                        loadImage(imageViewHolder.imageView, parsedUrl, options, null);
                                                    }

                                                }catch (Throwable t)
                                                {
                                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                                }
                                            }
                                        });
                            }

                            // Popup rows also get a headline, but only when the page has a
                            // non-empty name.
                            if(holder instanceof PopupImageVH)
                            {
                                final PopupImageVH popupImageVH = (PopupImageVH)holder;
                                String title = item.name;

                                if (popupImageVH.headline != null && !TextUtils.isEmpty(title)) {
                                    popupImageVH.headline.setText(title);

                                    if(applyHeadlineResizing) {

                                        // Waits for layout because the headline height is not
                                        // known before it is measured.
                                        popupImageVH.headline.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                try
                                                {
                                                    if (popupImageVH.headline != null && !TextUtils.isEmpty(popupImageVH.headline.getText())) {
                                                        //Auto Fill Available space or set to 3 lines max
                                                        int h = popupImageVH.headline.getHeight();
                                                        int lH = popupImageVH.headline.getLineHeight();
                                                        int pT = popupImageVH.headline.getPaddingTop();
                                                        int pB = popupImageVH.headline.getPaddingBottom();

                                                        // Lines that fit, e.g. height 100, padding 10 and
                                                        // 10, line height 20 gives 80 / 20 = 4, which leaves
                                                        // the limit alone; height 60 gives 40 / 20 = 2,
                                                        // which lowers it to 2.
                                                        int maxLines = (h - (pT + pB)) / lH;
                                                        if (maxLines < 3)
                                                            popupImageVH.headline.setMaxLines(maxLines);

                                                        //Remove Listener
                                                        popupImageVH.headline.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                                        //Set Text Visible
                                                        popupImageVH.headline.setVisibility(View.VISIBLE);
                                                    }
                                                } catch (Exception ex) {
                                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
                                                }
                                            }
                                        });
                                    }else{
                                        popupImageVH.headline.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }
            };

            // Stored before posting so that onViewRecycled can find and cancel it while the delay
            // is still pending.
            mRunnables.put(holder, drawableRunnable);

            int delay = 0;
            if(mAddDelay)
            {
                delay = 250;
            }

            // Even with a zero delay the load is posted, so it runs after the current bind has
            // returned.
            mHandler.postDelayed(drawableRunnable, delay);

        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Skips the load when there is no view, or when the URL is invalid and the shared options do
     * not set ignoreBrokenUrls; the passed options are not checked for that flag.
     */
    public void loadImage(ImageView imageView, String url, ImageOptions options, IContentManager.IContentListener<ByteContent> listener)
    {
        try
        {
            if(imageView != null && (PSUtils.isValidUrl(url) || mImageOptions.ignoreBrokenUrls)) {


                //Track Url
                imageView.setTag(R.id.tag_imageUrl, url);

                ReaderManagerInstance.getInstance().getImageManager().loadImage(imageView, url, options, listener);
            }

        }catch (Throwable t){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * The label word starts as the Page string, becomes Article in popup mode, and then
     * translations override it in the same order, so a popup with a valid article translation
     * always shows that translation.
     */
    public void bindPageNumber(RecyclerView.ViewHolder holder, int position, PSLanguageTranslations translations, PageBrowserPage item)
    {
        try
        {
            if(holder instanceof ImageCarouselAdapter.ImageViewHolder)
            {
                ImageCarouselAdapter.ImageViewHolder imageViewHolder = (ImageCarouselAdapter.ImageViewHolder)holder;
                if(imageViewHolder.pageNumber != null)
                {
                    if (mShowPageNumbers)
                    {
                        String page = imageViewHolder.imageView.getContext().getResources().getString(R.string.Page);

                        if (mIsPopup)
                            page = imageViewHolder.imageView.getContext().getResources().getString(R.string.Article);

                        if (translations != null)
                        {
                            if (PSUtils.isValidString(translations.page)) {
                                page = translations.page;
                            }

                            if (mIsPopup && PSUtils.isValidString(translations.article)) {
                                page = translations.article;
                            }
                        }
                        // The display name is used only when enabled and non-empty; otherwise the
                        // position is shown.
                        String pageDisplayName = "";
                        if(mUsePageDisplayName) {
                            pageDisplayName = item.displayName;
                        }

                        //Without a display name, fall back to the zero-padded position
                        if (pageDisplayName == null || pageDisplayName.isEmpty())
                        {
                            // One-based and padded to two digits: position 4 gives "05", position
                            // 9 gives "10".
                            pageDisplayName = Integer.toString((position + 1));

                            if ((position + 1) < 10)
                                pageDisplayName = "0" + pageDisplayName;
                        }

                        // With the label on, position 4 reads as the label word, a space and "05";
                        // with it off, only "05".
                        String compoundText = "";
                        if(mUsePageLabel)
                        {
                            compoundText = page + " ";
                        }
                        compoundText += pageDisplayName;
                        imageViewHolder.pageNumber.setText(compoundText);

                        // Bold marks the row that setSelectedPage chose; every other row is reset
                        // to normal because holders are reused.
                        if (mSelectedPage == position)
                            imageViewHolder.pageNumber.setTypeface(mSecondaryFont, Typeface.BOLD);
                        else
                            imageViewHolder.pageNumber.setTypeface(mSecondaryFont, Typeface.NORMAL);
                    }
                    else if(imageViewHolder.pageNumber.getVisibility() != View.GONE)
                    {
                        imageViewHolder.pageNumber.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * The page is stored on the row view so setItemClickListener can map a clicked view back to
     * its index.
     */
    public void doBindForViewHolder(RecyclerView.ViewHolder holder, int position, PageBrowserPage item)
    {
        try
        {
            // Fetched once per bind and passed to bindPageNumber.
            PSLanguageTranslations languageTranslations = PSLanguageTranslations.getInstance();
            if (holder instanceof ImageViewHolder)
            {
                ImageCarouselAdapter.ImageViewHolder imageViewHolder = (ImageCarouselAdapter.ImageViewHolder)holder;

                bindPageNumber(imageViewHolder, position, languageTranslations, item);
                bindImage(imageViewHolder, position, item);

                holder.itemView.setTag(R.id.tag_itemConfig, item);
            }
        }catch (Exception e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * All rows share one type chosen by popup mode: 2 for popup rows, 1 otherwise; getLayout and
     * getViewHolder use the same two values.
     */
    @Override
    public int getItemViewType(int position)
    {
        if(mIsPopup)
            return 2;

        return 1;
    }

    //Overrides
    @Override
    public int getLayout(int viewType)
    {
        switch (viewType)
        {
            case 2:
                //Popup Row
                return R.layout.item_popup;

            // Any type other than 2 falls through to the plain image row.
            case 1:
            default:
                return R.layout.item_image;
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType)
    {
        switch (viewType)
        {
            case 2:
                //Popup Row
                return new PopupImageVH(view, mItemClickListener);

            case 1:
            default:
                return new ImageViewHolder(view, mItemClickListener);
        }

    }

    /**
     * Holds the image, the page label and the card of one row; each lookup can return null when a
     * layout lacks that view, and all later code checks for it.
     */
    public class ImageViewHolder extends BaseRecyclerViewVH
    {
        public ImageView imageView;
        public TextView pageNumber;
        public CardView cardView;

        public ImageViewHolder(@NonNull View itemView, View.OnClickListener itemClickListener)
        {
            super(itemView, itemClickListener);

            try
            {
                imageView = (ImageView)itemView.findViewById(R.id.imageView);
                pageNumber = (TextView)itemView.findViewById(R.id.pageNumber);

                if(pageNumber != null && mSecondaryFont != null)
                    pageNumber.setTypeface(mSecondaryFont);

                cardView = itemView.findViewById(R.id.cardView);
                /**Update Card View if Flat design is set in Config**/
                if(cardView != null && isFlatDesign())
                {
                    // A zero radius gives square corners when the reader settings ask for flat
                    // design.
                    cardView.setRadius(0);
                }

            }catch (Throwable t){
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(t);
                ReaderManager.reportError(ce);
            }
        }

        /**
         * Returns false unless the whole chain from instance to reader settings is present; errors
         * along the way are reported and also give false.
         */
        public boolean isFlatDesign()
        {
            boolean isFlatDesign = false;

            try
            {
                if (ReaderManagerInstance.getInstance() != null)
                {
                    PSConfig psConfig = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
                    if (psConfig != null && psConfig.getReader() != null && psConfig.getReader().getSettings() != null) {
                        isFlatDesign = psConfig.getReader().getSettings().isFlatDesign;
                    }
                }
            }catch (Throwable t){
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(t);
                ReaderManager.reportError(ce);
            }

            return isFlatDesign;
        }

        /**
         * Puts the row back to its idle look: clears the image, cancels the pending load for the
         * tagged URL, clears the tag and shows the placeholder.
         */
        @Override
        public void recycleViewHolder()
        {
            super.recycleViewHolder();

            try {
                if(imageView != null)
                {
                    // The image is cleared through the resource, drawable and bitmap setters in
                    // turn.
                    imageView.setImageResource(0);
                    imageView.setImageDrawable(null);
                    imageView.setImageBitmap(null);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    String url = (String)imageView.getTag(R.id.tag_imageUrl);
                    if(url != null)
                    {
                        if (!url.isEmpty())
                        {
                            //Cancel Drawable loading
                            ReaderManagerInstance.getInstance().getContentManager().cancel(url);
                        }

                        imageView.setTag(R.id.tag_imageUrl, null);
                    }

                    // A placeholder drawable is preferred over the placeholder resource; without
                    // any options the cover placeholder is used.
                    if(mImageOptions != null && mImageOptions.placeholder != null)
                        imageView.setImageDrawable(mImageOptions.placeholder);
                    else if(mImageOptions != null)
                        imageView.setImageResource(mImageOptions.placeholderResource);
                    else
                        imageView.setImageResource(R.drawable.cover_placeholder);

                    if(mImageOptions != null && mImageOptions.placeholderScaleType != null)
                    {
                        imageView.setScaleType(mImageOptions.placeholderScaleType);
                    }
                }

                // The label is cleared and un-bolded only while page numbers are shown.
                if(pageNumber != null && mShowPageNumbers)
                {
                    pageNumber.setText("");
                    pageNumber.setTypeface(null, Typeface.NORMAL);
                }

            }catch (Throwable t){
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(t);
                ReaderManager.reportError(ce);
            }
        }
    }

    /**
     * Changing this flag alters every label, so a full refresh is posted; setUsePageLabel and
     * setShowPageNumbers post none and take effect when rows next bind.
     */
    public void setUsePageDisplayName(boolean usePageDisplayName)
    {
        mUsePageDisplayName = usePageDisplayName;
        //Must reset To update Page Display Names
        mHandler.post(() -> notifyDataSetChanged());
    }

    public void setUsePageLabel(boolean createPageLabel) {
        mUsePageLabel = createPageLabel;
    }

    public boolean isPopup()
    {
        return mIsPopup;
    }

    public boolean isShowPageNumbers()
    {
        return mShowPageNumbers;
    }

    /**
     * Only headline binds after this call use the new setting.
     */
    public void setApplyHeadlineResizing(boolean applyHeadlineResizing)
    {
        this.applyHeadlineResizing = applyHeadlineResizing;
    }

    /**
     * Popup row: the image row plus a headline that bindImage fills from the page name.
     */
    public class PopupImageVH extends ImageViewHolder
    {
        public TextView headline;

        public PopupImageVH(@NonNull View itemView, View.OnClickListener itemClickListener)
        {
            super(itemView, itemClickListener);

            try{

                headline = (TextView) itemView.findViewById(R.id.headline);

                if (headline != null && mSecondaryFont != null)
                    headline.setTypeface(mSecondaryFont);

            } catch (Throwable t) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(t);
                ReaderManager.reportError(ce);
            }
        }

        @Override
        public void recycleViewHolder()
        {
            super.recycleViewHolder();

            try{
                //Reset to Default Max-lines
                 if (headline != null)
                 {
                     headline.setText("");
                     // Three lines is the ceiling the layout listener works under, since it only
                     // ever lowers the limit below three.
                     headline.setMaxLines(3);
                 }

            }catch (Throwable t){
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(t);
                ReaderManager.reportError(ce);
            }
        }
    }

    /**
     * Item clicks reported with the clicked page's index; the row view carries its page under
     * tag_itemConfig.
     */
    public void setItemClickListener(OnClickedIndexListener listener) {
        // The index comes from indexOf on the tagged page, so it is the first equal entry in the
        // list, and -1 when the view has no tag or no list is set.
        setItemClickListener(view -> {
            Object item = view.getTag(R.id.tag_itemConfig);
            int index = item != null && mList != null ? mList.indexOf(item) : -1;
            listener.onClick(view, index);
        });
    }
}

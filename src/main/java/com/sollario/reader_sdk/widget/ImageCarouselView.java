/*
 * Shows page images in a horizontal, non-reversed RecyclerView carousel backed by an
 * ImageCarouselAdapter that init builds and attaches, and forwards display settings and items to
 * that adapter. A custom LinearLayoutManager sets each item's width when its layout params are
 * checked, and a replaceable item decoration adds spacing that is wider at the two outer ends. A
 * scroll listener keeps shared flags for dragging, settling and clicks. After every scroll event,
 * updateScrolledPosition works out the main visible image and passes it, with a user-caused flag,
 * to the OnMainImageChangedListener. Most methods catch failures and report them through
 * ReaderManager instead of throwing.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.listener.OnClickedIndexListener;
import com.sollario.reader_sdk.component.listener.OnMainImageChangedListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ImageCarouselView extends RecyclerView {
    private static final String TAG = ImageCarouselView.class.getSimpleName();
    /**
     * Read by checkLayoutParams when it decides whether to refresh mMaxImageWidth; init and
     * setMaxImageWidth set it to false and no shown code sets it to true.
     */
    protected boolean mAutoWidth;
    /**
     * Stays -1 until setCurrentPage runs; the wrapped click listener compares against it to tell
     * whether a click chose a different page.
     */
    protected int mCurrentPage = -1;
    protected boolean mIsPopup = false;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Stays -1 until the first checkLayoutParams call or setMaxImageWidth; it caps item width and
     * also sets the extra layout space on both sides.
     */
    protected int mMaxImageWidth = -1;
    protected boolean mUsePageDisplayName = false;
    protected boolean mUsePageLabel = true;
    /**
     * Pixel offset read from R.dimen.offset in init; the base unit for all decoration spacing.
     */
    protected int mDividerMargin;
    protected ImageCarouselAdapter mImageCarouselAdapter;
    protected ImageOptions mImageOptions;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected OnMainImageChangedListener mOnMainImageChangedListener;
    protected boolean mIsUserScrolling;
    protected boolean enableItemDecoration = true;
    /**
     * True from SETTLING until IDLE, so it covers flings and smooth scrolls started in code.
     */
    protected boolean mIsScrollerMoving;
    /**
     * Set only by the wrapped click listener and cleared on IDLE or by scrollToSelectedChild with
     * resetUserInteraction.
     */
    protected boolean mIsUserClick;
    /**
     * Created once in init and reused by every smooth scroll, with only its target position
     * changed.
     */
    protected RecyclerView.SmoothScroller smoothScroller;

    public ImageCarouselView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCarouselView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImageCarouselView(@NonNull Context context) {
        super(context, null);
        init(context);
    }

    public static String getLogTag() {
        return TAG;
    }

    /***
     *  Generate RecyclerView.ItemDecoration to set spacing
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Example with mDividerMargin 8: the first item gets left 32, right 8, bottom 32; the last
        // gets left 8, right 32; middle items get 8 and 8. With a single item, only the first
        // branch applies, so only its left edge is widened.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (parent != null) {
                    try {
                        int itemPosition = parent.getChildAdapterPosition(view);
                        // Holds the last adapter index, not the count, so the comparison below
                        // matches the final item.
                        int itemCount = parent.getAdapter().getItemCount() - 1;
                        int start = mDividerMargin;
                        int end = mDividerMargin;
                        int bottom = mDividerMargin * 4;

                        if (itemPosition == 0) {
                            start = mDividerMargin * 4;
                        } else if (itemPosition == itemCount) {
                            end = mDividerMargin * 4;
                        }

                        outRect.left = start;
                        outRect.right = end;
                        outRect.bottom = bottom;
                    } catch (Throwable tr) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), tr));
                    }
                }
            }
        };
    }

    /****
     * Generate LinearLayoutManager for this View instance
     */
    public LinearLayoutManager createLayoutManager(Context context) {
        // Horizontal and not reversed, so position 0 sits at the left edge.
        return new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                // Lays out up to one maximum image width beyond each edge, so neighbouring items
                // are bound before they scroll into view.
                extraLayoutSpace[0] = mMaxImageWidth;
                extraLayoutSpace[1] = mMaxImageWidth;
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
            }

            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                try {
                    int screenHeight = DeviceUtils.getScreenSize(context)[1];
                    // The integer resource is a percentage, so 80 becomes 0.8. With a view width
                    // of 1000 this gives a cap of 800.
                    double maxWidthPercentage = ((double) context.getResources().getInteger(R.integer.page_browser_image_width_max_percentage) / 100);
                    int newMaxImageWidth = (int) ((getWidth() * maxWidthPercentage));

                    // Whenever the computed cap differs, it replaces mMaxImageWidth, including any
                    // value given to setMaxImageWidth.
                    if (mMaxImageWidth != newMaxImageWidth || mAutoWidth) {
                        mMaxImageWidth = newMaxImageWidth;
                    }
                    // The view height as a fraction of screen height, for example 600 / 2000 =
                    // 0.3, is then scaled by the view width below.
                    double imageHeightWidthMaxPercentage = (double) getHeight() / (double) screenHeight;
                    double horizontalPadding = 0;

                    // Space for page numbers is added only on non-tablets that show page numbers:
                    // two 15dp and two 4dp amounts, converted to pixels.
                    if (!DeviceUtils.isTablet(context)) {
                        if (mImageCarouselAdapter.isShowPageNumbers()) {
                            horizontalPadding = PSUtils.dpToPx(15) * 2.0d;
                            horizontalPadding += PSUtils.dpToPx(4) * 2.0d;
                        }
                    }

                    // Continuing the example, 0.3 × 1000 = 300 plus the padding. The cast
                    // truncates toward zero.
                    int actualImageWidth = (int) ((imageHeightWidthMaxPercentage * (double) getWidth()) + horizontalPadding);

                    // The width is the smaller of the computed width and the cap, so in the
                    // example the roughly 300 plus padding wins over 800.
                    if (actualImageWidth < mMaxImageWidth) {
                        lp.width = actualImageWidth;
                    } else {
                        lp.width = mMaxImageWidth;
                    }
                } catch (Exception ex) {
                    ContentException pubExc = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                    pubExc.setInternalException(ex);
                    ReaderManager.reportError(pubExc);

                }
                return true;
            }
        };
    }

    /*****
     * Enables or disables the spacing item decoration; disabling removes the current one
     */
    public void enableItemDecoration(boolean enableItemDecoration) {
        this.enableItemDecoration = enableItemDecoration;
        try {
            if (!enableItemDecoration && mItemDecoration != null) {
                removeItemDecoration(mItemDecoration);
            }
        } catch (Exception ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Factory that init calls to build the adapter. A subclass can override it to supply a
     * different ImageCarouselAdapter.
     */
    public ImageCarouselAdapter getCarouselAdapter(ImageOptions imageOptions) {
        return new ImageCarouselAdapter(imageOptions);
    }

    /**
     * Unlike getItems, this returns an empty list instead of null when there is no adapter or the
     * adapter throws.
     */
    public List<PageBrowserPage> getImageUrls() {
        try {
            if (mImageCarouselAdapter != null) {
                return mImageCarouselAdapter.getItems();
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
        return new ArrayList<>();
    }

    public List<PageBrowserPage> getItems() {
        return mImageCarouselAdapter != null ? mImageCarouselAdapter.getItems() : null;
    }

    public int getMaxImageWidth() {
        return mMaxImageWidth;
    }

    /**
     * Called by every constructor. It inflates the layout into this view, then builds the adapter,
     * layout manager, smooth scroller, scroll listener and decoration. Any failure is reported and
     * leaves the remaining steps undone.
     */
    public void init(Context context) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.image_carousel_view, this, true);
            mAutoWidth = false;
            // mImageOptions has not been assigned at this point, so the adapter starts without
            // options until setImageOptions pushes them. The label flags below pass their default
            // values of false and true.
            mImageCarouselAdapter = getCarouselAdapter(mImageOptions);
            mImageCarouselAdapter.setUsePageDisplayName(mUsePageDisplayName);
            mImageCarouselAdapter.setUsePageLabel(mUsePageLabel);
            // Read before updateItemDecoration, so the first decoration already uses the real
            // margin.
            mDividerMargin = context.getResources().getDimensionPixelOffset(R.dimen.offset);

            setHasFixedSize(true);
            setAdapter(mImageCarouselAdapter);
            mLayoutManager = createLayoutManager(context);
            smoothScroller = new LinearSmoothScroller(context) {
                @Override
                public int getHorizontalSnapPreference() {
                    //Align the target item with the start of the list
                    return SNAP_TO_START;
                }
            };
            // The layout manager is attached after the adapter. updateScrolledPosition depends on
            // both being present.
            setLayoutManager(mLayoutManager);

            //Add scroll listener to detect user interaction and programmatic scrolling
            addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                    // A drag sets mIsUserScrolling, and it stays set through the following fling's
                    // SETTLING phase until IDLE clears all three flags.
                    if (newState == SCROLL_STATE_DRAGGING) {
                        mIsUserScrolling = true;
                    } else if (newState == SCROLL_STATE_IDLE) {
                        mIsScrollerMoving = false;
                        mIsUserScrolling = false;
                        mIsUserClick = false;
                    } else if (newState == SCROLL_STATE_SETTLING) {
                        mIsScrollerMoving = true;
                    }

                    //Delay adapter work while the scroller moves without user interaction
                    mImageCarouselAdapter.mAddDelay = (mIsScrollerMoving && !mIsUserScrolling);
                }

                @Override
                public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                    // Runs on every scroll step, so the listener can receive the same index many
                    // times during one scroll.
                    updateScrolledPosition();
                }
            });
            updateItemDecoration();
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
    }

    public boolean isPopup() {
        return mIsPopup;
    }

    /**
     * True while the list settles or while a drag is in progress.
     */
    public boolean isScrolling() {
        return mIsScrollerMoving || mIsUserScrolling;
    }

    public boolean isShowPageNumbers() {
        try {
            if (mImageCarouselAdapter != null) {
                return mImageCarouselAdapter.isShowPageNumbers();
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
        return false;
    }

    /***
     * Scroll to position
     *
     * @param pos Item position
     * @param smoothScroll Animation flag
     */
    public void scrollToSelectedChild(int pos, boolean smoothScroll) {
        // Keeps the current user-interaction flags, so reports during this scroll can still count
        // as user-caused.
        scrollToSelectedChild(pos, smoothScroll, false);
    }

    /**
     * The page is stored even when there is no adapter, so later clicks still compare against it.
     */
    public void setCurrentPage(int position) {
        try {
            mCurrentPage = position;
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setSelectedPage(mCurrentPage);
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
    }

    public void setImageClickListener(OnClickedIndexListener onClickListener) {
        try {
            if (mImageCarouselAdapter != null) {
                // Wraps the caller's listener. A click on a page other than mCurrentPage sets
                // mIsUserClick, so main-image reports count as user-caused until the scroll goes
                // idle. The caller is notified in every case.
                OnClickedIndexListener onClickIndexListener = new OnClickedIndexListener() {
                    @Override
                    public void onClick(View view, int position) {
                        if (position != mCurrentPage) {
                            mIsUserClick = true;
                        }
                        onClickListener.onClick(view, position);
                    }
                };
                mImageCarouselAdapter.setItemClickListener(onClickIndexListener);
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
    }

    public void setImageOptions(ImageOptions imageOptions) {
        try {
            mImageOptions = imageOptions;
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setImageOptions(imageOptions);
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
    }

    public void setItems(List<PageBrowserPage> items) {
        try {
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setItems(items);
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Sets the cap directly. The next checkLayoutParams call recomputes it from the view width and
     * replaces this value when they differ.
     */
    public void setMaxImageWidth(int maxImageWidth) {
        mAutoWidth = false;
        mMaxImageWidth = maxImageWidth;
    }

    public void setOnMainImageChangedListener(OnMainImageChangedListener listener) {
        mOnMainImageChangedListener = listener;
    }

    public void setPopup(boolean popup) {
        try {
            mIsPopup = popup;
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setPopup(popup);
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
    }

    public void setShowPageNumbers(boolean showPageNumbers) {
        try {
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setShowPageNumbers(showPageNumbers);
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
    }

    public void setUsePageDisplayName(boolean show) {
        try {
            mUsePageDisplayName = show;
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setUsePageDisplayName(show);
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Unlike the other setters, this has no try/catch, so an adapter exception reaches the caller.
     */
    public void setUsePageLabel(boolean show) {
        mUsePageLabel = show;
        if (mImageCarouselAdapter != null) {
            mImageCarouselAdapter.setUsePageLabel(show);
        }
    }

    /**
     * Removes the old decoration before adding a new one, so offsets never stack. It does nothing
     * while decoration is disabled.
     */
    public void updateItemDecoration() {
        try {
            if (enableItemDecoration) {
                if (mItemDecoration != null) {
                    removeItemDecoration(mItemDecoration);
                }
                mItemDecoration = createItemDecoration();
                if (mItemDecoration != null) {
                    addItemDecoration(mItemDecoration);
                }
            }
        } catch (Throwable tr) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, tr));
        }
    }

    /**
     * Picks the main image from the visible range. If the last item is visible, it is chosen.
     * Otherwise the rounded midpoint is used, for example first 3 and last 6 give 4.5, which
     * rounds to 5. When the first item is visible or the last visible index is at most 1, the
     * result is 0.
     */
    public void updateScrolledPosition() {
        try {
            int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = mLayoutManager.findLastVisibleItemPosition();
            int numImages = mImageCarouselAdapter.getItemCount();
            int content = lastVisible;

            // With an empty adapter, both visible positions are -1 and numImages - 1 is -1, so
            // content stays -1 and the check below skips the callback.
            if (lastVisible != numImages - 1) {
                if (lastVisible > 1 && firstVisible != 0) {
                    float nextPosition = (firstVisible + lastVisible) / 2.0f;
                    content = Math.round(nextPosition);
                } else {
                    content = 0;
                }
            }
            if (content > -1 && mOnMainImageChangedListener != null) {
                // The second argument reports whether a drag or a page-changing click caused this
                // position.
                mOnMainImageChangedListener.onMainImageChanged(content, mIsUserScrolling || mIsUserClick);
            }
        } catch (Exception ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The resetUserInteraction flag clears the drag and click flags first, so the positions
     * reported next count as programmatic. Without a layout manager the call does nothing.
     */
    public void scrollToSelectedChild(int pos, boolean smoothScroll, boolean resetUserInteraction) {
        try {
            if (mLayoutManager != null) {
                //If flag to reset user interaction has been set, we reset to false
                if (resetUserInteraction) {
                    mIsUserScrolling = false;
                    mIsUserClick = false;
                }

                if (smoothScroll && smoothScroller != null) {
                    //Smooth scrolling is triggered by onScrolledStateChanged continuously
                    //Even when scroll is programmatic outside of user interaction.
                    smoothScroller.setTargetPosition(pos);
                    mLayoutManager.startSmoothScroll(smoothScroller);
                } else {
                    // Jumps without animation and puts the target item flush with the start edge,
                    // the same alignment the smooth scroller snaps to.
                    mLayoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        } catch (Throwable tr) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(tr);
            ReaderManager.reportError(contentException);
        }
    }
}

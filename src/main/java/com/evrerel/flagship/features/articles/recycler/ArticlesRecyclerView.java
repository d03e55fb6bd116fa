/*
 * Shows articles in a RecyclerView that pages horizontally. Its layout manager is frozen or
 * released depending on the direction of the user's touch gesture. setUp must run first: it reads
 * the styled attributes and builds and installs the ArticlesLayoutManager, the padding decoration
 * and the ArticleRecyclerAdapter. Every later setter writes straight into that adapter. Flings
 * become swipeToNext or swipeToPrevious calls instead of free scrolling. Saved state holds the
 * article ids, the centred article, the scroll offset inside its body and the adapter's showHeader
 * flag, and restoring replays them through setCurrentPosition, setArticles and setNightMode.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.ArticleData;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.liveblog.viewModel.LiveBlogViewModel;
import com.evrerel.flagship.features.articles.recycler.holders.ArticleBodyViewHolder;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.dorbeza.R;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class ArticlesRecyclerView extends RecyclerView {
    /**
     * Default for maxSwipeRatio, the largest ratio of vertical to horizontal travel that still
     * counts as a horizontal swipe.
     */
    public static final float MIN_SWIPE_RATIO_DEFAULT = 0.45f;
    /**
     * Default for minSwipeDistance, passed to getDimensionPixelSize and returned unchanged as a
     * pixel count, so it is not scaled by density.
     */
    public static final int MIN_SWIPE_DISTANCE_DEFAULT = 100;

    /**
     * Obtained in the constructor and recycled at the end of setUp's attribute reads, so it must
     * not be read after setUp.
     */
    public final TypedArray styledAttributes;

    /**
     * Layout managers that implement this get flings as discrete steps: a positive horizontal
     * velocity calls swipeToNext and a negative one calls swipeToPrevious.
     */
    public interface SwipeableLayoutManager {
        void swipeToNext();
        void swipeToPrevious();
    }

    // region View
    public int minFlingVelocity;
    /**
     * Read from attribute index 5, falling back to its current value, and copied into
     * adapter.fontSize by setAdapter.
     */
    public int itemLayoutId;
    public float maxSwipeRatio;
    public int minSwipeDistance;
    /**
     * Set on ACTION_DOWN. While it is still null, move events skip the swipe check.
     */
    public Point touchDownPoint;
    public int curtainLayoutId;
    public int itemStyleId;
    public int errorLayoutId;
    /**
     * Assigned only in setUp. Touch handling and the public API dereference it and adapter, so
     * setUp must run before them.
     */
    public ArticlesLayoutManager layoutManager;
    public ArticleRecyclerAdapter adapter;

    public ArticlesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArticlesRecyclerView, 0, 0);
    }

    /**
     * Keeps the layout frozen during a gesture unless the finger has moved far enough and flat
     * enough to count as a horizontal swipe. On up or cancel, the event is dispatched before the
     * freeze is lifted, so the release is handled in the state the gesture ended in.
     */
    @Override public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            touchDownPoint = new Point(x, y);
            layoutManager.isLayoutFrozen = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean result = super.dispatchTouchEvent(ev);
            layoutManager.isLayoutFrozen = false;
            return result;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchDownPoint != null) {
            float absX = Math.abs(touchDownPoint.x - ev.getX());
            float absY = Math.abs(touchDownPoint.y - ev.getY());
            // Ratio of vertical to horizontal travel. A smaller value means a flatter, more
            // horizontal movement.
            float baseAngle = absY / absX;
            // With the defaults, moving 150 px sideways and 30 px down gives 0.2 < 0.45 and 150 >
            // 100, so the layout is released. Moving 150 px sideways and 90 px down gives 0.6, so
            // it stays frozen.
            if (absX > minSwipeDistance && baseAngle < maxSwipeRatio) {
                layoutManager.isLayoutFrozen = false;
            } else {
                layoutManager.isLayoutFrozen = true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * With a swipeable layout manager there is no free scrolling. A horizontal velocity of at
     * least minFlingVelocity triggers one swipe call, slower flings do nothing, vertical velocity
     * is ignored, and false is returned in every case.
     */
    @Override public final boolean fling(int velocityX, int velocityY) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof SwipeableLayoutManager) {
            SwipeableLayoutManager swipeableLayoutManager = (SwipeableLayoutManager) layoutManager;
            if (Math.abs(velocityX) >= minFlingVelocity) {
                if (velocityX > 0) swipeableLayoutManager.swipeToNext();
                else swipeableLayoutManager.swipeToPrevious();
            }
            return false;
        } else {
            return super.fling(velocityX, velocityY);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Null adapters are ignored. A non-null adapter must be an ArticleRecyclerAdapter, or the
        // cast throws ClassCastException.
        if (adapter != null) {
            this.adapter = (ArticleRecyclerAdapter) adapter;
            // Copied before the adapter is attached through super.setAdapter.
            this.adapter.fontSize = itemLayoutId;
            super.setAdapter(adapter);
        }
    }

    /**
     * Consumes styledAttributes, so the attribute-driven values are fixed once this returns.
     */
    public final void setUp(AnimatedImageLoader imageLoader, LiveBlogViewModel liveBlogViewModel, boolean soloMode) {
        CardItemPaddingDecoration paddingDecoration;

        try {
            // Indices 0 to 5 index the R.styleable.ArticlesRecyclerView array. Each getter returns
            // the given default when that attribute is absent.
            curtainLayoutId = styledAttributes.getResourceId(2, com.dorbeza.R.layout.item_article_curtain);
            errorLayoutId = styledAttributes.getResourceId(4, com.dorbeza.R.layout.item_article_error);
            itemStyleId = styledAttributes.getResourceId(1, com.dorbeza.R.style.ArticleItemsStyle);
            // Defaults to the field's own value, so an itemLayoutId assigned before setUp survives
            // a missing attribute.
            itemLayoutId = styledAttributes.getResourceId(5, itemLayoutId);
            maxSwipeRatio = styledAttributes.getFloat(0, MIN_SWIPE_RATIO_DEFAULT);
            minSwipeDistance = styledAttributes.getDimensionPixelSize(3, MIN_SWIPE_DISTANCE_DEFAULT);
        } finally {
            // Recycling in finally releases the array even if a read throws.
            styledAttributes.recycle();
        }

        Context context = getContext();
        ArticlesLayoutManager layoutManager = new ArticlesLayoutManager(context);
        // Fresh state for the new manager: no pending jump, horizontal paging and an idle scroll
        // state.
        layoutManager.viewCache = new SparseArray<>();
        layoutManager.pendingPosition = RecyclerView.NO_POSITION;
        layoutManager.scrollDirection = LinearLayout.HORIZONTAL;
        layoutManager.anchorInfo = new ArticlesLayoutManager.ViewInfo();
        layoutManager.scrollState = RecyclerView.SCROLL_STATE_IDLE;
        layoutManager.context = context;
        this.layoutManager = layoutManager;
        setLayoutManager(layoutManager);

        Resources resources = getResources();
        int horizontalPadding = resources.getDimensionPixelSize(com.dorbeza.R.dimen.article_card_padding_hor);
        int verticalPadding = resources.getDimensionPixelSize(com.dorbeza.R.dimen.article_card_padding_vert);
        paddingDecoration = new CardItemPaddingDecoration();
        paddingDecoration.horizontalPadding = horizontalPadding;
        paddingDecoration.verticalPadding = verticalPadding;
        addItemDecoration(paddingDecoration);


        // Holding this layout manager lets player touch events toggle its isDragging flag.
        CustomTrinityPlayerListener listener = new CustomTrinityPlayerListener();
        listener.layoutManagers.add(this.layoutManager);

        Context adapterContext = getContext();
        adapter = new ArticleRecyclerAdapter(adapterContext, itemLayoutId, listener, soloMode);

        int horizontalMargin = getResources().getDimensionPixelSize(com.dorbeza.R.dimen.article_card_container_margin);
        // For example, 8 px padding and a 16 px margin give 8 * 2 + 16 = 32, stored as
        // adapter.viewCounter.
        int spacing = horizontalPadding * 2 + horizontalMargin;
        adapter.viewCounter = spacing;

        // Goes through the override above, which also copies itemLayoutId into adapter.fontSize.
        setAdapter(adapter);
        Context viewContext = getContext();
        // Scaled for the device. fling compares the absolute horizontal velocity against it.
        minFlingVelocity = ViewConfiguration.get(viewContext).getScaledMinimumFlingVelocity();
        adapter.curtainLayoutId = curtainLayoutId;
        adapter.dummyLayoutId = errorLayoutId;
        adapter.maxWidth = itemStyleId;

        // The layout starts frozen. The first qualifying horizontal move in dispatchTouchEvent
        // releases it.
        this.layoutManager.isLayoutFrozen = true;
        adapter.imageLoader = imageLoader;
        adapter.liveBlogViewModel = liveBlogViewModel;
    }

    /**
     * Parcel layout, in writeToParcel's order: the super state, an extra id count, the id array,
     * the view state, then nightMode as one byte. The Parcel constructor reads in exactly this
     * order, so both sides must change together.
     */
    public static class SavedState implements Parcelable {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public final Parcelable superState;
        public final String[] articleIds;
        public final ArticleViewState viewState;
        public final boolean nightMode;

        public SavedState(Parcelable superState, ArticleViewState viewState, String[] articleIds, boolean nightMode) {
            this.superState = superState;
            this.articleIds = articleIds;
            this.viewState = viewState;
            this.nightMode = nightMode;
        }

        public SavedState(Parcel in) {
            ClassLoader classLoader = SavedState.class.getClassLoader();
            ClassLoader classLoader1 = ArticleViewState.class.getClassLoader();
            superState = in.readParcelable(classLoader);
            // The extra count sizes the array, because readStringArray fills an existing array and
            // throws if its length differs from the written one.
            int size = in.readInt();
            articleIds = new String[size];
            in.readStringArray(articleIds);
            viewState = in.readParcelable(classLoader1);
            nightMode = in.readByte() != 0;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeInt(articleIds.length);
            dest.writeStringArray(articleIds);
            dest.writeParcelable(viewState, flags);
            dest.writeByte((byte) (nightMode ? 1 : 0));
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Any other state type is ignored entirely, and it is not passed to super either.
        if (state instanceof SavedState) {
            SavedState save = (SavedState) state;

            ArticleViewState viewState = save.viewState;
            Parcelable parcelable = save.superState;
            // The super state goes first. The position is then applied, which stores
            // focusedPosition and either scrolls or queues a pending jump.
            super.onRestoreInstanceState(parcelable);
            setCurrentPosition(viewState.position);
            adapter.viewState = viewState;
            // Ids are replayed after the view state is on the adapter. setNightMode then rebinds
            // only if the flag changed and articles exist.
            setArticles(Arrays.asList(save.articleIds));
            setNightMode(save.nightMode);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Each title holds the id that setArticles stored there, so saving and restoring
        // round-trip the same strings.
        List<ArticleData> articles = new ArrayList<>(adapter.articles);
        int size = articles.size();
        String[] articleIds = new String[size];
        for (int i = 0; i < size; i++) {
            ArticleData item = articles.get(i);
            String id = item.title;
            articleIds[i] = id;
        }

        ArticleViewState viewState = createViewState();
        Parcelable superState = super.onSaveInstanceState();
        // adapter.showHeader is saved as the night-mode flag because setNightMode writes the flag
        // there.
        return new SavedState(superState, viewState, articleIds, adapter.showHeader);
    }
    // endregion

    // region Public API
    public void setAdInjector(AdInjector adInjector) {
        // Each setter in this region writes one adapter field directly, so the adapter created in
        // setUp must exist. Some field names differ from the setters, such as debugLogging for
        // setShouldBypassCache.
        adapter.adInjector = adInjector;
    }

    public void setActionShareCallback(ArticleShareCallback actionShareCallback) {
        adapter.shareCallback = actionShareCallback;
    }

    public void setTrackingProvider(ArticleTracker trackingProvider) {
        adapter.tracker = trackingProvider;
    }

    public void setArticleLoadedListener(OnArticleLoadedListener loadedListener) {
        adapter.loadedListener = loadedListener;
    }

    public void setArticleLoadErrorListener(OnArticleLoadErrorListener loadErrorListener) {
        adapter.loadErrorListener = loadErrorListener;
    }

    public void setArticleItemsProvider(ArticleItemsClickProvider articleItemsProvider) {
        adapter.clickProvider = articleItemsProvider;
    }

    public void setArticleManager(Observable<? extends ArticleManager> articleManager) {
        adapter.observable = (Observable<ArticleManager>) articleManager;
    }

    public void setShouldBypassCache(boolean shouldBypassCache) {
        adapter.debugLogging = shouldBypassCache;
    }

    public void setIsArticle(boolean isArticle) {
        adapter.preferNative = isArticle;
    }

    /**
     * Only article bodies attached right now are changed. Holders bound later are not touched by
     * this call.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            ViewHolder viewHolder = getChildViewHolder(child);
            if (viewHolder instanceof ArticleBodyViewHolder) {
                ArticleBodyViewHolder view = (ArticleBodyViewHolder) viewHolder;
                ArticleContentView contentView = view.contentView;
                contentView.setSelectionEnabled(selectionEnabled);
            }
        }
    }

    /**
     * Replaces adapter.articles in place with one ArticleData per id, storing the id in title.
     * Duplicate ids stay as separate entries.
     */
    public void setArticles(List<String> articleIds) {
        List<ArticleData> items = adapter.articles;
        items.clear();
        for (String articleId : articleIds) {
            ArticleData data = new ArticleData();
            data.title = articleId;
            items.add(data);
        }
    }

    /**
     * Adapter position of the child that findCenterChild returns, or NO_POSITION when there is
     * none.
     */
    public int getCurrentPosition() {
        ArticlesLayoutManager layoutManager = this.layoutManager;
        View child = layoutManager.findCenterChild();
        if (child != null) {
            int position = layoutManager.getPosition(child);
            return position;
        } else {
            return RecyclerView.NO_POSITION;
        }
    }

    /**
     * Captures the centred article and how far its body is scrolled. The first child of the inner
     * ArticleContentView gives firstVisiblePosition, and its negated decorated top gives offset;
     * for example, a top at -240 px yields an offset of 240. Without a centred view or an article
     * body holder, an empty ArticleViewState is returned.
     */
    protected ArticleViewState createViewState() {
        int position = NO_POSITION;
        int firstVisiblePosition = 0;
        int offset = 0;
        ArticlesLayoutManager layoutManager = this.layoutManager;
        View child = layoutManager.findCenterChild();
        if (child != null) {
            position = layoutManager.getPosition(child);
        }

        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return new ArticleViewState();
        }

        RecyclerView.ViewHolder viewHolder = layoutManager.recyclerView.getChildViewHolder(view);
        if (viewHolder instanceof ArticleBodyViewHolder) {
            ArticleBodyViewHolder holder = (ArticleBodyViewHolder) viewHolder;
            ArticleContentView contentView = holder.contentView;
            int childCount = contentView.getChildCount();
            if (childCount > 0) {
                int i = 0;
                View child1 = contentView.getChildAt(i);
                RecyclerView.LayoutManager layoutManager1 = contentView.getLayoutManager();
                int top = layoutManager1.getDecoratedTop(child1);
                RecyclerView.ViewHolder viewHolder1 = contentView.getChildViewHolder(child1);
                firstVisiblePosition = viewHolder1.getAdapterPosition();
                offset = -top;
            }

            // Uses the holder's adapter position rather than the layout position found above.
            position = holder.getAdapterPosition();
            return new ArticleViewState(position, firstVisiblePosition, offset);
        }

        return new ArticleViewState();
    }

    /**
     * Smooth-scrolls when the target is already attached. Otherwise it stores pendingPosition and
     * requests a layout, leaving the jump to ArticlesLayoutManager.
     */
    public void setCurrentPosition(int position) {
        adapter.focusedPosition = position;
        ArticlesLayoutManager layoutManager = this.layoutManager;
        int childCount = layoutManager.getChildCount();
        boolean isAttached = false;

        int index;
        for(index = 0; index < childCount; ++index) {
            if (layoutManager.getPosition(layoutManager.getChildAt(index)) == position) {
                isAttached = true;
                break;
            }
        }

        if (isAttached) {
            layoutManager.recyclerView.smoothScrollToPosition(position);
        } else {
            layoutManager.pendingPosition = position;
            layoutManager.requestLayout();
        }
    }

    /**
     * Stores the flag in adapter.showHeader. Rebinding happens only when the value changes and the
     * list is not empty.
     */
    public void setNightMode(boolean nightMode) {
        ArticleRecyclerAdapter adapter = this.adapter;
        if (adapter.showHeader != nightMode) {
            adapter.showHeader = nightMode;
            if (adapter.articles.isEmpty()) {
                return;
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void setFooterAd(FooterAd footerAd) {
        adapter.footerAd = footerAd;
    }
    // endregion
}

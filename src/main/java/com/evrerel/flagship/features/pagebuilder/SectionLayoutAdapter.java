/*
 * Adapts laid-out page cells to a RecyclerView, and also creates and measures those cells as a
 * GridCellFactory. GridCalcRunnable builds the cells by walking a PageIterator. At each new page
 * it emits the accumulated list with a trailing progress cell, and at the end it emits the full
 * list. measureCell sizes a cell by binding a pooled or new holder off screen, so every factory
 * method depends on the holders that onCreateViewHolder builds. Big-box ad views are never pooled;
 * they are kept per position in adViewCache and served back through AdViewCacheExtension.
 */
package com.evrerel.flagship.features.pagebuilder;

import util.ToStringHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.evrerel.flagship.features.pagebuilder.holders.AdBigBoxViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.BorderViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.BreakingNewsViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LabelViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.ListCardViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LiveImageViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LiveVideoBarViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LiveVideoViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LiveblogViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.ProgressViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.StoryListAdViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.StoryViewHolder;
import com.evrerel.flagship.features.sections.SectionApplication;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.ItemType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

/** RecyclerView adapter for laying out page cells */
public class SectionLayoutAdapter extends SectionLayoutView.Adapter
    implements GridCellFactory {

  public final RecyclerView recyclerView;
  public final LayoutInflater inflater;
  public final int borderSize;
  public final SectionLayoutView.Environment environment;
  /**
   * Width given to the progress cell that GridCalcRunnable measures and emits.
   */
  public int cellWidth;
  /**
   * Page data that CellLayoutOnSubscribe lays out; while it is null the layout emits an empty
   * list.
   */
  public PageBuilderAPIResponse pageResponse;
  public int pageHeight;
  /**
   * CellInfo list indexed by adapter position; CellListUpdateAction replaces its contents with
   * each emitted list.
   */
  public ArrayList cells = new ArrayList<>();
  /**
   * Handler on the main looper; GridCalcRunnable posts each layout step through it.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Passed to every PageIterator that CellLayoutOnSubscribe creates.
   */
  public boolean isRefreshing;

  /**
   * Unsubscribed and cleared in onDetachedFromRecyclerView.
   */
  public Subscription subscription;
  /**
   * Maps an adapter position to the big-box ad view bound there. onBindViewHolder fills it,
   * AdViewCacheExtension reads it, and clearAdViews empties it.
   */
  public final SparseArray adViewCache = new SparseArray<>();

  public SectionLayoutAdapter(RecyclerView recyclerView, SectionLayoutView.Environment environment) {
    Context context = recyclerView.getContext();

    this.recyclerView = recyclerView;
    // Per-type pool limits are set before any holder is created or measured.
    if (recyclerView.getRecycledViewPool() != null) {
      prepareRecycledPool(recyclerView.getRecycledViewPool());
    }
    recyclerView.setViewCacheExtension(new AdViewCacheExtension(this));
    inflater = LayoutInflater.from(context);
    borderSize =
        context.getResources().getDimensionPixelSize(R.dimen.cell_border_size_vertical);
    this.environment = environment;

    // Ids come from getItemId: the position, or a media-based hash for a homepage story that has a
    // video.
    setHasStableIds(true);
  }

  /**
   * Each constant's ordinal is the RecyclerView view type, so the order of the constants defines
   * the numbers stored in cells, used in pool limits and switched on in onCreateViewHolder.
   * typeKey is the item-type string that resolveViewType matches, and poolSize caps the recycled
   * holders per type (5 unless given).
   */
  public enum ViewType {
    TYPE_BREAKING("page/breaking-news-bar"),
    TYPE_LIVE_VIDEO("posttv/live-main"),
    TYPE_LIVE_VIDEO_BAR("posttv/live-bar"),
    TYPE_PROGRESS(""),
    TYPE_HOMEPAGE_STORY(ItemType.HOMEPAGE_STORY.toString(), 20),
    TYPE_STORY("story"),
    TYPE_BANNER("banner"),
    TYPE_LIVE_BLOG_PRIME_TIME("prime-time/promo"),
    TYPE_LIVE_IMAGE("live-image"),
    TYPE_ELECTIONS_LIVE_IMAGE("elections-2016/general-staging"),
    TYPE_LIST_CARD("list_card"),
    TYPE_AD_FLEX("ad/flex"),
    TYPE_AD_RIGHT_RAIL("ad/right-rail-ads"),
    TYPE_AD_LEADERBOARD("ad/leaderboard-hp", 10),
    TYPE_AD_BIG_BOX("ad/flex-app"),
    TYPE_AD_NATIVE("ad_native"),
    TYPE_BORDER_HORIZONTAL("border_horizontal", 30),
    TYPE_BORDER_VERTICAL("border_vertical"),
    TYPE_CHAIN(ItemType.CHAIN.toString()),
    TYPE_COLUMN(ItemType.COLUMN.toString()),
    TYPE_AD_STORY_LIST(ItemType.AD_STORY_LIST.toString()),
    TYPE_STORY_LIST_STORY(ItemType.STORY_LIST_STORY.toString(), 20),
    TYPE_LABEL("label"),
    TYPE_DYNAMIC_VIEW(ItemType.DYNAMIC.toString()),
    TYPE_SCOREBOARD("sports/scoreboard"),
    TYPE_OLYMPICS_MEDALS("olympics/medals"),
    TYPE_NONE("none");

    public final String typeKey;
    public final int poolSize;

    ViewType(String key) {
      typeKey = key;
      poolSize = 5;
    }

    ViewType(String key, int poolSize) {
      typeKey = key;
      this.poolSize = poolSize;
    }

    @Override
    public final String toString() {
      return typeKey;
    }
  }

  /**
   * A null item or an empty type gives TYPE_NONE. A type containing "card" becomes TYPE_LIST_CARD,
   * checked first, and one containing "ad/leaderboard" becomes TYPE_AD_LEADERBOARD. Any other type
   * needs an exact typeKey match, and the first equal constant wins. For example
   * "ad/leaderboard-top" resolves to TYPE_AD_LEADERBOARD, "ad/flex-app" to TYPE_AD_BIG_BOX, and an
   * unknown string to TYPE_NONE.
   */
  public static int resolveViewType(Item item) {
    ViewType viewType = ViewType.TYPE_NONE;

    if (item == null || TextUtils.isEmpty(item.getItemType())) {
      return viewType.ordinal();
    }
    String itemTypeString = item.getItemType();
    if (itemTypeString.contains("card")) {
      itemTypeString = ViewType.TYPE_LIST_CARD.toString();
    } else if (itemTypeString.contains("ad/leaderboard")) {
      itemTypeString = ViewType.TYPE_AD_LEADERBOARD.toString();
    }

    for (ViewType compare : ViewType.values()) {
      if (compare.toString().equals(itemTypeString)) {
        viewType = compare;
        break;
      }
    }
    return viewType.ordinal();
  }

  public static void prepareRecycledPool(RecyclerView.RecycledViewPool viewPool) {
    if (viewPool != null) {
      for (SectionLayoutAdapter.ViewType type : SectionLayoutAdapter.ViewType.values()) {
        viewPool.setMaxRecycledViews(type.ordinal(), type.poolSize);
      }
      // A limit of 0 keeps big-box holders out of the pool entirely, including the one measureCell
      // returns; their views are reused only through adViewCache.
      viewPool.setMaxRecycledViews(SectionLayoutAdapter.ViewType.TYPE_AD_BIG_BOX.ordinal(), 0);
    }
  }

  /**
   * Returns {width, height} for an item drawn as the given type at widthPx. It takes a holder from
   * the pool, or creates one, binds it in measuring mode, measures it, and returns it to the pool.
   * Measuring therefore also fills the pool for later binds. The height is exact when heightPx is
   * nonzero, otherwise it is the layout params' fixed height. Failing both, the spec stays 0,
   * which is UNSPECIFIED, and the view picks its own height.
   */
  public final int[] measureCell(
      Item item, int cellTypeOrdinal, int widthPx, int heightPx) {
    SectionLayoutView.VH holder =
        (SectionLayoutView.VH) recyclerView.getRecycledViewPool().getRecycledView(cellTypeOrdinal);
    if (holder == null) {
      holder = (SectionLayoutView.VH) createViewHolder(recyclerView, cellTypeOrdinal);
    }
    try {
      View view = holder.itemView;
      holder.measuring = true;
      holder.environment = environment;
      holder.width = widthPx;
      holder.bind(item, 0);

      int widthMeasureSpec, heightMeasureSpec = 0;
      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY);
      if (heightPx != 0) {
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY);
      } else {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height >= 0) {
          heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        }
      }
      view.measure(widthMeasureSpec, heightMeasureSpec);
      // The holder reaches the pool only when bind and measure succeed; the finally block still
      // resets it on every path.
      recyclerView.getRecycledViewPool().putRecycledView(holder);
      // A zero or negative measured width forces a height of 0: a view measuring {0, 40} returns
      // {0, 0}, so an empty cell takes no space.
      return new int[] {view.getMeasuredWidth(), view.getMeasuredWidth() <= 0 ? 0 : view.getMeasuredHeight()};
    } finally {
      holder.unbind();
      holder.measuring = false;
      holder.environment = null;
    }
  }

  @Override
  public final int getBorderSize() {
    return borderSize;
  }

  /**
   * Measures at the given width with free height and sets the right and bottom edges from the
   * measured size. For example, left 16, top 100 and a measured size of {300, 48} give a cell
   * spanning 16,100 to 316,148.
   */
  @Override
  public final SectionLayoutView.CellInfo createLabelCell(Item item, int left, int top, int width, String cellId) {
    int cellType = ViewType.TYPE_LABEL.ordinal();
    int[] measuredSize = measureCell(item, cellType, width, 0);
    return new SectionLayoutView.CellInfo(cellId, cellType, item, left, top, left + measuredSize[0], top + measuredSize[1]);
  }

  @Override
  public final SectionLayoutView.CellInfo createHorizontalBorderCell(Item item, int left, int top, int width, String cellId) {
    int cellType = ViewType.TYPE_BORDER_HORIZONTAL.ordinal();
    int[] measuredSize = measureCell(item, cellType, width, 0);
    // The suffix keeps the border's id apart from the content cell built with the same cellId.
    return new SectionLayoutView.CellInfo(ToStringHelper.concat(cellId, "id:bottomborder"), cellType, item, left, top, left + measuredSize[0], top + measuredSize[1]);
  }

  @Override
  public final SectionLayoutView.CellInfo createVerticalBorderCell(Item item, int left, int top, int height, String cellId) {
    int cellType = ViewType.TYPE_BORDER_VERTICAL.ordinal();
    // Width is fixed at borderSize and height is forced to the requested height, so the cell spans
    // exactly the given vertical run.
    int[] measuredSize = measureCell(item, cellType, borderSize, height);
    return new SectionLayoutView.CellInfo(ToStringHelper.concat(cellId, "id:verticalborder"), cellType, item, left, top, left + measuredSize[0], top + measuredSize[1]);
  }

  /**
   * The view type comes from resolveViewType, so an item with an unknown type becomes a TYPE_NONE
   * cell backed by an empty View.
   */
  @Override
  public final SectionLayoutView.CellInfo createCell(Item item, int left, int top, int width, String cellId) {
    int cellType = resolveViewType(item);
    int[] measuredSize = measureCell(item, cellType, width, 0);
    return new SectionLayoutView.CellInfo(cellId, cellType, item, left, top, left + measuredSize[0], top + measuredSize[1]);
  }

  /**
   * Returns the adapter's own list rather than a copy.
   */
  @Override
  public final ArrayList getItems() {
    return cells;
  }

  @Override
  public final int getItemCount() {
    return cells.size();
  }

  /**
   * The type is the ordinal stored in the CellInfo when the cell was created.
   */
  @Override
  public final int getItemViewType(int position) {
    return ((SectionLayoutView.CellInfo) cells.get(position)).type;
  }

  @Override
  public final SectionLayoutView.VH onCreateViewHolder(ViewGroup parent, int viewType) {
    SectionLayoutView.VH viewHolder;
    Context context = parent.getContext();
    // A view type outside the ViewType ordinals throws ArrayIndexOutOfBoundsException here. Types
    // without a case, such as TYPE_NONE, fall to the default and get an empty View.
    switch (ViewType.values()[viewType]) {
      case TYPE_PROGRESS:
        View progressLayout = inflater.inflate(R.layout.grid_progress_item, parent, false);
        viewHolder = new ProgressViewHolder(progressLayout);
        break;
      case TYPE_LIVE_VIDEO:
        viewHolder = new LiveVideoViewHolder(inflater.inflate(R.layout.live_video_overlay, parent, false));
        break;
      case TYPE_LIVE_VIDEO_BAR: {
        viewHolder = new LiveVideoBarViewHolder(inflater.inflate(R.layout.live_video_overlay, parent, false));
        break;
      }
      case TYPE_BREAKING:
        viewHolder = new BreakingNewsViewHolder(
            inflater.inflate(R.layout.breaking_news_overlay,
                    parent, false));
        break;
      case TYPE_HOMEPAGE_STORY:
      case TYPE_STORY: {
          viewHolder = new StoryViewHolder(StoryViewHolder.StoryType.HOMEPAGE, inflater.inflate(R.layout.grid_cell_story, parent, false),
                  environment.getHeadlinesIcon());
          break;
      }
      case TYPE_STORY_LIST_STORY: {
        viewHolder = new StoryViewHolder(StoryViewHolder.StoryType.STORY_LIST, inflater.inflate(R.layout.grid_cell_story, parent, false),
                environment.getHeadlinesIcon());
        break;
      }
      case TYPE_LIST_CARD: {
        viewHolder = new ListCardViewHolder(
            inflater.inflate(R.layout.sf_list_card, parent, false), environment.getHeadlinesIcon());
        break;
      }
      // A real inline ad is created unless the application context is a SectionApplication whose
      // isAvailable() returns true. In that case a blank placeholder View is used instead.
      case TYPE_AD_BIG_BOX: {
        Context applicationContext = context.getApplicationContext();
        if (!(applicationContext instanceof SectionApplication)
            || !((SectionApplication) applicationContext).isAvailable()) {
          AdView adView = environment.getAdViewFactory().createInlineAd(parent);
          viewHolder = new AdBigBoxViewHolder(adView);
        } else {
          viewHolder = new SectionLayoutView.VH(new View(parent.getContext()));
        }
        break;
      }
      case TYPE_AD_STORY_LIST: {
        AdView adView = environment.getAdViewFactory().createInlineAd(parent);
        viewHolder = new StoryListAdViewHolder(adView);
        break;
      }
      case TYPE_BORDER_HORIZONTAL: {
        View borderView = inflater.inflate(R.layout.sf_border_item, parent, false);
        viewHolder = new BorderViewHolder(borderView, true);
        break;
      }
      case TYPE_BORDER_VERTICAL: {
        View borderView = inflater.inflate(R.layout.sf_border_item, parent, false);
        viewHolder = new BorderViewHolder(borderView, false);
        break;
      }
      case TYPE_LABEL: {
        View labelView = inflater.inflate(R.layout.grid_cell_label, parent, false);
        viewHolder = new LabelViewHolder(labelView);
        break;
      }
      case TYPE_LIVE_BLOG_PRIME_TIME: {
        View liveBlogView = inflater.inflate(R.layout.sf_module_live_blog, parent, false);
        viewHolder = new LiveblogViewHolder(liveBlogView);
        break;
      }
      case TYPE_LIVE_IMAGE:
      case TYPE_ELECTIONS_LIVE_IMAGE:
      {
        View liveImageView = inflater.inflate(R.layout.sf_module_live_elections_map, parent, false);
        viewHolder = new LiveImageViewHolder(liveImageView);
        break;
      }
      default:
      {
        View view = new View(context);
        viewHolder = new SectionLayoutView.VH(view);
        break;
      }
    }
    return viewHolder;
  }

  /**
   * Unbinds the holder behind each cached ad view, looked up as a child of the RecyclerView, and
   * then empties the cache.
   */
  public final void clearAdViews() {
    if (adViewCache != null) {
      int sz = adViewCache.size();
      for (int i = 0; i < sz; i++) {
        int key = adViewCache.keyAt(i);
        View adView = (View) adViewCache.get(key);
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(adView);
        if (holder instanceof AdBigBoxViewHolder) {
          ((AdBigBoxViewHolder) holder).unbind();
        }
      }
      adViewCache.clear();
    }
  }

  /**
   * Gives the holder its environment and CellInfo before bind. A bound big-box view is recorded
   * under its position so AdViewCacheExtension can return it for that position later.
   */
  @Override
  public final void onBindViewHolder(
      RecyclerView.ViewHolder holder, int position) {
    SectionLayoutView.VH oldHolder = (SectionLayoutView.VH) holder;

    oldHolder.environment = environment;
    SectionLayoutView.CellInfo cellInfo = (SectionLayoutView.CellInfo) cells.get(position);
    oldHolder.cellInfo = cellInfo;
    oldHolder.bind(cellInfo.item, position);
    if (oldHolder instanceof AdBigBoxViewHolder) {
      View adView = ((AdBigBoxViewHolder) oldHolder).adView.getView();
      adViewCache.put(position, adView);
    }
  }

  /**
   * Unsubscribing stops the layout, since GridCalcRunnable checks isUnsubscribed before every
   * step.
   */
  @Override
  public final void onDetachedFromRecyclerView(RecyclerView view) {
    super.onDetachedFromRecyclerView(view);
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
  }

  /**
   * The id is the position, except for a HomepageStory whose feature item has media with a video.
   * Its id is the hashCode of caption, URL, stream URL and YouTube id joined together, with a null
   * part joining as "null". That id follows the video rather than the position.
   */
  @Override
  public final long getItemId(int position) {
    Item item = ((SectionLayoutView.CellInfo) cells.get(position)).item;
    int hash = position;
    if (item instanceof HomepageStory) {
      FeatureItem featureItem = ((HomepageStory) item).getItem();
      Integer id = null;
      if (featureItem != null && featureItem.getMedia() != null
              && featureItem.getMedia().getVideo() != null) {
        id = (featureItem.getMedia().getCaption() + featureItem.getMedia().getUrl()
                + featureItem.getMedia().getVideo().getStreamUrl()
        + featureItem.getMedia().getVideo().getYouTubeId()).hashCode();
      }
      if (id != null) {
        hash = id;
      }
    }

    return (long) hash;
  }

  /**
   * Big-box holders skip both the base call and unbind, so their ad stays bound while it sits in
   * adViewCache. Other holders are unbound and lose their environment.
   */
  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    SectionLayoutView.VH sectionHolder = (SectionLayoutView.VH) holder;
    if (sectionHolder instanceof AdBigBoxViewHolder) {
      return;
    }
    super.onViewRecycled(sectionHolder);
    sectionHolder.unbind();
    sectionHolder.environment = null;
  }

  /**
   * Walks the PageIterator one cell per run and reposts itself on the handler until the iterator
   * is exhausted, so layout is spread over main-looper messages. Every cell is kept in
   * pendingCells. When the iterator's lastIndex enters a new multiple of pageLimit, a copy of the
   * list plus a progress cell is emitted. At the end, pendingCells itself is emitted and the
   * subscriber is completed.
   */
  public class GridCalcRunnable implements Runnable {
    public final Handler handler;
    public final PageIterator iterator;
    public final Subscriber subscriber;
    public final int pageLimit;
    public final ArrayList pendingCells = new ArrayList<>();
    /**
     * While this is set, no page is emitted until a cell with this id arrives; after that the
     * filter is cleared.
     */
    public String idFilter;
    public int pageIndex = 0;

    public GridCalcRunnable(Handler handler, PageIterator iterator, Subscriber subscriber, int pageLimit, String idFilter) {
      this.handler = handler;
      this.iterator = iterator;
      this.subscriber = subscriber;
      this.pageLimit = pageLimit;
      this.idFilter = idFilter;
    }

    @Override
    public final void run() {
      if (subscriber.isUnsubscribed()) {
        return;
      }

      if (iterator.hasNext()) {
        SectionLayoutView.CellInfo next = (SectionLayoutView.CellInfo) iterator.next();
        pendingCells.add(next);
        // A cell that does not match the filter is only collected; the page check runs for every
        // cell once the filter is null.
        if (idFilter == null || idFilter.equals(next.cellId)) {
          // each time the layout grows by another page, emit the cells so far followed by a progress cell
          int pageNum = iterator.sequenceIterator.lastIndex / pageLimit;
          if (pageIndex < pageNum) {
            // On the cell that matches the filter, the list is emitted only if that cell's top
            // plus pageLimit is still within lastIndex. Top 1200 with lastIndex 2500 emits, and
            // top 1800 does not. Either way pageIndex advances.
            if (idFilter == null || next.top + pageLimit <= iterator.sequenceIterator.lastIndex) {
              // The list is copied so that cells added later do not change a list already emitted.
              ArrayList cellsToSend = new ArrayList<>(pendingCells);
              int progressCellTop = iterator.sequenceIterator.lastIndex;
              int progressCellWidth = SectionLayoutAdapter.this.cellWidth;
              int[] size = measureCell(null, SectionLayoutAdapter.ViewType.TYPE_PROGRESS.ordinal(), progressCellWidth, 0);
              // The progress cell starts at x 0 and at lastIndex vertically, measured at
              // cellWidth, and always uses the id "id:progress".
              SectionLayoutView.CellInfo progressCell = new SectionLayoutView.CellInfo("id:progress", SectionLayoutAdapter.ViewType.TYPE_PROGRESS.ordinal(), null, 0, progressCellTop, size[0], progressCellTop + size[1]);
              cellsToSend.add(progressCell);
              if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(cellsToSend);
              }
            }
          }
          pageIndex = pageNum;
          idFilter = null;
        }
        // Posting instead of looping gives the main thread back between cells.
        this.handler.post(this);
      } else {
        if (!subscriber.isUnsubscribed()) {
          // The final list has no progress cell, so it replaces the last emitted list's trailing
          // progress cell.
          subscriber.onNext(pendingCells);
        }
        subscriber.onCompleted();
      }
    }
  }
}

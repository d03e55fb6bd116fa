/*
 * A vertical LinearLayout holding a popup strip above a RecyclerView, which lays out page-builder
 * responses into cells. The response from setPage, the screen size from setScreenSize and the
 * RecyclerView's measured size from onMeasure each feed a PublishSubject. These are merged with
 * combineLatest into Trio objects; RelayoutFilter drops repeats and RelayoutAction rebuilds the
 * adapter, so no layout happens until all three have been sent at least once. The inner
 * DefaultEnvironment is what the adapter and cells use: it reads this view's fields at call time
 * and forwards clicks to whichever listeners are set. Saved instance state carries the cell width,
 * page height and night mode, and a restored response is sent again to drive relayout.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.evrerel.flagship.features.pagebuilder.popup.PopupTracker;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.evrerel.flagship.features.sections.TrendingBarViewModel;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.BreakingNewsItemPageBuilder;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.tracking.SectionTrackerFactory;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.android.content.ILoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.functions.Functions;
import rx.internal.operators.OnSubscribeCombineLatest;
import rx.subjects.PublishSubject;

public class SectionLayoutView extends LinearLayout implements ReadIndicator {

  /**
   * Taken from the context's ViewModelStore, so it is the instance every other user of the same
   * owner gets; the scroll listener and removeItem both drive the trending and breaking-news bars
   * through it.
   */
  public TrendingBarViewModel trendingBarViewModel;

  public final RecyclerView recyclerView;
  public final LinearLayout popupContainer;
  public final SectionLayoutAdapter adapter;

  /**
   * These subjects keep no value and deliver only to current subscribers; because the constructor
   * subscribes before any setter can run, every later emission reaches combineLatest, which
   * remembers the latest value of each.
   */
  public final PublishSubject<PageBuilderAPIResponse> responseSubject = PublishSubject.create();
  public final PublishSubject<Pair<Integer, Integer>> viewSizeSubject = PublishSubject.create();
  public final PublishSubject<ScreenSize> screenSizeSubject = PublishSubject.create();

  /**
   * Created during field initialisation, before the constructor body, so the adapter built in the
   * constructor can already receive it.
   */
  public final Environment environment = new DefaultEnvironment();

  public OnArticleClickedListener articleClickListener;
  public OnBreakingNewsClickedListener breakingNewsClickListener;
  public OnLiveVideoClickedListener liveVideoClickListener;
  public OnSaveClickedListener saveClickListener;
  public OnLiveBlogClickListener liveBlogClickListener;
  public OnLabelClickListener labelClickListener;
  /**
   * Stays null until configure runs; the environment falls back to DefaultAdViewFactory while it
   * is null.
   */
  public AdViewFactory adViewFactory;
  /**
   * Rebuilt by each setPage call; removeItem uses it to compute the path under which a dismissed
   * popup is recorded.
   */
  public ItemIdGenerator itemIdGenerator;

  public interface OnSaveClickedListener {
    boolean isSaved(String storyId);
    void onSaveClicked(String storyId);
  }

  public interface WebClickListener {}

  public interface OnArticleClickedListener {
    void onArticleClicked(String articleId, LinkType linkType, String altArticleId, LinkType altLinkType, String button, boolean isPremium);
  }

  public interface OnBreakingNewsClickedListener {
    void onBreakingNewsClicked(String alertWaPoId);
  }

  public interface OnLiveBlogClickListener {
    void onLiveBlogClicked(String articleId);
  }

  public interface OnLiveVideoClickedListener {
    void onLiveVideoClicked(String link);
  }

  public interface OnLabelClickListener {
    void onLabelClicked(String link);
  }

  public SectionLayoutView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);

    // The context must be a ViewModelStoreOwner, or this cast throws ClassCastException.
    trendingBarViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(TrendingBarViewModel.class);

    // A LinearLayout has no layout transition unless one is set, for example through its XML
    // attributes, so CHANGING animations are enabled only when one exists.
    if (getLayoutTransition() != null)
      getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

    setOrientation(LinearLayout.VERTICAL);
    setWeightSum(1f);

    // Popup views are added here tagged with their Item; removeItem finds and removes them by that
    // tag.
    popupContainer = new LinearLayout(context);
    popupContainer.setOrientation(LinearLayout.VERTICAL);
    popupContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    popupContainer.setLayoutTransition(new LayoutTransition());
    addView(popupContainer);

    recyclerView = new RecyclerView(context, null);
    recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // A view must have an id for Android to save and restore its state, which is why the recycler
    // is given one.
    recyclerView.setSaveEnabled(true);
    recyclerView.setId(R.id.section_layout_recycler);
    addView(recyclerView);

    adapter = new SectionLayoutAdapter(recyclerView, environment);
    recyclerView.setAdapter(adapter);

    int bottomOffset = context.getResources().getDimensionPixelOffset(R.dimen.bottom_stub_height);
    // The bottom stub height, in pixels, is handed to the layout manager as a bottom offset.
    SectionLayoutManager layoutManager = new SectionLayoutManager(recyclerView, bottomOffset);

    recyclerView.setLayoutManager(layoutManager);

    // The bar starts visible, matching atTop starting as true, so the scroll listener's first
    // transition is a hide.
    trendingBarViewModel.hideTrendingBar(false);
    recyclerView.addOnScrollListener(new TrendingBarScrollListener(this, layoutManager));
    recyclerView.onScrolled(0, 0); // invoke manually to apply the initial trending bar state

    Observable<ScreenSize> sizeObservable = screenSizeSubject.asObservable();
    Observable<Pair<Integer, Integer>> viewSizeObservable = viewSizeSubject.asObservable();
    TrioZipper zipper = new TrioZipper();

    // combineLatest emits nothing until all three sources have emitted once, and then emits a
    // fresh Trio whenever any one of them emits. For example, setPage, then setScreenSize, then
    // the first onMeasure give the first Trio; each later onMeasure emits again with the same
    // response.
    Observable<Trio> bothRequiredSignalsObservable = Observable.unsafeCreate(new OnSubscribeCombineLatest<>(Arrays.asList(responseSubject, sizeObservable, viewSizeObservable), Functions.fromFunc(zipper)));

    bothRequiredSignalsObservable
        // skip emissions that repeat the current response at the same width
        .filter(new RelayoutFilter(this))
        .subscribe(new RelayoutAction(this, layoutManager));

    trendingBarViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(TrendingBarViewModel.class);
  }

  /**
   * The loaders and section name are read by the environment on demand, so cells see null loaders
   * until this runs; a null factory is replaced with DefaultAdViewFactory.
   */
  public final void configure(ILoader imageLoader, AnimatedImageLoader animatedImageLoader, String sectionName, AdViewFactory adViewFactory) {
    this.animatedImageLoader = animatedImageLoader;
    this.sectionName = sectionName;
    this.imageLoader = imageLoader;
    this.adViewFactory = adViewFactory != null ? adViewFactory : new DefaultAdViewFactory();
  }

  /** Lays out this page once the screen size and the view size are known. */
  public void setPage(PageBuilderAPIResponse response) {
    // The generator is built before the response is sent on, so it already matches the page being
    // laid out.
    itemIdGenerator = new ItemIdGenerator(response);
    responseSubject.onNext(response);
  }

  /**
   * Also read by DefaultEnvironment.isLarge and isTablet, so those answer false until a size is
   * set.
   */
  public ScreenSize screenSize;

  public void setScreenSize(ScreenSize screenSize) {
    this.screenSize = screenSize;
    screenSizeSubject.onNext(screenSize);
  }

  /** Stops a running layout job and drops the cells and their ads. */
  public void clearAdapter() {
    // pageResponse and cellWidth are left unchanged here, so sending the same response at the same
    // width afterwards is still dropped by RelayoutFilter and does not refill the list.
    Subscription subscription = adapter.subscription;
    if (subscription != null) {
      subscription.unsubscribe();
    }
    adapter.clearAdViews();
    adapter.cells.clear();
    adapter.notifyDataSetChanged();
  }

  public void setOnSaveClickedListener(OnSaveClickedListener listener) {
    this.saveClickListener = listener;
  }

  public void setWebClickListener(WebClickListener listener) {
  }

  public void setOnArticleClickedListener(OnArticleClickedListener listener) {
    this.articleClickListener = listener;
  }

  public void setOnBreakingNewsClickedListener(OnBreakingNewsClickedListener listener) {
    this.breakingNewsClickListener = listener;
  }

  public void setOnLiveBlogClickListener(OnLiveBlogClickListener listener) {
    this.liveBlogClickListener = listener;
  }

  public void setOnLiveVideoClickedListener(OnLiveVideoClickedListener listener) {
    this.liveVideoClickListener = listener;
  }

  public void setLabelClickListener(OnLabelClickListener listener) {
    this.labelClickListener = listener;
  }

  public ViewGroup getPopupContainer() {
    return popupContainer;
  }

  public PopupTracker getPopupTracker() {
    return popupTracker;
  }

  public PopupCloseClickListener popupCloseClickListener;
  /**
   * Defaults to a tracker that never reports a popup as dismissed; setPopupTracker ignores null,
   * so the setter never leaves this field null.
   */
  public PopupTracker popupTracker = new EmptyPopupTracker();

  /**
   * No-op tracker: every popup counts as not dismissed and marking one records nothing.
   */
  public static class EmptyPopupTracker implements PopupTracker {
    @Override
    public final boolean isDismissed(PageBuilderAPIResponse response, String id) {
      return false;
    }
    @Override
    public final void markDismissed(PageBuilderAPIResponse response, String id) {
    }
  }

  public void setPopupCloseClickListener(PopupCloseClickListener listener) {
    this.popupCloseClickListener = listener;
  }

  public void setPopupTracker(PopupTracker tracker) {
    if(tracker != null) this.popupTracker = tracker;
  }

  /**
   * Sharing a pool lets several section views reuse cell holders; the adapter prepares the pool
   * for its own cell types.
   */
  public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
    recyclerView.setRecycledViewPool(recycledViewPool);
    adapter.prepareRecycledPool(recycledViewPool);
  }

  /**
   * One combined emission: the response, the screen size and the RecyclerView's measured width and
   * height in pixels.
   */
  public static class Trio {
    public final PageBuilderAPIResponse response;
    public final ScreenSize screenSize;
    public final int width;
    public final int height;

    public Trio(PageBuilderAPIResponse response, ScreenSize screenSize, int width, int height) {
      this.response = response;
      this.screenSize = screenSize;
      this.width = width;
      this.height = height;
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    RecyclerView view = this.recyclerView;
    // Every measure pass emits, even at an unchanged size; RelayoutFilter then drops those with
    // the same response and width.
    viewSizeSubject.onNext(new Pair<>(view.getMeasuredWidth(), view.getMeasuredHeight()));
  }

  @Override
  public final Parcelable onSaveInstanceState() {

    Parcelable superState = super.onSaveInstanceState();

    Bundle viewState = new Bundle(5);
    Subscription subscription = adapter.subscription;
    // The sizes are stored only when no layout job is running, that is, the subscription is null
    // or already finished.
    if (subscription == null || subscription.isUnsubscribed()) {
      viewState.putInt("SectionLayoutAdapter.width", adapter.cellWidth);
      viewState.putInt("SectionLayoutAdapter.height", adapter.pageHeight);
    }
    boolean nightMode = nightModeEnabled;

    return new SavedState(superState, viewState, nightMode);
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {

    // State not created by this class is passed straight to the superclass.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }

    SavedState st = (SavedState) state;
    super.onRestoreInstanceState(st.superState);
    Bundle viewState = st.viewState;

    if (viewState != null) {
      // Absent keys yield null, so the response may be null, the cells fall back to an empty list
      // and both sizes fall back to 0.
      adapter.pageResponse = (PageBuilderAPIResponse) viewState.getSerializable("SectionLayoutAdapter.layout");
      ArrayList cells = (ArrayList) viewState.getSerializable("SectionLayoutAdapter.items");
      adapter.cells = cells == null ? new ArrayList<>() : cells;
      adapter.cellWidth = viewState.getInt("SectionLayoutAdapter.width", 0);
      adapter.pageHeight = viewState.getInt("SectionLayoutAdapter.height", 0);
    }

    PageBuilderAPIResponse response = adapter.pageResponse;
    // Since pageResponse was just set to this same response, the resulting Trio passes
    // RelayoutFilter only if the measured width differs from the restored cellWidth. For example,
    // a restored 1080 with a measured 1080 keeps the restored cells, while a measured 1920 relays
    // them out.
    if (response != null)
      responseSubject.onNext(response);

    // setNightModeEnabled returns early when the mode is unchanged, so restoring the current mode
    // does not rebind the cells.
    setNightModeEnabled(st.nightMode);
  }

  public void setActivityContext(Fragment context){
    // Cells redraw their read markers when an article is marked read.
    ArticleReadStatusUtilsKt.readStatusLiveData.observe(context, readStatus -> adapter.notifyDataSetChanged());
  }

  /**
   * Parcel layout is the superclass state, then the view bundle, then night mode as an int; the
   * Parcel constructor reads them back in the same order.
   */
  public static class SavedState implements Parcelable {

    public final Parcelable superState;
    public final Bundle viewState;
    public final boolean nightMode;

    public SavedState(Parcelable superState, Bundle viewState, boolean nightMode) {
      this.superState = superState;
      this.viewState = viewState;
      this.nightMode = nightMode;
    }

    public SavedState(Parcel source) {
      // The class loader of RecyclerView.SavedState is used to unmarshal both the nested
      // Parcelable and the bundle.
      superState = source.readParcelable(RecyclerView.SavedState.class.getClassLoader());
      viewState = source.readBundle(RecyclerView.SavedState.class.getClassLoader());
      nightMode = source.readInt() != 0;
    }

    @Override
    public final int describeContents() {
      return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
      dest.writeParcelable(superState, flags);
      dest.writeBundle(viewState);
      dest.writeInt(nightMode ? 1 : 0);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }

  /**
   * Returns an icon only when the text equals the subscriber-only string, otherwise null. The
   * bounds are the intrinsic size times density: an intrinsic width of 24 at density 2.0 gives a
   * bound width of 48.
   */
  public static class HeadlinesIconProvider implements HeadlinesIcon {

    @Override
    public final Drawable getIcon(Context context, String text, float density) {
      if (!TextUtils.isEmpty(text)) {
        if (text.equals(context.getString(R.string.subscriber_only))) {
          Drawable drawable = context.getResources().getDrawable(R.drawable.subscriber_only_icon, null);
          int width = (int) (drawable.getIntrinsicWidth() * density);
          int height = (int) (drawable.getIntrinsicHeight() * density);
          drawable.setBounds(0, 0, width, height);
          return drawable;
        }
      }
      return null;
    }
  }

  /**
   * Because this is an inner class, every method reads the outer view's current fields, so
   * listeners and loaders set later take effect without replacing the environment.
   */
  public class DefaultEnvironment implements Environment {

    public final HeadlinesIcon headlinesIcon = new HeadlinesIconProvider();

    @Override
    public final HeadlinesIcon getHeadlinesIcon() {
      return headlinesIcon;
    }

    @Override
    public final AdViewFactory getAdViewFactory() {
      // When no factory is configured, a new DefaultAdViewFactory is made on each call.
      return adViewFactory != null ? adViewFactory : new DefaultAdViewFactory();
    }

    @Override
    public final boolean isLarge() {
      // Both size checks follow ScreenSize.compareTo: isLarge holds from MEDIUM upward and
      // isTablet from LARGE upward, and a null size gives false for both.
      return screenSize != null && screenSize.compareTo(ScreenSize.MEDIUM) >= 0;
    }

    @Override
    public final boolean isTablet() {
      return screenSize != null && screenSize.compareTo(ScreenSize.LARGE) >= 0;
    }

    @Override
    public final boolean isSaved(String archiveId) {
      // With no save listener, every item reports as not saved.
      if (saveClickListener != null) {
        return saveClickListener.isSaved(archiveId);
      }
      return false;
    }

    @Override
    public final ILoader getImageLoader() {
      return imageLoader;
    }

    @Override
    public final AnimatedImageLoader getAnimatedImageLoader() {
      return animatedImageLoader;
    }

    @Override
    public final void onLiveBlogClicked(String articleId) {
      if (liveBlogClickListener != null) {
        liveBlogClickListener.onLiveBlogClicked(articleId);
      }
    }

    @Override
    public final void onArticleClicked(String articleId, LinkType linkType, String altArticleId, LinkType altLinkType, String button, boolean isPremium) {
      if (articleClickListener != null) {
        articleClickListener.onArticleClicked(articleId, linkType, altArticleId, altLinkType, button, isPremium);
      }
    }

    @Override
    public final void onSaveClicked(String wapoUrl) {
      if (saveClickListener != null) {
        saveClickListener.onSaveClicked(wapoUrl);
      }
    }

    @Override
    public final void openSection(String sectionName) {
      // Opening a section works only when the view sits in a SectionActivity; in any other context
      // the call does nothing.
      if (getContext() instanceof SectionActivity) {
        ((SectionActivity) getContext()).setActiveSection(sectionName);
      }
    }

    @Override
    public final void onLiveVideoClicked(Item item, String hardLink) {
      if (liveVideoClickListener != null) {
        liveVideoClickListener.onLiveVideoClicked(hardLink);
      }
    }

    @Override
    public final void removeItem(Item item) {

      ViewGroup container = popupContainer;

      // Removing a breaking-news item also hides the breaking bar, whether or not a popup view
      // matches.
      if (item instanceof BreakingNewsItemPageBuilder) {
        trendingBarViewModel.postBreakingBarVisibility(false);
      }

      // Only the first child whose tag equals the item is removed, and the loop stops there.
      for (int ii=0,total= container.getChildCount(); ii<total; ii++) {
        Object tag = container.getChildAt(ii).getTag();

        if (item.equals(tag)) {

          if (getLayoutTransition() != null) {
            // The outer view's transition runs 300 ms when the removed popup is the last child and
            // 1200 ms otherwise: with three popups, index 2 gives 300 ms and index 0 gives 1200
            // ms.
            long duration = total == ii + 1 ? 300 : 1200;
            getLayoutTransition().setDuration(duration);
          }

          container.removeView(container.getChildAt(ii));
          break;
        }
      }

      PopupTracker tracker = popupTracker;
      if (tracker != null) {
        // itemIdGenerator is set only by setPage, so removeItem needs setPage to have run first.
        ItemIdGenerator generator = itemIdGenerator;
        tracker.markDismissed(generator.response, generator.getItemPath(item));
      }

      PopupCloseClickListener listener = popupCloseClickListener;
      if (listener != null) {
        // Called after the popup view is removed and the dismissal is recorded.
        listener.onPopupClosed();
      }
    }

    @Override
    public final void onLabelClicked(String imageLink, String defaultLink) {
      if(labelClickListener!=null){
        // The image link is used when it is non-empty, the default link otherwise.
        labelClickListener.onLabelClicked(TextUtils.isEmpty(imageLink) ? defaultLink : imageLink);
      }
    }

    @Override
    public final String getSectionName() {
      return sectionName;
    }

    @Override
    public final boolean isNightModeEnabled() {
      return nightModeEnabled;
    }

    @Override
    public final SectionsTracker getTracker() {
      // The tracker is looked up from the context on every call.
      return SectionTrackerFactory.resolveTracker(getContext());
    }

    @Override
    public final boolean isInteractive() {
      return interactive;
    }

    @Override
    public final void onBreakingNewsClicked(Item item, String link) {
      if (breakingNewsClickListener != null) {
        breakingNewsClickListener.onBreakingNewsClicked(link);
      }
    }
  }

  /**
   * Read by the environment and saved in SavedState; change it through setNightModeEnabled so the
   * background and cells follow.
   */
  public boolean nightModeEnabled;

  public void setNightModeEnabled(boolean enabled) {

    // The early return avoids resetting the background and rebinding every cell when nothing
    // changed.
    if (nightModeEnabled == enabled) return;
    nightModeEnabled = enabled;

    if (nightModeEnabled) {
      setBackgroundColor(getContext().getColor(R.color.background_black));
    } else {
      setBackgroundColor(getContext().getColor(R.color.section_front_background));
    }
    // Rebinding lets every cell read the new mode through the environment.
    adapter.notifyDataSetChanged();
  }

  /**
   * Copied into adapter.isRefreshing at each relayout and reported through the environment's
   * isInteractive.
   */
  public boolean interactive = false;
  public AnimatedImageLoader animatedImageLoader;
  /**
   * Set once by TrendingBarScrollListener on the first scroll-state change.
   */
  public boolean scrollStarted = false;
  /**
   * Whether the view at adapter position 0 was last seen with its top at 0; the scroll listener
   * uses it so each show or hide of the bar fires once per transition.
   */
  public boolean atTop = true;
  public String sectionName;
  public ILoader imageLoader;

  private Animator getAnimator() {
    return ObjectAnimator.ofFloat(popupContainer, "scaleY", 0);
  }

  /**
   * Serializable record of one laid-out cell: its id, cell type, item and pixel rectangle, plus
   * mutable expanded and hidden flags. toString prints, for example, "rect: (0, 0, 540, 300),
   * type: 2, id: a1".
   */
  public static class CellInfo implements Serializable {
    public final String cellId;
    public final int type;
    public final Item item;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public boolean expanded;
    public boolean hidden;

    public CellInfo(String cellId, int type, Item item, int left, int top, int right, int bottom) {
      this.cellId = cellId;
      this.type = type;
      this.item = item;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }

    @Override
    public final String toString() {
      return String.format(Locale.US, "rect: (%d, %d, %d, %d), type: %d, id: %s", left, top, right, bottom, type, cellId);
    }
  }

  public abstract static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract ArrayList getItems();
  }

  public static class VH extends RecyclerView.ViewHolder {
    public CellInfo cellInfo;

    public Environment environment;
    public int position;
    public volatile boolean bound;
    /** Set while the adapter binds this holder only to measure a cell. */
    public boolean measuring;
    /** Width in pixels the cell is measured at. */
    public int width;
    public boolean autoPlay;

    public VH(View view) {
      super(view);
    }

    /**
     * Does nothing in this base class.
     */
    public void bind(Item item, int cellWidth) {

    }

    public void unbind() {
    }
  }

  /** Base of the holders of content cells; isLoaded tells whether the cell's content was loaded. */
  public static class SectionViewHolder extends VH {
    public boolean isLoaded;

    public SectionViewHolder(View view) {
      super(view);
    }
  }

  /**
   * Everything cells and the adapter use to reach this view: loaders, icons, ad views, screen
   * size, night mode, tracking and click callbacks.
   */
  public interface Environment {
    HeadlinesIcon getHeadlinesIcon();
    AdViewFactory getAdViewFactory();
    /** Whether the page is laid out for a medium or larger screen. */
    boolean isLarge();
    /** Whether the page is laid out for a large (tablet) screen. */
    boolean isTablet();
    boolean isSaved(String wapoUrl);
    ILoader getImageLoader();
    AnimatedImageLoader getAnimatedImageLoader();
    void onLiveBlogClicked(String wapoUrl);
    void onArticleClicked(String wapoUrl, LinkType linkType, String altWapoUrl, LinkType altLinkType, String button, boolean isPremium);
    void onSaveClicked(String wapoUrl);
    void openSection(String sectionName);
    void onLiveVideoClicked(Item item, String hardLink);
    void removeItem(Item item);
    void onLabelClicked(String imageLink, String defaultLink);
    String getSectionName();
    boolean isNightModeEnabled();
    SectionsTracker getTracker();
    boolean isInteractive();
    void onBreakingNewsClicked(Item item, String link);
  }

  /**
   * Fallback factory whose banner and inline ads are both empty views.
   */
  public static class DefaultAdViewFactory implements AdViewFactory{
    @Override public final AdView createBannerAd(ViewGroup parent) { return new EmptyAdView(parent.getContext()); }
    @Override public final AdView createInlineAd(ViewGroup parent) { return new EmptyAdView(parent.getContext()); }
  }

  public static class EmptyAdView extends View implements AdView {
    public EmptyAdView(Context context) { super(context); }
    @Override public final View getView() { return this; }
    /**
     * Loading and resetting do nothing in this placeholder.
     */
    @Override public final void loadItem(BaseFeatureItem item, boolean refresh, boolean allowFakeAdsBeforeDevicePing, boolean useRealAds) { }
    @Override public final void reset() { }
    @Override public final void setAdViewListener(AdViewListener listener) { throw null; }
  }

  /**
   * Called by removeItem after a popup has been removed.
   */
  public interface PopupCloseClickListener {
    void onPopupClosed();
  }
}

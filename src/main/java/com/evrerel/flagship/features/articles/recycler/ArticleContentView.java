/*
 * Builds and shows one article's rows in a selectable list. initialize must run first, because it
 * creates and wires the layout manager, gallery helper and adapter; before that, setArticle only
 * stores the model. setArticle flattens the article into one list of row objects (header models,
 * the dek string, body items and inline ad items) and swaps it into the adapter. The view also
 * hands out identity-keyed row ids and fades itself in through displayProgress.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.dorbeza.R;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.AdViewInfo;
import com.evrerel.flagship.features.articles.liveblog.viewModel.LiveBlogViewModel;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.InlineAdItem;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.models.TextItem;
import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.view.selection.SelectableRecyclerView;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * The body of one article in the pager: a vertical list of its items (kicker, headline, byline,
 * then the body items, with the injector's inline ads at their positions), drawn by an
 * ArticleContentRecyclerAdapter. Text in it can be selected.
 */
public class ArticleContentView extends SelectableRecyclerView implements ItemIdGenerator {

    /** Children of an embedded gallery shown before it is expanded. */
    public static final int VISIBLE_GALLERY_CHILDREN = 1;

    public ArticleContentRecyclerAdapter adapter;
    public ArticleLayoutManager layoutManager;
    public GalleryHelper galleryHelper;
    public ArticleModel article;
    public AdInjector adInjector;
    public ArticleTracker tracker;
    public FooterAd footerAd;
    public boolean nightMode;
    /** From 0 (just bound) to 1 (shown); a page is displayed once it reached 1. */
    public float displayProgress = 1f;
    public int sidePadding;
    public final IdentityHashMap<Object, Integer> itemIds = new IdentityHashMap<>();

    public ArticleContentView(Context context) {
        this(context, null);
    }

    public ArticleContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets up the list: textStyle is the article text style the helper reads its styles from,
     * taglineLayout the layout of a tagline row (0: the default one).
     */
    public void initialize(AnimatedImageLoader imageLoader, AdInjector adInjector, int textStyle,
                           int taglineLayout, ArticleItemsClickProvider clickProvider,
                           ArticleTracker tracker, FooterAd footerAd,
                           LiveBlogViewModel liveBlogViewModel,
                           CustomTrinityPlayerListener trinityListener, boolean nightMode) {
        this.adInjector = adInjector;
        this.tracker = tracker;
        this.footerAd = footerAd;
        this.nightMode = nightMode;
        // The selection controller is given to the layout manager before it is attached, and the
        // manager is also added to the player listener's list of layout managers.
        layoutManager = new ArticleLayoutManager(getContext());
        layoutManager.selectionController = selectionController;
        setLayoutManager(layoutManager);
        trinityListener.layoutManagers.add(layoutManager);
        galleryHelper = new GalleryHelper(this, VISIBLE_GALLERY_CHILDREN);
        // A textStyle or taglineLayout of 0 falls back to the article item style and the article
        // text layout; the view passes itself as both the list and the id generator.
        adapter = new ArticleContentRecyclerAdapter(this, imageLoader, adInjector, galleryHelper, this,
                textStyle != 0 ? textStyle : R.style.ArticleItemsStyle,
                taglineLayout != 0 ? taglineLayout : R.layout.fragment_article_text,
                liveBlogViewModel, trinityListener, false);
        // closeGallery later calls through embeddedGalleryClick, so this field must be set here.
        adapter.helper.clickProvider = clickProvider;
        adapter.helper.embeddedGalleryClick = new GalleryClickHandler(adapter);
        setAdapter(adapter);
    }

    public void setSidePadding(int sidePadding) {
        this.sidePadding = sidePadding;
        setPadding(sidePadding, getPaddingTop(), sidePadding, getPaddingBottom());
    }

    public ArticleModel getArticle() {
        return article;
    }

    /** Shows article: its header rows, its body items and the inline ads the injector places. */
    public void setArticle(ArticleModel article) {
        this.article = article;
        ArticleContentRecyclerAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.helper.article = article;
        ArrayList<Object> items = new ArrayList<>();
        if (article != null) {
            // Header rows come first, each only when its text is non-empty: kicker, headline with
            // the section as subtitle, the dek as a bare string, then the byline.
            if (!TextUtils.isEmpty(article.kicker)) {
                KickerModel kicker = new KickerModel();
                kicker.text = article.kicker;
                items.add(kicker);
            }
            if (!TextUtils.isEmpty(article.headline)) {
                TitleModel title = new TitleModel();
                title.title = article.headline;
                title.subtitle = article.section;
                items.add(title);
            }
            if (!TextUtils.isEmpty(article.dek)) {
                items.add(article.dek);
            }
            if (!TextUtils.isEmpty(article.byline)) {
                BylineModel byline = new BylineModel();
                byline.author = article.byline;
                items.add(byline);
            }
            // Kicker models and all non-text items go in unchanged, with nulls dropped; text items
            // with empty text are skipped, and text/html ones are parsed.
            for (Object item : article.items) {
                if (item instanceof KickerModel || !(item instanceof TextItem)) {
                    if (item != null) items.add(item);
                } else {
                    TextItem text = (TextItem) item;
                    if (TextUtils.isEmpty(text.text)) continue;
                    items.add("text/html".equals(text.style)
                            ? Html.fromHtml(text.text, Html.FROM_HTML_MODE_LEGACY) : text.text);
                }
            }
            if (adInjector != null && !adInjector.isEnabled()) {
                SparseArray<AdViewInfo> ads = adInjector.getInlineAds(article);
                if (ads != null) {
                    adapter.updateViewTypeOffsets(ads, true);
                    // Ads go in from the highest key down, so an insert never shifts the slot of a
                    // key still to come. With 6 rows and keys 2 and 5, the ad for key 5 lands at
                    // 5, and the ad for key 2 then pushes it to 6. A key past the end is clamped
                    // and appended.
                    for (int i = ads.size() - 1; i >= 0; i--) {
                        int at = Math.min(ads.keyAt(i), items.size());
                        items.add(at, new InlineAdItem(ads.valueAt(i)));
                    }
                }
            }
        }
        // The adapter's list is replaced in place and fully rebound, the list jumps to the top,
        // and the footer ad is told it is hidden.
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
        scrollToPosition(0);
        if (footerAd != null) {
            footerAd.onVisibilityChanged(false);
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setGalleryBarVisibilityListener(GalleryBarVisibilityListener listener) {
        galleryHelper.setVisibilityListener(listener);
        adapter.helper.galleryBarVisibilityListener = listener;
    }

    /** Collapses the expanded gallery, if any, and hides the gallery bar. */
    public void closeGallery() {
        GalleryParentItem parent = adapter.helper.galleryParent;
        // The parent's click handler runs only while a gallery parent is known and the helper
        // reports it expanded; the bar listener, if any, is told to hide either way.
        if (parent != null && galleryHelper.getGalleryExpanded()) {
            adapter.helper.embeddedGalleryClick.onGalleryParentClick(parent);
        }
        if (adapter.helper.galleryBarVisibilityListener != null) {
            adapter.helper.galleryBarVisibilityListener.onGalleryBarVisibilityChanged(false);
        }
    }

    public boolean isDisplayed() {
        return displayProgress >= 1f;
    }

    /** Fades the page in as progress goes from 0 to 1. */
    public void setDisplayProgress(float progress) {
        // Clamped to 0..1 and used as alpha: 1.4 becomes 1 (displayed, opaque), and -0.2 becomes 0
        // (transparent).
        displayProgress = Math.max(0f, Math.min(1f, progress));
        setAlpha(displayProgress);
    }

    @Override
    public int getItemId(Object item) {
        // Keyed by identity, not equals: the first unseen object gets 1, the next 2, and an object
        // keeps its id for the life of the view.
        Integer id = itemIds.get(item);
        if (id == null) {
            id = itemIds.size() + 1;
            itemIds.put(item, id);
        }
        return id;
    }
}

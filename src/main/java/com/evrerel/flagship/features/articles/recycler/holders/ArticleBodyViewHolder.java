/*
 * Holds the article body. The constructor hands shared services and ad settings to the
 * ArticleContentView once. bindArticle then gives it the article, night mode, a text-selection
 * callback and gallery-bar handling. Selecting text opens a contextual action mode whose copy and
 * share items read the selected text, and the gallery bar and its close button are shown and
 * hidden together as the content view reports. releaseResources undoes this work: it recycles
 * cached ad holders, destroys pooled web views and detaches the adapter.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.WebViewPool;
import com.evrerel.flagship.features.articles.liveblog.viewModel.LiveBlogViewModel;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.AdViewHolder;
import com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;
import com.evrerel.flagship.features.articles.recycler.CustomTrinityPlayerListener;
import com.evrerel.flagship.features.articles.recycler.FooterAd;
import com.evrerel.flagship.features.articles.recycler.GalleryBarVisibilityListener;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.view.selection.SelectableRecyclerView;
import com.evrerel.view.selection.SelectableView;
import com.evrerel.view.selection.SelectionCallback;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;

import java.util.ArrayList;

/**
 * view holders for the body content.
 */
public class ArticleBodyViewHolder extends ScalableViewHolder {

    /**
     * Every operation of this holder goes through this view; it is set up once in the constructor
     * and kept for the holder's lifetime.
     */
    public final ArticleContentView contentView;
    public int lastPosition;
    public final View galleryBar;
    public final View galleryCloseButton;


    /**
     * Constructor.
     * @param view - the view.
     * @param clickProvider - the click provider.
     * @param adInjector - the ad injector.
     * @param imageLoader - the volley image loader.
     * @param sidePadding - the side padding.
     * @param adInterval - the ad interval.
     * @param adStartingIndex - the ad starting index.
     * @param tracker - the Analytic tracker.
     * @param footerAd - the footer ad.
     * @param liveBlogViewModel - the live blog model.
     * @param customTrinityPlayerListener - the player listener.
     * @param nightMode - is it night mode?
     */
    public ArticleBodyViewHolder(View view,
                                 ArticleItemsClickProvider clickProvider,
                                 AdInjector adInjector,
                                 AnimatedImageLoader imageLoader,
                                 int sidePadding,
                                 int adInterval,
                                 int adStartingIndex,
                                 ArticleTracker tracker,
                                 FooterAd footerAd,
                                 LiveBlogViewModel liveBlogViewModel,
                                 CustomTrinityPlayerListener customTrinityPlayerListener,
                                 boolean nightMode
                                 ) {
        super(view);
        contentView = (ArticleContentView) view.findViewById(R.id.article_native_text);
        // Initialization happens once per holder; bindArticle only swaps the article and the
        // per-bind settings.
        contentView.initialize(imageLoader, adInjector,
                      adInterval, adStartingIndex,
                      clickProvider,
                      tracker,footerAd,
                      liveBlogViewModel,customTrinityPlayerListener,
                      nightMode);
        contentView.setSidePadding(sidePadding);
        galleryBar = view.findViewById(R.id.top_embedded_gallery_bar);
        galleryCloseButton = view.findViewById(R.id.embedded_close_gallery_btn);

    }

    /**
     * Binds the article to the content view and sets up selection and gallery callbacks.
     *
     * @param article - the article model.
     * @param nightMode - is it night mode?
     * @param selectMode - the share callback.
     */
    public final void bindArticle(final ArticleModel article, boolean nightMode, final ArticleShareCallback selectMode) {

        final ArticleContentView contentView = this.contentView;

        // Compares references, so the same model instance is not set again and rebinding the same
        // article keeps the current content.
        if (contentView.getArticle() != article) {
            // Posted to the view's message queue, so the article is set only after this method has
            // applied night mode and the callbacks below.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    contentView.setArticle(article);
                }
            });
        }

        contentView.setNightMode(nightMode);
        // A new callback is created on each bind; selectedView and actionMode are its own state,
        // shared by the selection events and the action-mode menu.
        SelectionCallback selectionCallback = new SelectionCallback() {
            SelectableView selectedView;
            ActionMode actionMode;
            ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    MenuInflater menuInflater = mode.getMenuInflater();
                    menuInflater.inflate(R.menu.selection_menu, menu);
                    // Returning true lets the action mode show the inflated copy and share menu.
                    return true;

                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Here you can perform updates to the CAB due to an onInvalidateOptionsMenu() call.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() == R.id.selection_menu_copy) {
                        // For copy, the selected text is placed on the clipboard, the selection
                        // layout is refreshed and the action mode is closed.
                        if (selectedView != null) {
                            ClipboardManager clipboard = (ClipboardManager) holder.itemView.getContext()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, selectedView.getSelectedText()));
                            selectedView.invalidateSelectionLayout();
                        }
                        // Both menu items close the action mode after acting, which leads to
                        // onDestroyActionMode.
                        if (actionMode != null)
                            actionMode.finish();
                        return true;
                    } else if (item.getItemId() == R.id.selection_menu_share) {
                        // Share passes the article now shown in the content view, together with
                        // the selected text, to the callback given to bindArticle.
                        if (selectedView != null) {
                            ArticleModel articleModel = holder.contentView.getArticle();
                            String quote = selectedView.getSelectedText();
                            shareCallback.onShare(articleModel, quote);
                        }
                        if (actionMode != null)
                            actionMode.finish();
                        return true;
                    }
                    // Other menu items are left unhandled.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    if (selectedView != null) {
                        // Resetting the selection cache and the actionMode reference means a later
                        // onSelectionCleared finds nothing to finish.
                        selectedView.resetSelectionCache();
                    }
                    actionMode = null;
                }

            };
            private final ArticleShareCallback shareCallback = selectMode;
            private final ArticleBodyViewHolder holder = ArticleBodyViewHolder.this;

            @Override
            public void onSelectionCleared() {
                if (actionMode != null)
                    actionMode.finish();
            }

            @Override
            public void onSelectionChanged(SelectableRecyclerView recyclerView) {
                // Each change records the selected view and starts a new action mode; a context
                // that is not an Activity gets no menu.
                selectedView = recyclerView;
                Context context = holder.itemView.getContext();
                if (context instanceof Activity) {
                    actionMode = ((Activity) context).startActionMode(actionModeCallback);
                }

            }
        };
        contentView.setSelectionCallback(selectionCallback);

        final GalleryBarVisibilityListener visibilityListener = new GalleryBarVisibilityListener() {
            @Override
            public void onGalleryBarVisibilityChanged(boolean visible) {
                // The bar and its close button always change visibility together.
                galleryBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                galleryCloseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        };

        contentView.setGalleryBarVisibilityListener(visibilityListener);

        galleryCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close button asks the content view to close its embedded gallery.
                contentView.closeGallery();
            }
        });

    }


    /**
     * Releases the ads, the pooled web views and the adapter of the content view.
     */
    public final void releaseResources() {

        // Teardown runs in order: the selection callback is removed first, then the cached ad
        // views and pooled web views are released, and finally the adapter is detached.
        if (contentView != null) {
            // Remove Selection Callbacks
            contentView.setSelectionCallback(null);
            ArticleContentRecyclerAdapter adapter = contentView.adapter;
            if (adapter != null) {
                SparseArray<View> idToViewMap = adapter.cachedViews;
                if (idToViewMap != null) {
                    // Each cached view is looked up in the adapter's RecyclerView, and only views
                    // backed by an AdViewHolder are recycled; the map is emptied afterwards.
                    for (int i = 0; i < idToViewMap.size(); i++) {
                        int adKey = idToViewMap.keyAt(i);
                        View adView = idToViewMap.get(adKey);
                        RecyclerView.ViewHolder viewHolder = contentView.adapter.recyclerView.getChildViewHolder(adView);
                        if (viewHolder instanceof AdViewHolder) {
                            AdViewHolder holder = (AdViewHolder) viewHolder;
                            holder.recycle();
                        }
                    }
                    idToViewMap.clear();
                }

                WebViewPool pool = adapter.webViewPool;
                if (pool != null) {
                    ArrayList<WebView> list = pool.webViews;
                    for (WebView wb : list) {
                        if (wb != null) {
                            // Each pooled WebView is stopped, pointed at a blank page, paused,
                            // emptied of child views and destroyed; the pool list is then cleared
                            // so none is reused.
                            wb.stopLoading();
                            wb.loadUrl("about:blank");
                            wb.onPause();
                            wb.removeAllViews();
                            wb.destroy();
                        }
                    }
                    list.clear();
                }
            }

            //Remove Adapter usage
            contentView.setAdapter(null);
        }

    }
}

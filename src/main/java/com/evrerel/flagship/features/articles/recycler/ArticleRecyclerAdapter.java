/*
 * Shows a list of articles whose rows pass through three view types chosen from each ArticleData:
 * a curtain while the article is unloaded, a body once a model is present, and a dummy once a link
 * marker is set. Binding a titled curtain row subscribes to the ArticleManager observable, fetches
 * the article, and on the main thread writes the result or an error marker into that same
 * ArticleData before notifying a change, so the next bind picks the new type. focusedPosition and
 * viewState are shared with these callbacks to restore scroll and to keep the focused index
 * correct when rows are removed.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.mivavik.logger.Logger;
import com.mivavik.logger.Payload;
import com.android.volley.VolleyError;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.flagship.ArticleModelItem;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.Article415Error;
import com.evrerel.flagship.features.articles.ArticleData;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.liveblog.LiveBlogDataUtils;
import com.evrerel.flagship.features.articles.liveblog.model.LiveBlogModel;
import com.evrerel.flagship.features.articles.liveblog.viewModel.LiveBlogViewModel;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.holders.ArticleBodyViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.CurtainViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.DummyViewHolder;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ArticleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Source-retained so lint can check that only these three values are used as view types.
   */
  @IntDef({ViewType.BODY, ViewType.CURTAIN, ViewType.DUMMY})
  @Retention(RetentionPolicy.SOURCE)
  public @interface ViewType {

    int BODY = 1;
    int CURTAIN = 2;
    int DUMMY = 3;
  }

  public ArticleTracker tracker;

  public FooterAd footerAd;

  public final ArrayList<ArticleData> articles = new ArrayList<>();

  @NonNull
  public final CustomTrinityPlayerListener playerListener;

  public boolean showHeader;

  public int fontSize;

  public int maxWidth;

  public AdInjector adInjector;

  public ArticleItemsClickProvider clickProvider;

  public OnArticleLoadedListener loadedListener;

  public OnArticleLoadErrorListener loadErrorListener;

  public final Context context;

  public final LayoutInflater inflater;
  public boolean debugLogging;
  /**
   * These layouts must be set before the first holder of that type is created.
   */
  public int dummyLayoutId;
  public int curtainLayoutId;
  /**
   * Every curtain fetch starts from this observable, so it must be set before a titled curtain row
   * binds.
   */
  public Observable<ArticleManager> observable;

  /**
   * Pending inner scroll for the focused article, used once by its body bind and then cleared.
   */
  public ArticleViewState viewState;
  /**
   * Index into articles; fetch errors compare against it and lower it when an earlier row is
   * removed.
   */
  public int focusedPosition;
  public AnimatedImageLoader imageLoader;
  public ArticleShareCallback shareCallback;
  public boolean preferNative;
  public int viewCounter = 0;
  public LiveBlogViewModel liveBlogViewModel;
  public boolean enableTts = false;

  public ArticleRecyclerAdapter(
      Context context, int fontSize, @NonNull CustomTrinityPlayerListener listener,
      boolean enableTts) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.fontSize = fontSize;
    this.playerListener = listener;
    this.enableTts = enableTts;

    setHasStableIds(true);
  }

  public final ArticleData getArticle(int i) {
    // Out-of-range indexes, including NO_POSITION (-1), give null instead of throwing.
    return i < 0 || i >= articles.size() ? null : articles.get(i);
  }

  @Override
  public final int getItemCount() {
    return articles.size();
  }

  @Override
  public final long getItemId(int position) {
    // Unlike getArticle this checks no bounds and needs a non-null title.
    return articles.get(position).title.hashCode();
  }

  @ViewType
  @Override
  public final int getItemViewType(int position) {
    // For example, a row with a model is BODY; one without a model but with the "error" or
    // "unknown" marker set by the fetch callbacks is DUMMY; an unloaded or missing row stays
    // CURTAIN.
    ArticleData article = getArticle(position);
    @ViewType int result = ViewType.CURTAIN;
    if (article != null) {
      if (article.model != null) {
        result = ViewType.BODY;
      } else if (article.link != null) {
        result = ViewType.DUMMY;
      }
    }
    return result;
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
    if (position == RecyclerView.NO_POSITION) {
      return;
    }

    final int pos = position;
    final ArticleData data = getArticle(pos);

    if (data == null) {
      return;
    }

    @ViewType int viewType = getItemViewType(pos);
    final String t = data.title;

    switch (viewType) {
      case ViewType.CURTAIN:
        // Each bind of a titled curtain starts a new subscription. Results are observed on the
        // main thread, so the callbacks edit articles and call notify methods directly.
        if (t != null) {
          observable.flatMap(new Func1<ArticleManager, Observable<ArticleModel>>() {
            @Override
            public final Observable<ArticleModel> call(ArticleManager manager) {
              tracker.getClass();
              // Titles that onNext recorded as live blogs pass true as the first argument; all
              // others pass debugLogging.
              return LiveBlogDataUtils.cachedEntries.contains(t) ? manager.fetchArticle(true, t,
                  ArticleRecyclerAdapter.this.preferNative)
                  : manager.fetchArticle(debugLogging, t, preferNative);
            }
          }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArticleModel>() {
            @Override
            public final void onCompleted() {
              Logger.log(1, "content load complete: " + t,
                  Payload.Companion.create("ArticleRecyclerAdapter", null));
              // A model whose headline is null or empty counts as a failed load and gets the
              // "error" marker, but no change notification is sent from here.
              ArticleModel model = data.model;
              if (model == null) {
                return;
              }
              String headline = model.headline;


                if (headline == null || headline.isEmpty()) {

                  OnArticleLoadErrorListener listener = loadErrorListener;


                if (listener != null) {
                  data.link = "error";
                  listener.onArticleLoadError(viewHolder.getAdapterPosition(), t);
                }
              }
            }

            @Override
            public final void onError(Throwable e) {
              // Only Article415Error gets its own branch; other Volley and non-Volley failures
              // take the same log, mark and rebind path.
              if (e instanceof VolleyError) {

                tracker.getClass();
                if (e instanceof Article415Error) {
                  // t is non-null here because only titled rows subscribe.
                  if (!t.isEmpty()) {
                    // An unavailable focused article is reported to the click handler and closes
                    // the host Activity; an unavailable unfocused one is just removed.
                    if (articles.indexOf(data) == focusedPosition) {
                      ArticleItemsClick handler = clickProvider.getArticleItemsClick();
                      if (handler != null) {
                        handler.onArticleUnavailable(t);
                      }
                      Context c = context;
                      if (c instanceof Activity) {
                        ((Activity) c).finish();
                      }
                    } else {
                      int adapterPos =
                          articles.indexOf(data); // This is -1 if the article is no longer listed.
                      // Guards against the article no longer being listed, when the index is -1,
                      // and against indexes past the end.
                      if (adapterPos >= 0 && adapterPos < articles.size()) {
                        // Example: with focusedPosition 3 and the failing row at 1, the row is
                        // removed and focusedPosition becomes 2, still naming the same article.
                        if (adapterPos < focusedPosition) {
                          focusedPosition--;
                        }
                        articles.remove(adapterPos);
                        notifyItemRemoved(adapterPos);
                      }
                    }
                  } else {
                    if (debugLogging) {
                      Logger.log(Log.DEBUG, e.getClass()
                              .getSimpleName() + ", errorMessage=" + e.getMessage() + ", url=" + t,
                          Payload.Companion.create("ArticleRemote", null));
                    }
                    Logger.log(Log.DEBUG, "Unable to load article",
                        Payload.Companion.create("ArticleRecyclerAdapter", e.getCause()));
                    // The "error" marker makes the rebind from notifyItemChanged produce a DUMMY
                    // row.
                    data.link = "error";
                    notifyItemChanged(viewHolder.getAdapterPosition());
                  }
                } else {

                  if (debugLogging) {
                    Logger.log(Log.DEBUG, e.getClass()
                            .getSimpleName() + ", errorMessage=" + e.getMessage() + ", url=" + t,
                        Payload.Companion.create("ArticleRemote", null));
                  }
                  Logger.log(Log.DEBUG, "Unable to load article",
                      Payload.Companion.create("ArticleRecyclerAdapter", e.getCause()));
                  data.link = "error";
                  notifyItemChanged(viewHolder.getAdapterPosition());
                }
              } else {
                if (debugLogging) {
                  Logger.log(Log.DEBUG, e.getClass()
                          .getSimpleName() + ", errorMessage=" + e.getMessage() + ", url=" + t,
                      Payload.Companion.create("ArticleRemote", null));
                }
                Logger.log(Log.DEBUG, "Unable to load article",
                    Payload.Companion.create("ArticleRecyclerAdapter", e.getCause()));
                data.link = "error";
                notifyItemChanged(viewHolder.getAdapterPosition());
              }
              // Every error path, the removal path included, ends by reporting to the error
              // listener.
              OnArticleLoadErrorListener listener = loadErrorListener;


              if (listener != null) {
                listener.onArticleLoadError(viewHolder.getAdapterPosition(), t);
              }
            }

            @Override
            public final void onNext(ArticleModel articleModel) {
              // Remember the URLs of articles that contain a live blog
              try {
                // Titles of articles holding a LiveBlogModel item are added once to the shared
                // cachedEntries, which changes how later binds of that title fetch.
                boolean hasLiveBlog = false;
                for (Object articleModelItem : articleModel.items) {
                  if (articleModelItem instanceof LiveBlogModel) {
                    hasLiveBlog = true;
                    break;
                  }
                }
                if (hasLiveBlog) {
                  if (!LiveBlogDataUtils.cachedEntries.contains(t)) {
                    LiveBlogDataUtils.cachedEntries.add(t);
                  }
                }
              } catch (Exception e) {
                // A null model or item list throws inside the try and is only logged, so the null
                // branch below is still reached.
                Log.e("ArticleRecyclerAdapter", "validateIsLiveBlogArticleAndStoreUrlException", e);
              }

              tracker.getClass();
              tracker.getClass();
              // A model clears any marker so the row becomes BODY; a null result gets "unknown",
              // becomes DUMMY and is reported as an error, and the loaded listener below is still
              // called.
              if (articleModel != null) {
                data.link = null;
                data.model = articleModel;
              } else {
                data.link = "unknown";
                OnArticleLoadErrorListener listener = loadErrorListener;
                if (listener != null) {
                  listener.onArticleLoadError(viewHolder.getAdapterPosition(), t);
                }
              }
              OnArticleLoadedListener listener = loadedListener;
              if (listener != null) {
                listener.onArticleLoaded(viewHolder.getAdapterPosition(), articleModel);
              }

              // The holder's current adapter position follows the row if it moved since this bind.
              notifyItemChanged(viewHolder.getAdapterPosition());
            }
          });
        }
        break;

      case ViewType.BODY:
        ArticleBodyViewHolder body = (ArticleBodyViewHolder) viewHolder;
        body.bindArticle(data.model, showHeader, shareCallback);

        // The inner list jumps to the saved item and then scrolls by the saved pixel offset;
        // clearing viewState stops later binds from repeating it.
        if (pos == focusedPosition && viewState != null) {
          int pos1 = viewState.scrollPosition;
          int y = viewState.scrollOffset;
          RecyclerView bodyRecyclerView = body.contentView;
          bodyRecyclerView.scrollToPosition(pos1);
          bodyRecyclerView.scrollBy(0, y);
          viewState = null;
        }
        break;
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    switch (viewType) {

      case ViewType.BODY:
        // Collaborators and settings are handed over at creation, so reassigning these fields
        // later does not reach existing holders.
        View body = inflater.inflate(R.layout.item_article_content, parent, false);
        return new ArticleBodyViewHolder(body, clickProvider, adInjector, imageLoader, viewCounter,
            maxWidth, fontSize, tracker, footerAd, liveBlogViewModel, playerListener, enableTts);

      case ViewType.CURTAIN:
        View curtain = inflater.inflate(curtainLayoutId, parent, false);
        return new CurtainViewHolder(curtain);

      case ViewType.DUMMY:
        View dummy = inflater.inflate(dummyLayoutId, parent, false);
        return new DummyViewHolder(dummy);
      default:
        return null;
    }
  }

  @Override
  public final boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
    if (holder instanceof ArticleBodyViewHolder) {
      ((ArticleBodyViewHolder)holder).releaseResources();
    }
    return super.onFailedToRecycleView(holder);
  }

  @Override
  public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

    if (holder instanceof ArticleBodyViewHolder) {
      ArticleBodyViewHolder bodyViewHolder = (ArticleBodyViewHolder) holder;
      ViewTreeObserver viewTreeObserver = bodyViewHolder.contentView.getViewTreeObserver();
      // The listener runs on the next layout pass and removes itself; the isAlive check is there
      // because Android rejects removal on an observer that is no longer alive.
      viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public final void onGlobalLayout() {
          if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(this);
          }

          // lastPosition must be a valid index, since get is not bounds-checked here.
          int position = bodyViewHolder.lastPosition;
          String title = articles.get(position).title;
          tracker.getClass();
          tracker.getClass();
          tracker.getClass();
        }
      });

    } else if (holder instanceof CurtainViewHolder) {

      CurtainViewHolder curtainViewHolder = (CurtainViewHolder) holder;
      View shineView = curtainViewHolder.shineView;
      // The flag keeps a second attach from restarting a running shine; clearAnimation first drops
      // any animation left on the view.
      if (!curtainViewHolder.animating) {
        shineView.clearAnimation();
        Animation animation = curtainViewHolder.shineAnimation;
        shineView.startAnimation(animation);
        curtainViewHolder.animating = true;
      }
    }
  }

  @Override
  public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    if (holder instanceof CurtainViewHolder) {
      CurtainViewHolder curtainViewHolder = (CurtainViewHolder) holder;
      // Resetting the flag lets the next attach start the shine again.
      if (curtainViewHolder.animating) {
        curtainViewHolder.shineView.clearAnimation();
        curtainViewHolder.animating = false;
      }
    }
  }

  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);

    // Body resources are freed on every recycle, as in onFailedToRecycleView.
    if (holder instanceof ArticleBodyViewHolder) {
      ((ArticleBodyViewHolder) holder).releaseResources();
    }
  }
}

/*
 * Gives typed fields for the views of the video page layout and two ways to get an instance:
 * inflate R.layout.video_page, or bind a view that was already inflated from it. Every inflate
 * overload ends in inflateInternal, and every bind overload ends in the base bind, each with that
 * same layout id. The overloads that take no component argument pass DataBindingUtil's default
 * component.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.news.R;

public abstract class VideoPageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bookmark;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateUpdated;

  @NonNull
  public final RelativeLayout label;

  @NonNull
  public final ImageView share;

  @NonNull
  public final TextView subHeadline;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView title;

  /**
   * A subclass must pass the views in this fixed order: bookmark, date, dateUpdated, label, share,
   * subHeadline, swipeRefresh, title. The first three arguments go unchanged to ViewDataBinding.
   */
  protected VideoPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bookmark, TextView date, TextView dateUpdated, RelativeLayout label, ImageView share,
      TextView subHeadline, SwipeRefreshLayout swipeRefresh, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookmark = bookmark;
    this.date = date;
    this.dateUpdated = dateUpdated;
    this.label = label;
    this.share = share;
    this.subHeadline = subHeadline;
    this.swipeRefresh = swipeRefresh;
    this.title = title;
  }

  @NonNull
  public static VideoPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VideoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoPageBinding>inflateInternal(inflater, R.layout.video_page, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VideoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attaching, so the caller must add the returned root to a
    // hierarchy itself.
    return ViewDataBinding.<VideoPageBinding>inflateInternal(inflater, R.layout.video_page, null, false, component);
  }

  public static VideoPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding for the given
    // layout id.
    return (VideoPageBinding)bind(component, view, R.layout.video_page);
  }
}

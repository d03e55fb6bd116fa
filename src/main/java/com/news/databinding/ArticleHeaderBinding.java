/*
 * Binds article_header, a LinearLayout holding the title, sub-headline, two date fields, share and
 * bookmark images, several containers, and two included layouts bound by BylineBinding and
 * ListHolderBinding. Callers get every view in one pass, either by inflating or by calling bind on
 * an existing header view. bind resolves the ids in a fixed order, binds each included layout as
 * soon as its view is found, and throws on the first missing id instead of returning a partial
 * binding.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

public final class ArticleHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout articleDataContainer;

  @NonNull
  public final ImageView bookmark;

  /**
   * Holds the nested binding for the included layout found at id bylineHolder; the included view
   * itself is not stored as a separate field.
   */
  @NonNull
  public final BylineBinding bylineHolder;

  /**
   * Same arrangement as bylineHolder, but the included layout at id bylinesHolder is bound through
   * ListHolderBinding.
   */
  @NonNull
  public final ListHolderBinding bylinesHolder;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateUpdated;

  /**
   * Same object as rootView and getRoot(), since bind takes it from the root by cast rather than
   * by lookup.
   */
  @NonNull
  public final LinearLayout header;

  @NonNull
  public final RelativeLayout leadHolder;

  @NonNull
  public final ImageView share;

  @NonNull
  public final TextView subHeadline;

  @NonNull
  public final LinearLayout subscriberExclusiveHeaderContainer;

  @NonNull
  public final TextView title;

  private ArticleHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout articleDataContainer, @NonNull ImageView bookmark,
      @NonNull BylineBinding bylineHolder, @NonNull ListHolderBinding bylinesHolder,
      @NonNull TextView date, @NonNull TextView dateUpdated, @NonNull LinearLayout header,
      @NonNull RelativeLayout leadHolder, @NonNull ImageView share, @NonNull TextView subHeadline,
      @NonNull LinearLayout subscriberExclusiveHeaderContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.articleDataContainer = articleDataContainer;
    this.bookmark = bookmark;
    this.bylineHolder = bylineHolder;
    this.bylinesHolder = bylinesHolder;
    this.date = date;
    this.dateUpdated = dateUpdated;
    this.header = header;
    this.leadHolder = leadHolder;
    this.share = share;
    this.subHeadline = subHeadline;
    this.subscriberExclusiveHeaderContainer = subscriberExclusiveHeaderContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation and done by the addView call below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.article_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Eleven lookups run in field order; with date and title both absent, for example, the
    // exception names date because the block exits at the first miss.
    missingId: {
      LinearLayout articleDataContainer = ViewBindings.findChildViewById(rootView, R.id.articleDataContainer);
      if (articleDataContainer == null) {
        id = R.id.articleDataContainer;
        break missingId;
      }
      ImageView bookmark = ViewBindings.findChildViewById(rootView, R.id.bookmark);
      if (bookmark == null) {
        id = R.id.bookmark;
        break missingId;
      }
      View bylineHolder = ViewBindings.findChildViewById(rootView, R.id.bylineHolder);
      if (bylineHolder == null) {
        id = R.id.bylineHolder;
        break missingId;
      }
      // The nested binding is created right after its view is found, before any of the remaining
      // ids are looked up.
      BylineBinding binding_bylineHolder = BylineBinding.bind(bylineHolder);

      View bylinesHolder = ViewBindings.findChildViewById(rootView, R.id.bylinesHolder);
      if (bylinesHolder == null) {
        id = R.id.bylinesHolder;
        break missingId;
      }
      ListHolderBinding binding_bylinesHolder = ListHolderBinding.bind(bylinesHolder);

      TextView date = ViewBindings.findChildViewById(rootView, R.id.date);
      if (date == null) {
        id = R.id.date;
        break missingId;
      }
      TextView dateUpdated = ViewBindings.findChildViewById(rootView, R.id.date_updated);
      if (dateUpdated == null) {
        id = R.id.date_updated;
        break missingId;
      }
      // Not looked up: the header is the root itself, so it cannot be missing once the root is a
      // LinearLayout.
      LinearLayout header = (LinearLayout) rootView;

      RelativeLayout leadHolder = ViewBindings.findChildViewById(rootView, R.id.leadHolder);
      if (leadHolder == null) {
        id = R.id.leadHolder;
        break missingId;
      }
      ImageView share = ViewBindings.findChildViewById(rootView, R.id.share);
      if (share == null) {
        id = R.id.share;
        break missingId;
      }
      TextView subHeadline = ViewBindings.findChildViewById(rootView, R.id.sub_headline);
      if (subHeadline == null) {
        id = R.id.sub_headline;
        break missingId;
      }
      LinearLayout subscriberExclusiveHeaderContainer = ViewBindings.findChildViewById(rootView, R.id.subscriberExclusiveHeaderContainer);
      if (subscriberExclusiveHeaderContainer == null) {
        id = R.id.subscriberExclusiveHeaderContainer;
        break missingId;
      }
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // Arguments must follow the constructor's parameter order; date, dateUpdated, subHeadline
      // and title are all TextViews, so swapping two of them would still compile and silently bind
      // the wrong views.
      return new ArticleHeaderBinding((LinearLayout) rootView, articleDataContainer, bookmark,
          binding_bylineHolder, binding_bylinesHolder, date, dateUpdated, header, leadHolder, share,
          subHeadline, subscriberExclusiveHeaderContainer, title);
    }
    // getResourceName gives the id's package:type/entry name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

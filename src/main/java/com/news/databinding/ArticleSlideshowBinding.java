/*
 * Binds article_slideshow: a RelativeLayout root holding a ViewPagerOverride pager, an overlay
 * LinearLayout and five TextViews for title, caption, credit, image description and indicator.
 * inflate creates the hierarchy and defers to bind, which resolves the seven ids in field order.
 * It then either returns a fully populated binding or throws a NullPointerException carrying the
 * first missing id's resource name.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavan.ui.widgets.ViewPagerOverride;
import com.news.R;

public final class ArticleSlideshowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView credit;

  @NonNull
  public final TextView imageDescription;

  @NonNull
  public final TextView indicator;

  @NonNull
  public final LinearLayout overlay;

  /**
   * Typed as ViewPagerOverride, so the view at id pager must be that class or a subclass; the
   * generic result of findChildViewById is checked only when assigned, and a mismatch throws
   * ClassCastException in bind.
   */
  @NonNull
  public final ViewPagerOverride pager;

  @NonNull
  public final TextView title;

  private ArticleSlideshowBinding(@NonNull RelativeLayout rootView, @NonNull TextView caption,
      @NonNull TextView credit, @NonNull TextView imageDescription, @NonNull TextView indicator,
      @NonNull LinearLayout overlay, @NonNull ViewPagerOverride pager, @NonNull TextView title) {
    this.rootView = rootView;
    this.caption = caption;
    this.credit = credit;
    this.imageDescription = imageDescription;
    this.indicator = indicator;
    this.overlay = overlay;
    this.pager = pager;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleSlideshowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleSlideshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call; the explicit addView below attaches instead and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.article_slideshow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleSlideshowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run caption, credit, image_description, indicator, overlay, pager, title; if overlay
    // and title were both absent, the message would name overlay, since the block is left at the
    // first miss.
    missingId: {
      TextView caption = ViewBindings.findChildViewById(rootView, R.id.caption);
      if (caption == null) {
        id = R.id.caption;
        break missingId;
      }
      TextView credit = ViewBindings.findChildViewById(rootView, R.id.credit);
      if (credit == null) {
        id = R.id.credit;
        break missingId;
      }
      TextView imageDescription = ViewBindings.findChildViewById(rootView, R.id.image_description);
      if (imageDescription == null) {
        id = R.id.image_description;
        break missingId;
      }
      TextView indicator = ViewBindings.findChildViewById(rootView, R.id.indicator);
      if (indicator == null) {
        id = R.id.indicator;
        break missingId;
      }
      LinearLayout overlay = ViewBindings.findChildViewById(rootView, R.id.overlay);
      if (overlay == null) {
        id = R.id.overlay;
        break missingId;
      }
      ViewPagerOverride pager = ViewBindings.findChildViewById(rootView, R.id.pager);
      if (pager == null) {
        id = R.id.pager;
        break missingId;
      }
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // The cast requires the layout's root to be a RelativeLayout, otherwise ClassCastException
      // is thrown here.
      return new ArticleSlideshowBinding((RelativeLayout) rootView, caption, credit,
          imageDescription, indicator, overlay, pager, title);
    }
    // The numeric id is turned into its package:type/entry resource name so the message says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

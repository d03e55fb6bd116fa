/*
 * Gives typed access to the block_slider layout: a ViewPager, previous and next image controls, an
 * indicator text and an image description text. Inflation leads into bind, which resolves five IDs
 * in a fixed order, throws naming the first one missing, and otherwise returns a binding whose
 * root is the LinearLayout.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.news.R;

/**
 * Binding for layout block_slider.
 */
public final class BlockSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView imageDescription;

  @NonNull
  public final TextView indicator;

  @NonNull
  public final ImageView next;

  /**
   * bind sets no adapter or listener on the pager; the caller has to.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ImageView previous;

  private BlockSliderBinding(@NonNull LinearLayout rootView, @NonNull TextView imageDescription, @NonNull TextView indicator, @NonNull ImageView next, @NonNull ViewPager pager, @NonNull ImageView previous) {
    this.rootView = rootView;
    this.imageDescription = imageDescription;
    this.indicator = indicator;
    this.next = next;
    this.pager = pager;
    this.previous = previous;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ XML attributes are not applied as layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach; a true attachToParent is honoured by addView below and
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.block_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockSliderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the ID being searched, so leaving this block early reports image_description,
    // indicator, next, pager or previous, whichever is first missing in that order.
    missingId: {
      id = R.id.image_description;
      TextView imageDescription = ViewBindings.findChildViewById(rootView, id);
      if (imageDescription == null) {
        break missingId;
      }

      id = R.id.indicator;
      TextView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.previous;
      ImageView previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      return new BlockSliderBinding((LinearLayout) rootView, imageDescription, indicator, next, pager, previous);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Uses the name from getResourceName so the exception text identifies the view by name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

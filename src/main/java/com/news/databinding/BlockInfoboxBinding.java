/*
 * Gives typed access to the block_infobox layout: title, category, description and call-to-action
 * texts, an image, and an included list holder wrapped in its own binding. Inflation always routes
 * through bind, which checks six IDs in a fixed order, throws on the first one absent, and
 * otherwise builds the instance around the LinearLayout root.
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

import com.news.R;

/**
 * Binding for layout block_infobox.
 */
public final class BlockInfoboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callToAction;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  /**
   * Wraps the view found under includeList via ListHolderBinding.bind, giving access to the
   * included layout's children.
   */
  @NonNull
  public final ListHolderBinding includeList;

  @NonNull
  public final TextView title;

  private BlockInfoboxBinding(@NonNull LinearLayout rootView, @NonNull TextView callToAction, @NonNull TextView category, @NonNull TextView description, @NonNull ImageView image, @NonNull ListHolderBinding includeList, @NonNull TextView title) {
    this.rootView = rootView;
    this.callToAction = callToAction;
    this.category = category;
    this.description = description;
    this.image = image;
    this.includeList = includeList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockInfoboxBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout_ attributes from XML are not turned into layout
    // parameters, so callers must set them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockInfoboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the explicit addView below does, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.block_infobox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockInfoboxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookup order is call_to_action, category, description, image, includeList, title; the first
    // null exits this block with id still holding that ID.
    missingId: {
      id = R.id.call_to_action;
      TextView callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.includeList;
      View includeList = ViewBindings.findChildViewById(rootView, id);
      if (includeList == null) {
        break missingId;
      }
      // The included list is wrapped before title is checked, so this runs even when title turns
      // out to be missing.
      ListHolderBinding binding_includeList = ListHolderBinding.bind(includeList);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BlockInfoboxBinding((LinearLayout) rootView, callToAction, category, description, image, binding_includeList, title);
    }
    // getResourceName turns the int ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

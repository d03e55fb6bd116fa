/*
 * Binds the block_faq layout, a LinearLayout holding an included list_holder layout and a title
 * TextView. bind first finds the include's root and hands it to ListHolderBinding.bind, then looks
 * up the title. Any absent view throws, and nothing is returned until both parts succeed.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout block_faq.
 */
public final class BlockFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the included list layout, not a plain view.
   */
  @NonNull
  public final ListHolderBinding includeList;

  @NonNull
  public final TextView title;

  private BlockFaqBinding(@NonNull LinearLayout rootView, @NonNull ListHolderBinding includeList, @NonNull TextView title) {
    this.rootView = rootView;
    this.includeList = includeList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false; the root is added below only when asked, and a null parent
    // in that case throws.
    View root = inflater.inflate(R.layout.block_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockFaqBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.includeList;
      View includeList = ViewBindings.findChildViewById(rootView, id);
      if (includeList == null) {
        break missingId;
      }
      // The nested bind runs before the title lookup, so a view missing inside the include throws
      // from ListHolderBinding.bind even when the title is also absent.
      ListHolderBinding binding_includeList = ListHolderBinding.bind(includeList);

      // Reached only after the include is fully bound; id now switches to the title so a break
      // reports R.id.title.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new BlockFaqBinding((LinearLayout) rootView, binding_includeList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

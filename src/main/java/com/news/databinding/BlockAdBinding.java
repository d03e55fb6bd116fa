/*
 * Binds the block_ad layout, a LinearLayout holding a single RelativeLayout named holder. inflate
 * builds the tree and passes it to bind. bind looks up that one child and either returns the
 * holder or throws, naming the missing id.
 */
package com.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.news.R;

/**
 * Binding for layout block_ad.
 */
public final class BlockAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The RelativeLayout found under the root by R.id.holder; it is never null once bind returns.
   */
  @NonNull
  public final RelativeLayout holder;

  private BlockAdBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout holder) {
    this.rootView = rootView;
    this.holder = holder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so no layout params from a container are applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.block_ad, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException at the addView
    // call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockAdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.holder;
      // Assigning the result to a RelativeLayout throws ClassCastException if the view with this
      // id is of another class.
      RelativeLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new BlockAdBinding((LinearLayout) rootView, holder);
    }
    // Only R.id.holder can reach this point, so the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

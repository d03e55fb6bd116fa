/*
 * Binds a RelativeLayout root holding a LinearLayout menu, navigation images named first,
 * previous, next, last and fit, and text entries for archive, download, pages, sections, a label
 * and the tutorial. inflate creates the tree from the layout resource and passes its root to bind.
 * bind looks up twelve children in alphabetical field order and builds the binding only if every
 * one is present. The root is exposed twice, through getRoot and as menuHolder.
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

public final class EnewspaperFloatingMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView archive;

  @NonNull
  public final TextView download;

  @NonNull
  public final ImageView first;

  @NonNull
  public final ImageView fit;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView last;

  @NonNull
  public final LinearLayout menu;

  /**
   * menuHolder is not looked up; it is the same RelativeLayout as rootView, so changes through
   * either field affect one view.
   */
  @NonNull
  public final RelativeLayout menuHolder;

  @NonNull
  public final ImageView next;

  @NonNull
  public final TextView pages;

  @NonNull
  public final ImageView previous;

  @NonNull
  public final TextView sections;

  @NonNull
  public final TextView showTutorial;

  private EnewspaperFloatingMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView archive, @NonNull TextView download, @NonNull ImageView first,
      @NonNull ImageView fit, @NonNull TextView label, @NonNull ImageView last,
      @NonNull LinearLayout menu, @NonNull RelativeLayout menuHolder, @NonNull ImageView next,
      @NonNull TextView pages, @NonNull ImageView previous, @NonNull TextView sections,
      @NonNull TextView showTutorial) {
    this.rootView = rootView;
    this.archive = archive;
    this.download = download;
    this.first = first;
    this.fit = fit;
    this.label = label;
    this.last = last;
    this.menu = menu;
    this.menuHolder = menuHolder;
    this.next = next;
    this.pages = pages;
    this.previous = previous;
    this.sections = sections;
    this.showTutorial = showTutorial;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnewspaperFloatingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the layout file are not applied, since
    // there is no container to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnewspaperFloatingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.enewspaper_floating_menu, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps the binding wrapped around the layout root; parent must be
      // non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnewspaperFloatingMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order below and stop at the first absent view; id keeps that view's id,
    // so with both label and pages absent the error names label.
    missingId: {
      id = R.id.archive;
      TextView archive = ViewBindings.findChildViewById(rootView, id);
      if (archive == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.first;
      ImageView first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = R.id.fit;
      ImageView fit = ViewBindings.findChildViewById(rootView, id);
      if (fit == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.last;
      ImageView last = ViewBindings.findChildViewById(rootView, id);
      if (last == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      // This step does no lookup and never breaks, so id still holds R.id.menu here; the cast
      // fails with a ClassCastException if the root is not a RelativeLayout.
      RelativeLayout menuHolder = (RelativeLayout) rootView;

      id = R.id.next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pages;
      TextView pages = ViewBindings.findChildViewById(rootView, id);
      if (pages == null) {
        break missingId;
      }

      id = R.id.previous;
      ImageView previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.sections;
      TextView sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      id = R.id.show_tutorial;
      TextView showTutorial = ViewBindings.findChildViewById(rootView, id);
      if (showTutorial == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned views, so every field of the binding is
      // non-null.
      return new EnewspaperFloatingMenuBinding((RelativeLayout) rootView, archive, download, first,
          fit, label, last, menu, menuHolder, next, pages, previous, sections, showTutorial);
    }
    // getResourceName resolves the int id to its full resource name, so the message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

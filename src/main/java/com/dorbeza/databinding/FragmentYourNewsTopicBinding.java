/*
 * Holds the interest-topic screen's root ConstraintLayout and its interest RecyclerView, and tells
 * the superclass to track one observable field.
 */
package com.dorbeza.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentYourNewsTopicBinding extends ViewDataBinding {

  public static final int DEFAULT_VALUE;

  public final ConstraintLayout layoutYourNewsTopic;

  public final RecyclerView rvInterestList;

  static {
    // DEFAULT_VALUE is assigned once here, to 0, when the class loads.
    DEFAULT_VALUE = 0;
  }

  public FragmentYourNewsTopicBinding(DataBindingComponent _bindingComponent, View _root,
      ConstraintLayout layoutYourNewsTopic, RecyclerView rvInterestList) {
    super(_bindingComponent, _root, 1);
    this.layoutYourNewsTopic = layoutYourNewsTopic;
    this.rvInterestList = rvInterestList;
  }
}

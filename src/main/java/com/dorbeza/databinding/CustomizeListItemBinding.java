/*
 * Holds the views of a customizable list row, an add button and its root layout, plus the Interest
 * shown in it; the superclass is told to track one observable field.
 */
package com.dorbeza.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorbeza.model.Interest;

public abstract class CustomizeListItemBinding extends ViewDataBinding {

  public final TextView btnAdd;

  public final LinearLayout customizeRoot;

  public Interest mInterest;

  public CustomizeListItemBinding(DataBindingComponent _bindingComponent, View _root,
      LinearLayout customizeRoot, TextView btnAdd) {
    super(_bindingComponent, _root, 1);
    this.btnAdd = btnAdd;
    this.customizeRoot = customizeRoot;
  }
}

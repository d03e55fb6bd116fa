/*
 * Holds the subscription screen's views (banner, icon and logo images, two linear layouts, the
 * subscription list and two text views) together with the SubscriptionViewModel they show;
 * concrete subclasses must implement setViewModel.
 */
package com.dorbeza.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.viewmodel.SubscriptionViewModel;

public abstract class FragmentNewsSubscriptionBinding extends ViewDataBinding {

  public final ImageView imgBanner;

  public final ImageView imgIcon;

  public final ImageView imgLogo;

  public final LinearLayout llSubscriptionLayout;

  public final LinearLayout root;

  public final RecyclerView rvSubscriptionList;

  public final TextView tvSubDescription;

  public final TextView tvSubscribeMe;

  public SubscriptionViewModel mViewModel;

  public FragmentNewsSubscriptionBinding(DataBindingComponent _bindingComponent, View _root,
      LinearLayout root, ImageView imgBanner, ImageView imgIcon, ImageView imgLogo,
      LinearLayout llSubscriptionLayout, RecyclerView rvSubscriptionList,
      TextView tvSubDescription, TextView tvSubscribeMe) {
    // The 1 passed up is the number of observable fields this binding listens to; each view handed
    // in is stored once in its final field.
    super(_bindingComponent, _root, 1);
    this.imgBanner = imgBanner;
    this.imgIcon = imgIcon;
    this.imgLogo = imgLogo;
    this.llSubscriptionLayout = llSubscriptionLayout;
    this.root = root;
    this.rvSubscriptionList = rvSubscriptionList;
    this.tvSubDescription = tvSubDescription;
    this.tvSubscribeMe = tvSubscribeMe;
  }

  /**
   * Abstract, so each concrete binding decides how a new view model reaches the views.
   */
  public abstract void setViewModel(SubscriptionViewModel viewModel);
}

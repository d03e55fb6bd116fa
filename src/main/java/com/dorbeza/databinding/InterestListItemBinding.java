/*
 * Holds an interest row's single text view plus its Topic, position and SubscriptionViewModel;
 * passing 0 tells the superclass that it observes no fields.
 */
package com.dorbeza.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorbeza.model.Topic;
import com.dorbeza.viewmodel.SubscriptionViewModel;

public abstract class InterestListItemBinding extends ViewDataBinding {

  public final TextView interestText;

  public Topic mTopic;

  public int mPosition;

  public SubscriptionViewModel mViewModel;

  public InterestListItemBinding(DataBindingComponent _bindingComponent, View _root,
      TextView interestText) {
    super(_bindingComponent, _root, 0);
    this.interestText = interestText;
  }
}

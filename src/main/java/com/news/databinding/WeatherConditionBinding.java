/*
 * Wraps layout weather_condition, whose LinearLayout root holds a temperature TextView and a
 * weather ImageView. inflate expands the layout and hands the tree to bind. bind resolves both
 * children by id and builds the binding only when each is found; otherwise it throws a
 * NullPointerException naming the missing id.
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
 * Binding for layout weather_condition.
 */
public final class WeatherConditionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView temperature;

  @NonNull
  public final ImageView weather;

  private WeatherConditionBinding(@NonNull LinearLayout rootView, @NonNull TextView temperature, @NonNull ImageView weather) {
    this.rootView = rootView;
    this.temperature = temperature;
    this.weather = weather;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets a given parent shape the layout params without adding the
    // view. It is added just after when asked, which fails on a null parent.
    View root = inflater.inflate(R.layout.weather_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherConditionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // temperature is looked up before weather, and id keeps the id of whichever lookup failed, so
    // the message names that view.
    missingId: {
      id = R.id.temperature;
      TextView temperature = ViewBindings.findChildViewById(rootView, id);
      if (temperature == null) {
        break missingId;
      }

      id = R.id.weather;
      ImageView weather = ViewBindings.findChildViewById(rootView, id);
      if (weather == null) {
        break missingId;
      }

      return new WeatherConditionBinding((LinearLayout) rootView, temperature, weather);
    }
    // getResourceName turns the numeric id back into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

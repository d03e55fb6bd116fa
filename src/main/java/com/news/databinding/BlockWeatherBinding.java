/*
 * Gives typed access to the block_weather layout: a date text and an included weather-condition
 * layout wrapped in its own binding. bind resolves date, then includeWeather, wraps the latter
 * with WeatherConditionBinding.bind, and returns the binding over the LinearLayout root, or throws
 * naming the first missing ID.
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
 * Binding for layout block_weather.
 */
public final class BlockWeatherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  /**
   * Holds the nested binding for the view found under includeWeather, so its children are reached
   * through this field.
   */
  @NonNull
  public final WeatherConditionBinding includeWeather;

  private BlockWeatherBinding(@NonNull LinearLayout rootView, @NonNull TextView date, @NonNull WeatherConditionBinding includeWeather) {
    this.rootView = rootView;
    this.date = date;
    this.includeWeather = includeWeather;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually below instead of by the inflater, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.block_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockWeatherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If date is missing, the includeWeather lookup never runs and id reports R.id.date.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.includeWeather;
      View includeWeather = ViewBindings.findChildViewById(rootView, id);
      if (includeWeather == null) {
        break missingId;
      }
      // Runs only after the included view is found, so WeatherConditionBinding.bind always
      // receives a non-null view.
      WeatherConditionBinding binding_includeWeather = WeatherConditionBinding.bind(includeWeather);

      return new BlockWeatherBinding((LinearLayout) rootView, date, binding_includeWeather);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

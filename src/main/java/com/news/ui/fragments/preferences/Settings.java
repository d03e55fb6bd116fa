/*
 * Settings screen that hosts the Preferences fragment in its content area and records a
 * "/settings" screen view through both dispatch and ChartBeat, while showing no options-menu
 * items.
 */
package com.news.ui.fragments.preferences;

import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorsavan.annotations.Layout;
import com.news.common.ui.fragments.BaseFragment;
import com.news.NewsApplication;
import com.news.R;
import com.news.legacy.preferences.Preferences;
import com.news.services.ChartBeatBroker;
import com.news.services.locator.ServiceLocator;

@Layout(R.layout.settings) public class Settings extends BaseFragment<Settings> {
  @NonNull @Override protected View onCreate(@NonNull View view) {
    addChild(R.id.content, new Preferences());
    update(R.string.settings);
    setHasOptionsMenu(true);
    dispatch("/settings");
    ServiceLocator.bind(ChartBeatBroker.class).trackView(getContext(), "/settings", "Settings");

    return view;
  }

  /**
   * Clears whatever items other fragments added, so the menu enabled in onCreate stays empty on
   * this screen.
   */
  @Override public void onPrepareOptionsMenu(@NonNull Menu menu) {
    menu.clear();
  }
}

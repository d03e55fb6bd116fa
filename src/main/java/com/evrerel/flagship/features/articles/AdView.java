/*
 * Wraps an ad's Android view, binds ad info to it, and recycles it.
 */
package com.evrerel.flagship.features.articles;

import android.view.View;

public interface AdView {
  View getView();

  void bind(AdViewInfo info);

  void recycle();
}

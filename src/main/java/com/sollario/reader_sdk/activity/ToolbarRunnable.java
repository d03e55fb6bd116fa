/*
 * Carries a target and a header or footer bar config plus three flags to one of three static
 * handlers. Mode 0 applies a footer bar to a CustomToolbarActivity, mode 1 applies a header bar to
 * a CustomToolbarActivity, and any other mode updates a BaseToolbarFragment's header state.
 */
package com.sollario.reader_sdk.activity;

import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.fragment.withtoolbar.BaseToolbarFragment;

public final class ToolbarRunnable implements Runnable {
  public final int mode;
  /**
   * Its type must match the mode: an activity for modes 0 and 1 and a fragment otherwise. A
   * mismatch throws ClassCastException in run.
   */
  public final Object target;
  public final IConfigNavigationBar config;
  public final boolean primaryFlag;
  public final boolean secondaryFlag;
  public final boolean tertiaryFlag;

  public ToolbarRunnable(Object target, IConfigNavigationBar config, boolean primaryFlag, boolean secondaryFlag, boolean tertiaryFlag, int mode) {
    this.mode = mode;
    this.target = target;
    this.config = config;
    this.primaryFlag = primaryFlag;
    this.secondaryFlag = secondaryFlag;
    this.tertiaryFlag = tertiaryFlag;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0:
        // The three flags are passed to every handler in the same order they were given to the
        // constructor.
        CustomToolbarActivity.applyFooterNavBar((CustomToolbarActivity)this.target, this.config, this.primaryFlag, this.secondaryFlag, this.tertiaryFlag);
        return;

      case 1:
        CustomToolbarActivity.applyHeaderNavBar((CustomToolbarActivity)this.target, this.config, this.primaryFlag, this.secondaryFlag, this.tertiaryFlag);
        return;

      default:
        BaseToolbarFragment.runHeaderStateUpdate((BaseToolbarFragment)this.target, this.config, this.primaryFlag, this.secondaryFlag, this.tertiaryFlag);
    }
  }
}

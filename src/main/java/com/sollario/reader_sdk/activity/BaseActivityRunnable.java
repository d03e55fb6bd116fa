/*
 * Posts one of two progress bar changes for an activity: mode 0 shows the bar and any other mode
 * hides it.
 */
package com.sollario.reader_sdk.activity;

public final class BaseActivityRunnable implements Runnable {
  public final int mode;
  public final BaseActivity activity;

  public BaseActivityRunnable(BaseActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0:
        BaseActivity.runShowProgressBar(this.activity);
        return;

      default:
        BaseActivity.runHideProgressBar(this.activity);
    }
  }
}

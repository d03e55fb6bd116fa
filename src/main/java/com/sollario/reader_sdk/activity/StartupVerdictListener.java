/*
 * Forwards a startup verdict to one of two BaseActivity callbacks: mode 0 goes to the onResume
 * callback and any other mode goes to the onCreate callback.
 */
package com.sollario.reader_sdk.activity;

import com.sollario.reader_sdk.ReaderManager;

public final class StartupVerdictListener implements ReaderManager.StartupListener {
  public final int mode;
  public final BaseActivity activity;

  public StartupVerdictListener(BaseActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void startupVerdict(boolean verdict) {
    switch (this.mode) {
      case 0:
        BaseActivity.runOnResumeCallback(this.activity, verdict);
        return;

      default:
        BaseActivity.runOnCreateCallback(this.activity, verdict);
    }
  }
}

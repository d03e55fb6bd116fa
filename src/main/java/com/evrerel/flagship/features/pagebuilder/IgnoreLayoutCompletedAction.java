/*
 * Completion callback for the layout stream that does nothing.
 */
package com.evrerel.flagship.features.pagebuilder;

import rx.functions.Action0;

class IgnoreLayoutCompletedAction implements Action0 {

  public IgnoreLayoutCompletedAction() {
  }

  @Override
  public final void call() {}
}

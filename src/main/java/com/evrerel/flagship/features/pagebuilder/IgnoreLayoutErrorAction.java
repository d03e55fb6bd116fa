/*
 * Error callback for the layout stream; it drops every throwable it receives.
 */
package com.evrerel.flagship.features.pagebuilder;

import rx.functions.Action1;

class IgnoreLayoutErrorAction implements Action1<Throwable> {

  public IgnoreLayoutErrorAction() {
  }

  @Override
  public final void call(Throwable throwable) {
    // layout errors are ignored
  }
}
